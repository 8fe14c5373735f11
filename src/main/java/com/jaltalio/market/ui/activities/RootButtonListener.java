/*
 * Click handler that opens the file system root "/" in the activity's file browser.
 */
package com.jaltalio.market.ui.activities;

import android.view.View;

final class RootButtonListener implements View.OnClickListener {

	RootButtonListener(ExDialogActivity dialogActivity) {
		activity = dialogActivity;
	}
	
	@Override
	public void onClick(View v) {
		ExDialogActivity.openDirectory(activity, "/");
	}
	
	ExDialogActivity activity;

}
