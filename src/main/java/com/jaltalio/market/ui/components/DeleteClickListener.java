/*
 * Confirms the delete-file-and-task menu choice. It removes the item's referer from the shared
 * downloading items, dismisses the dialog, deletes the file at the recorded local path, and
 * cancels the download for the url.
 */
package com.jaltalio.market.ui.components;

import android.content.DialogInterface;

import com.jaltalio.market.cache.AppData;

import java.io.File;

final class DeleteClickListener implements DialogInterface.OnClickListener {

	final MenuClickListener parent;

	DeleteClickListener(MenuClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppData.getInstance().downloadingItems.remove(parent.item.referer);
		dialog.dismiss();
		File file = new File(parent.localPath);
		file.delete();
		DownloadManager.getInstance(parent.parent.view.context).cancelTask(
				parent.url);
	}

}
