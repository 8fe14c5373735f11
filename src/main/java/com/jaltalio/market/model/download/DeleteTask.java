/*
 * Runs off the main thread to clear out one visible date group. For each child it cancels the
 * item's download task by URL and, if asked, deletes the local file first. It then reloads the
 * current mode's list into `reloaded` and posts DeleteNotifyRunnable to the adapter's main-thread
 * handler.
 */
package com.jaltalio.market.model.download;

import com.jaltalio.market.entity.DownloadItem;
import com.jaltalio.market.model.DownloadDbHelper;
import com.jaltalio.market.ui.components.DownloadManager;

import java.io.File;
import java.util.List;

final class DeleteTask
  implements Runnable
{
  DeleteTask(DownloadAdapter adapter, int groupPosition, boolean deleteFiles)
  {
    this.adapter = adapter;
    this.groupPosition = groupPosition;
    this.deleteFiles = deleteFiles;
  }
  
  final DownloadAdapter adapter;
  final int groupPosition;
  final boolean deleteFiles;
  List<DownloadItem> reloaded;
  
  public final void run()
  {
    try
    {
      int childCount = this.adapter.getChildrenCount(this.groupPosition);
      for (int i = 0; i < childCount; i++) {
        // Uses the group sizes from before any deletion to map each child to its flat index.
        int index = this.adapter.toFlatChildIndex(this.groupPosition, i);
        DownloadItem item = this.adapter.items == null ? null : this.adapter.items.get(index);
        if (item != null) {
          if (this.deleteFiles) {
            File file = new File(item.getFullLocalPath());
            if (file.exists()) {
              file.delete();
            }
          }
          DownloadManager.getInstance(this.adapter.context).cancelTask(item.getUrl());
        }
      }
      // Reloads the list from the database for the current mode; the adapter takes it on the main
      // thread.
      this.reloaded = DownloadDbHelper.getInstance(this.adapter.context).getItemsByFinished(this.adapter.isFinishedMode);
      this.adapter.handler.postDelayed(new DeleteNotifyRunnable(this), 10L);
    } catch (Exception e) {
      // On any failure nothing is posted, so the list keeps showing its old contents.
      e.printStackTrace();
    }
  }
}
