/*
 * Click handler for a row in DownloadsActivity. It takes the DownloadItem from the view's tag. An
 * existing file is installed when its name ends in ".apk" and opened otherwise. A missing file
 * brings up a confirm dialog, whose DownloadsRedownloadListener downloads it again.
 */
package com.jaltalio.market.ui.activities;

import android.view.View;

import com.jaltalio.market.R;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.CacheUtils;
import com.jaltalio.market.entity.DownloadItem;

public final class DownloadsClickListener implements View.OnClickListener {
	public void onClick(View view) {
        // Untagged views are ignored; the cast expects any tag to be a DownloadItem.
        if (view.getTag() != null) {
            DownloadItem downloadItem = (DownloadItem) view.getTag();
            if (downloadItem != null) {
                String localPath = downloadItem.getFullLocalPath();
                // The check uses the item's full local path, not just its file name.
                if (CacheUtils.fileExists(localPath)) {
                    if (downloadItem.getFileName().endsWith(".apk")) {
                    	activity.installApk(localPath);
                    } else {
                    	activity.openFile(localPath);
                    }
                } else {
                    // The file is missing on disk; confirming the dialog re-downloads the item
                    // through DownloadsRedownloadListener.
                    AppUtils.showConfirmDialog(activity, R.string
                            .download_nofiletips, new DownloadsRedownloadListener(this , downloadItem));
                }
            }
        }
	}

	/**
	 * DownloadsRedownloadListener reads this to get the DownloadManager instance.
	 */
	final DownloadsActivity activity;

    public DownloadsClickListener(DownloadsActivity activity) {
        this.activity = activity;
    }
}
