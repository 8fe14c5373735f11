/*
 * Confirm action for a file deletion; it moves the actual deletion to a background task through
 * DeleteRunnable.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.AppUtils;

import java.io.File;

final class DeleteCallback implements ConfirmCallback {
	final FileOperateView owner;
	final File file;

	DeleteCallback(FileOperateView o, File f) {
		owner = o;
		file = f;
	}

	@Override
	public void onConfirm() {
		AppUtils.runInBackground(new DeleteRunnable(this));
	}
}
