/*
 * Handles the positive button of the group-delete dialog by closing it and starting a background
 * DeleteTask for the parent's group position and checkbox choice.
 */
package com.jaltalio.market.model.download;

import android.content.DialogInterface;

import com.jaltalio.market.cache.AppData;
import com.jaltalio.market.data.AppUtils;

final class DeleteConfirmListener
  implements DialogInterface.OnClickListener
{
  DeleteConfirmListener(GroupDeleteListener parent)
  {
    this.parent = parent;
  }
  
  final GroupDeleteListener parent;
  
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    // Only the downloading view clears AppData's downloadingItems list before deleting; the
    // finished view leaves it alone.
    if (!this.parent.adapter.isFinishedMode) {
      AppData.getInstance().downloadingItems.clear();
    }
    try {
      AppUtils.runInBackground(new DeleteTask(this.parent.adapter, this.parent.groupPosition, this.parent.checked));
    } catch (Exception e) {}
  }
}
