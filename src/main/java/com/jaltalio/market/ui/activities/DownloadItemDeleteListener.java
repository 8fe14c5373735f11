package com.jaltalio.market.ui.activities;

import android.content.DialogInterface;

import com.jaltalio.market.entity.DownloadItem;
import com.jaltalio.market.ui.components.DownloadManager;

/**
 * Confirm action of DownloadsClickListener's missing-file dialog. Despite its name, it
 * re-downloads the item and deletes nothing.
 */
final class DownloadItemDeleteListener implements DialogInterface.OnClickListener {
	
    DownloadItemDeleteListener(DownloadsClickListener downloadsClickListener1, DownloadItem downloadItem1) {
        downloadsClickListener = downloadsClickListener1;
        downloadItem = downloadItem1;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        // Closes the dialog before the download restarts.
        dialogInterface.dismiss();
        DownloadManager downloadManager = DownloadManager.getInstance(downloadsClickListener.activity);
        downloadManager.redownload(downloadItem);
    }
    
    final DownloadsClickListener downloadsClickListener;
    final DownloadItem downloadItem;
}
