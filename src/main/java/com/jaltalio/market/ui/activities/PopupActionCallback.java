/*
 * Routes FileOperateView actions back to ExDialogActivity: opening a folder navigates there,
 * opening a file returns it as the selection, and a finished operation dismisses the popup held in
 * orderPopup.
 */
package com.jaltalio.market.ui.activities;

import com.jaltalio.market.ui.view.FileOperateListener;

final class PopupActionCallback implements FileOperateListener {

	@Override
	public void openDirectory(String path) {
		ExDialogActivity.openDirectory(parent.activity, path);
	}

	@Override
	public void openFile(String path) {
		parent.activity.returnSelectedFile(path);
	}

	@Override
	public void onOperationDone() {
		 // The checks cover a popup that was never created or has already closed.
		 if (parent.activity.orderPopup != null && parent.activity.orderPopup.isShowing()) {
			 parent.activity.orderPopup.dismiss();
	         }
	}
	
	PopupActionCallback(FileLongClickListener clickListener) {
		parent = clickListener;
	}
	
	FileLongClickListener parent;
}
