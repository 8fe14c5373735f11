/*
 * Carries out the choice made in a download row's context dialog. Index 0 pauses, continues or
 * redownloads according to the state captured when the menu opened, and index 1 copies the url to
 * the clipboard. Index 2 drops the item from the shared downloading items and cancels its task.
 * Index 3 asks for confirmation before DeleteClickListener removes the file and the task.
 */
package com.jaltalio.market.ui.components;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.jaltalio.market.R;
import com.jaltalio.market.cache.AppData;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.entity.DownloadItem;
import com.jaltalio.market.entity.DownloadState;

final class MenuClickListener implements DialogInterface.OnClickListener {

	final ContextMenuListener parent;
	/**
	 * The file state at the time the menu was built; it is not re-read at click time.
	 */
	final int menuType;
	final String localPath;
	final String url;
	final DownloadItem item;

	MenuClickListener(ContextMenuListener parent, int menuType,
			String localPath, String url, DownloadItem item) {
		this.parent = parent;
		this.menuType = menuType;
		this.localPath = localPath;
		this.url = url;
		this.item = item;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The choice dialog is dismissed before any action, including before the confirm dialog of
		// case 3.
		dialog.dismiss();
		switch (which) {
		case 0:
			// Any state other than these three, for which the first entry had no label, leaves
			// entry 0 without an action. Each of the three actions also requires a non-empty local
			// path.
			if (menuType == DownloadState.DOWNLOADING) {// 正在下载
				if (!TextUtils.isEmpty(localPath)) {
					DownloadManager.getInstance(parent.view.context).pauseTask(
							url);
				}
			} else if (menuType == DownloadState.PAUSE) {// 暂停
				if (!TextUtils.isEmpty(localPath)) {
					DownloadManager.getInstance(parent.view.context)
							.continueDownload(item);
				}
			} else if (menuType == DownloadState.ERROR) {// 重新下载
				if (!TextUtils.isEmpty(localPath)) {
					DownloadManager.getInstance(parent.view.context)
							.redownload(item);
				}
			}
			break;
		case 1:
			if (!TextUtils.isEmpty(url)) {
				AppUtils.copyUrlToClipboard(parent.view.context, url);
			}
			break;
		case 2:
			if (!TextUtils.isEmpty(url)) {
				AppData.getInstance().downloadingItems.remove(item.referer);
				DownloadManager.getInstance(parent.view.context).cancelTask(url);
			}
			break;
		case 3: {
			AppUtils.showConfirmDialog(parent.view.context,
					R.string.Commons_Notice_Delete, new DeleteClickListener(
							this));

		}
			break;
		default:
			break;
		}
	}

}
