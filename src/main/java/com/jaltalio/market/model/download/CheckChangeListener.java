/*
 * Copies the checkbox state of the group-delete dialog into the parent listener's `checked` flag,
 * which later decides whether local files are deleted.
 */
package com.jaltalio.market.model.download;

import android.widget.CompoundButton;

final class CheckChangeListener
  implements CompoundButton.OnCheckedChangeListener
{
  CheckChangeListener(GroupDeleteListener parent)
  {
    this.parent = parent;
  }
  
  final GroupDeleteListener parent;
  
  public final void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    this.parent.checked = isChecked;
  }
}
