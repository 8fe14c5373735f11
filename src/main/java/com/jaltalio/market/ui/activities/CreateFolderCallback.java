/*
 * Takes a folder name submitted from a name dialog, creates that folder under the activity's
 * current path, then reloads the listing so the new entry appears.
 */
package com.jaltalio.market.ui.activities;

import android.widget.Toast;

import com.jaltalio.market.R;
import com.jaltalio.market.ui.view.DirNameCallback;

import java.io.File;

final class CreateFolderCallback implements DirNameCallback {

	@Override
	public void onDirNameSubmitted(String name) {
		File folder = new File(activity.currentPath + File.separator + name);
		// If any file or folder already has that name, only a toast is shown and nothing is
		// created.
		if(folder.exists())
			Toast.makeText(activity, activity.getString(R.string.file_dir_exist), Toast.LENGTH_SHORT).show();
		else{
			// mkdirs also creates missing parent folders, so a name such as "a/b" makes both
			// levels.
			folder.mkdirs();
			ExDialogActivity.openDirectory(activity, activity.currentPath);
		}
	}

	CreateFolderCallback(ExDialogActivity dialogActivity) {
		activity = dialogActivity;
	}
	
	ExDialogActivity activity;
}
