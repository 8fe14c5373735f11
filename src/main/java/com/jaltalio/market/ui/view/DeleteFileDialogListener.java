/*
 * Dialog click handler that deletes the APK at the stored path and then calls the fragment's
 * installItem for the stored item with false.
 */
package com.jaltalio.market.ui.view;

import android.content.DialogInterface;

import com.jaltalio.market.model.items.PluginItem;

import java.io.File;

final class DeleteFileDialogListener implements
		DialogInterface.OnClickListener {
	final AppListFragment fragment;
	final String filePath;
	final PluginItem pluginItem;

	DeleteFileDialogListener(AppListFragment owner,
			String filePath, PluginItem item) {
		super();
		this.fragment = owner;
		this.filePath = filePath;
		this.pluginItem = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		File apk = new File(this.filePath);
		// The delete and the installItem call happen only when the file exists, but the dialog is
		// dismissed either way.
		if (apk.exists()) {
			apk.delete();
			this.fragment.installItem(this.pluginItem, false);
		}
		dialog.dismiss();
	}
}
