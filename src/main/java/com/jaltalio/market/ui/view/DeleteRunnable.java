/*
 * Background deletion step: it deletes the file, then posts the result toast back to the view's
 * handler; if deletion throws, nothing is posted.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.CacheUtils;

final class DeleteRunnable implements Runnable {
	final DeleteCallback callback;

	DeleteRunnable(DeleteCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			CacheUtils.deleteFile(callback.file);
			callback.owner.handler.post(new DeleteResultRunnable(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
