/*
 * Click handler that moves the dialog activity's file list to the root directory "/".
 */
package com.jaltalio.market.ui.activities;

import android.view.View;

final class RootFolderListener implements View.OnClickListener {
	RootFolderListener(ExDialogActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		ExDialogActivity.openDirectory(activity, "/");
	}
	
	ExDialogActivity activity;

}
