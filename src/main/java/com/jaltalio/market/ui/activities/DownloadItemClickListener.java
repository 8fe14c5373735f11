/*
 * Click handler for a download row in DownloadsFragment. It reads the DownloadItem from the
 * clicked view's tag. If the item's file is on disk, an APK is handed to the fragment for
 * installing and any other file is opened through AppCenterActivity. If the file is missing, a
 * confirm dialog is shown instead.
 */
package com.jaltalio.market.ui.activities;

import android.view.View;

import com.jaltalio.market.R;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.CacheUtils;
import com.jaltalio.market.entity.DownloadItem;

public final class DownloadItemClickListener implements View.OnClickListener {
	public void onClick(View view) {
        // Views without a tag do nothing; any tag is assumed to be a DownloadItem.
        if (view.getTag() != null) {
            DownloadItem downloadItem = (DownloadItem) view.getTag();
            if (downloadItem != null) {
                String localPath = downloadItem.getFullLocalPath();
                if (CacheUtils.fileExists(localPath)) {
                    // Only the file name's ".apk" suffix decides, and case matters, so "App.APK"
                    // goes to openFile.
                    if (downloadItem.getFileName().endsWith(".apk")) {
                    	fragment.openApkFile(localPath);
                    } else {
                    	((AppCenterActivity) fragment.getActivity()).openFile(localPath);
                    }
                } else {
                    // The file is gone from disk, so the user is asked first; confirming
                    // re-downloads this same item through RedownloadConfirmListener.
                    AppUtils.showConfirmDialog(fragment.getActivity(), R.string
                            .download_nofiletips, new RedownloadConfirmListener(this , downloadItem));
                }
            }
        }
	}

	/**
	 * RedownloadConfirmListener also reads this to reach the hosting activity.
	 */
	final DownloadsFragment fragment;

    public DownloadItemClickListener(DownloadsFragment fragment) {
        this.fragment = fragment;
    }
}
