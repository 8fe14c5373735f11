/*
 * Handles the name entered in the rename dialog: the trimmed name becomes a sibling path in the
 * same folder, the file is renamed, and the parent folder is reopened whether or not the rename
 * worked.
 */
package com.jaltalio.market.ui.view;

import android.text.TextUtils;
import android.widget.Toast;

import com.jaltalio.market.R;

import java.io.File;

final class RenameCallback implements RenameListener {
	final FileOperateView owner;
	final File file;

	RenameCallback(FileOperateView owner, File file) {
		this.owner = owner;
		this.file = file;
	}

	@Override
	public void onNameConfirmed(String result) {
		try {
			if (!TextUtils.isEmpty(result)) {
				String title = result.toString().trim();
				if (!TextUtils.isEmpty(title)) {
					File parent = file.getParentFile();
					String parentPath = parent.getAbsolutePath();
					File newFile = new File(parentPath + File.separator + title);
					boolean renamed = file.renameTo(newFile);
					owner.listener.openDirectory(parentPath);
					// Only a successful rename shows a toast; failures and any exception are
					// silent.
					if (renamed) {
						Toast.makeText(owner.context,
								owner.context.getString(R.string.Commons_Ok),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
