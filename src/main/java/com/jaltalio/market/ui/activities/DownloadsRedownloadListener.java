/*
 * Keeps the listener that built it only to reach that listener's DownloadsActivity, which
 * DownloadManager.getInstance takes as its context; the item comes from the click that opened the
 * dialog.
 */
package com.jaltalio.market.ui.activities;

import android.content.DialogInterface;

import com.jaltalio.market.entity.DownloadItem;
import com.jaltalio.market.ui.components.DownloadManager;

/**
 * Confirm action of DownloadsClickListener's missing-file dialog: it re-downloads the item.
 */
final class DownloadsRedownloadListener implements DialogInterface.OnClickListener {
	
    DownloadsRedownloadListener(DownloadsClickListener downloadsClickListener, DownloadItem downloadItem) {
        this.downloadsClickListener = downloadsClickListener;
        this.downloadItem = downloadItem;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        // The dialog closes before redownload is called, so it is gone whatever that call does.
        dialogInterface.dismiss();
        DownloadManager downloadManager = DownloadManager.getInstance(downloadsClickListener.activity);
        downloadManager.redownload(downloadItem);
    }
    
    final DownloadsClickListener downloadsClickListener;
    final DownloadItem downloadItem;
}
