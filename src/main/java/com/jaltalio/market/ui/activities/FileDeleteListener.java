/*
 * Confirm handler for deleting a download in DownloadsActivity. It closes the dialog, deletes the
 * file at path, then asks DownloadManager to cancel the task named by tag. The cancel runs whether
 * or not the delete succeeded, since delete's result is not checked before it.
 */
package com.jaltalio.market.ui.activities;

import android.content.DialogInterface;

import com.jaltalio.market.ui.components.DownloadManager;

import java.io.File;

final class FileDeleteListener implements DialogInterface.OnClickListener {
    FileDeleteListener(DownloadsActivity activity, String path, String tag) {
        this.activity = activity;
        this.path = path;
        this.tag = tag;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
    	 dialogInterface.dismiss();
         File fi = new File(path);
         fi.delete();
         DownloadManager downloadManager = DownloadManager.getInstance(activity);
         downloadManager.cancelTask(tag);
    }

    final String path;
    final DownloadsActivity activity;
    final String tag;
}
