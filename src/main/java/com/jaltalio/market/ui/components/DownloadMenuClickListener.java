/*
 * Carries out the download-list action chosen in the ChoiceListDialog. The index follows
 * DownloadContextMenuListener's label array: open, rename, redownload, copy URL, remove the task,
 * or remove the task together with its file. The menu dialog is dismissed first for every index.
 * The item, URL and local path captured when the menu was built are shared with RenameCallback and
 * DeleteConfirmListener, which reach the context through parent.
 */
package com.jaltalio.market.ui.components;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.jaltalio.market.R;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.entity.DownloadItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;
import com.jaltalio.market.ui.activities.DownloadsActivity;
import com.jaltalio.market.ui.view.RenameDialog;

import java.io.File;

final class DownloadMenuClickListener implements DialogInterface.OnClickListener {
	 
	final DownloadContextMenuListener parent;
	final String localPath;
	final DownloadItem item;
	final String url;
	
	DownloadMenuClickListener(DownloadContextMenuListener parent, String localPath, DownloadItem item, String url) {
		this.parent = parent;
		this.localPath = localPath;
		this.item = item;
		this.url = url;
	}

	@Override
	public final void onClick(DialogInterface diag, final int which) {
		diag.dismiss();
		switch (which) {
		// Any context that is not an AppCenterActivity is cast to DownloadsActivity, so the view
		// must be hosted by one of the two.
		case 0:
			// 打开
			if (!TextUtils.isEmpty(localPath)) {
				// The manager runs inside the main screen or in its own activity; each opens files.
				if (parent.downloadView.context instanceof AppCenterActivity) {
					((AppCenterActivity) parent.downloadView.context).openFile(localPath);
				} else {
					((DownloadsActivity) parent.downloadView.context).openFile(localPath);
				}
			}

			break;
		case 1:
			// 重命名
			final File file = new File(localPath);
			// RenameDialog passes the chosen name to RenameCallback, which renames the file and
			// updates the item, the database and the list.
			final RenameDialog dlg = new RenameDialog(parent.downloadView.context, file, new RenameCallback(this, file));
			dlg.show();
			break;
		case 2:
			// 重新下载
			if (!TextUtils.isEmpty(localPath)) {
				// Redownload is skipped when there is no local path. A null item is rebuilt from
				// the path's file name, the URL and the path, so a path ending in a.apk gives the
				// name a.apk.
				if (item != null) {
					DownloadManager.getInstance(parent.downloadView.context).redownload(item);
				} else {
					String fileName = new File(localPath).getName();
					DownloadManager.getInstance(parent.downloadView.context).redownload(new DownloadItem(fileName, url, localPath));
				}
			}
			break;
		case 3:
			// 复制下载地址
			if (!TextUtils.isEmpty(url)) {
				AppUtils.copyUrlToClipboard(parent.downloadView.context, url);
			}

			break;		
		case 4:
			// 列表里删除,不删本地文件

			if (!TextUtils.isEmpty(url)) {
				DownloadManager.getInstance(parent.downloadView.context).cancelTask(url);
			}
			break;
		// Nothing is deleted until the user confirms in a second dialog, which
		// DeleteConfirmListener handles.
		case 5:
			// 列表里删除并删除本地文件
			AppUtils.showConfirmDialog(parent.downloadView.context, R.string.Commons_Notice_Delete, new DeleteConfirmListener(this));
			break;
			
		default:
			break;
		}
	}
}
