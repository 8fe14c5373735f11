/*
 * Runs when the user confirms a delete: it closes the dialog, removes the downloaded file at
 * fullPath, and cancels the task for url through the fragment's activity.
 */
package com.jaltalio.market.ui.activities;

import android.content.DialogInterface;

import com.jaltalio.market.ui.components.DownloadManager;

import java.io.File;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final DownloadsFragment fragment;
	final String fullPath;
	final String url;

	DeleteConfirmListener(DownloadsFragment fragment, String fullPath, String url) {
		this.fragment = fragment;
		this.fullPath = fullPath;
		this.url = url;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		new File(fullPath).delete();
		DownloadManager.getInstance(fragment.getActivity()).cancelTask(url);
	}
}
