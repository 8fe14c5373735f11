/*
 * Runs on the dialog's handler and starts a new thread for FileSizeTask, keeping the scan off the
 * UI thread.
 */
package com.jaltalio.market.ui.view;

final class FileInfoRefreshRunnable implements Runnable {
	final FileInfoDialog dialog;

	FileInfoRefreshRunnable(FileInfoDialog target) {
		this.dialog = target;
	}

	@Override
	public void run() {
		new Thread(new FileSizeTask(this)).start();
	}
}
