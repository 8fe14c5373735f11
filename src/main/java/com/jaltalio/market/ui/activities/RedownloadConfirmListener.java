/*
 * Confirm action of DownloadItemClickListener's missing-file dialog. It closes the dialog and has
 * DownloadManager download the stored item again.
 */
package com.jaltalio.market.ui.activities;

import android.content.DialogInterface;

import com.jaltalio.market.entity.DownloadItem;
import com.jaltalio.market.ui.components.DownloadManager;

final class RedownloadConfirmListener implements DialogInterface.OnClickListener {
    RedownloadConfirmListener(DownloadItemClickListener clickListener, DownloadItem item) {
        downloadItemClickListener = clickListener;
        downloadItem = item;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // The manager is reached through the fragment's activity at click time, not at the time
        // the dialog was built.
        DownloadManager downloadManager = DownloadManager.getInstance(downloadItemClickListener.fragment.getActivity());
        downloadManager.redownload(downloadItem);
    }

    final DownloadItemClickListener downloadItemClickListener;
    final DownloadItem downloadItem;
}
