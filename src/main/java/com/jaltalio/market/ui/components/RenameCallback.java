/*
 * Applies a confirmed new name to a downloaded file. It trims the name and renames the file within
 * the same folder. On success it updates the list item, the database row found by URL and the
 * download page, and a toast reports success or failure.
 */
package com.jaltalio.market.ui.components;

import android.text.TextUtils;
import android.widget.Toast;

import com.jaltalio.market.R;
import com.jaltalio.market.model.DownloadDbHelper;
import com.jaltalio.market.ui.view.RenameListener;

import java.io.File;

final class RenameCallback implements RenameListener {
	
	final DownloadMenuClickListener parent;
	final File file;

	RenameCallback(DownloadMenuClickListener parent, File file) {
		this.parent = parent;
		this.file = file;
	}

	@Override
	public final void onNameConfirmed(String newName) {
		try {
			// Null, empty or all-space names return without any message. For example, "  a.apk "
			// becomes "a.apk".
			if (!TextUtils.isEmpty(newName)) {
				String name = newName.trim();
				if (!TextUtils.isEmpty(name)) {
					String path = file.getParentFile().getAbsolutePath();
					File newFile = new File(path + File.separator + name);
					boolean rename = file.renameTo(newFile);
					if (rename) {
						// The old name is read before setFileName so it can be passed, together
						// with the new one, to renameByUrl.
						String old = parent.item.getFileName();
						parent.item.setFileName(newFile.getName());
						String fullLocalPath = newFile.getAbsolutePath();
						parent.item.setFullLocalPath(fullLocalPath);
						DownloadDbHelper.getInstance(parent.parent.downloadView.context).renameByUrl(parent.url, old, newFile.getName(), fullLocalPath);

						// 更新列表
						parent.parent.downloadView.refreshPage(1);

						Toast.makeText(parent.parent.downloadView.context, parent.parent.downloadView.context.getString(R.string.Commons_Success), Toast.LENGTH_SHORT).show();
					} else {
            			Toast.makeText(parent.parent.downloadView.context, parent.parent.downloadView.context.getString(R.string.Commons_Fail), Toast.LENGTH_SHORT).show();
            		}
				}
			}
		} catch (Exception e) {
			// Any exception, such as one from a file with no parent folder, is printed and
			// otherwise ignored.
			e.printStackTrace();
		}
	}
}
