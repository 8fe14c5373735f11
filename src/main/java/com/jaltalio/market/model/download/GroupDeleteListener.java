/*
 * Handles the delete icon in a group header by showing a confirmation dialog. The message names
 * the group and its item count, and the dialog also has a checkbox, a delete button and a cancel
 * button. All three dialog listeners share this object: CheckChangeListener writes `checked`, and
 * DeleteConfirmListener reads it together with adapter and groupPosition.
 */
package com.jaltalio.market.model.download;

import android.view.View;

import com.jaltalio.market.R;
import com.jaltalio.market.ui.components.CustomDialogBuilder;

final class GroupDeleteListener
  implements View.OnClickListener
{
  boolean checked;
  
  GroupDeleteListener(DownloadAdapter adapter, String groupTitle, int childCount, int groupPosition)
  {
    this.adapter = adapter;
    this.groupTitle = groupTitle;
    this.childCount = childCount;
    this.groupPosition = groupPosition;
  }
  
  final DownloadAdapter adapter;
  final String groupTitle;
  final int childCount;
  final int groupPosition;
  
  public final void onClick(View view)
  {
    // Reset on every click so a new dialog starts with file deletion off until the box is ticked.
    this.checked = false;
    String message = this.adapter.context.getString(R.string.download_notice_group_del, new Object[] { this.groupTitle, Integer.valueOf(this.childCount) });
    
    CustomDialogBuilder builder = new CustomDialogBuilder(this.adapter.context);
    
    builder.setTitleRes(R.string.Commons_Notice).setIcon(R.drawable.question).setCheckBoxListener(new CheckChangeListener(this)).setPositiveButton(R.string.Commons_Delete, new DeleteConfirmListener(this)).setNegativeButton(R.string.Commons_Cancel, new CancelListener(this)).setMessage(message);
    
    builder.create().show();
  }
}
