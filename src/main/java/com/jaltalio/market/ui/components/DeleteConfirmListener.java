/*
 * Confirms the "delete task and file" menu choice. It dismisses the prompt, deletes the file at
 * the item's local path, and then cancels that URL's task in the DownloadManager.
 */
package com.jaltalio.market.ui.components;

import android.content.DialogInterface;

import java.io.File;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	
	final DownloadMenuClickListener parent;

	DeleteConfirmListener(DownloadMenuClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface diag, int which) {
		diag.dismiss();
		File file = new File(parent.localPath);
		file.delete();
		DownloadManager.getInstance(parent.parent.downloadView.context).cancelTask(parent.url);
	}
}
