/*
 * Negative button of the group-delete confirmation dialog: it only dismisses the dialog, and
 * nothing is deleted.
 */
package com.jaltalio.market.model.download;

import android.content.DialogInterface;

final class CancelListener
  implements DialogInterface.OnClickListener
{
  CancelListener(GroupDeleteListener parent)
  {
    this.parent = parent;
  }
  
  final GroupDeleteListener parent;
  
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
