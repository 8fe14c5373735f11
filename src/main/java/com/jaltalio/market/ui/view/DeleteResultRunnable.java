/*
 * Runs on the view's handler after deletion and reports the result; success is judged by the file
 * no longer existing, then the listener reopens the parent directory to refresh the listing.
 */
package com.jaltalio.market.ui.view;

import android.widget.Toast;

import com.jaltalio.market.R;

final class DeleteResultRunnable implements Runnable {
	final DeleteRunnable deleteRunnable;
	
	DeleteResultRunnable(DeleteRunnable deleteRunnable) {
		this.deleteRunnable = deleteRunnable;
	}

	@Override
	public void run() {
		if (deleteRunnable.callback.file.exists()) {
			Toast.makeText(deleteRunnable.callback.owner.context,
					R.string.Commons_Notice_Delete_Fail,
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(deleteRunnable.callback.owner.context,
					R.string.Commons_Notice_Delete_Success,
					Toast.LENGTH_SHORT).show();
		}
		deleteRunnable.callback.owner.listener.openDirectory(deleteRunnable.callback.file.getParent());
	}
}
