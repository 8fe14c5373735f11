/*
 * Counts unfinished and finished download records on a worker thread. It posts them to the view's
 * main-thread handler as message 1005, with the downloading count in arg1 and the finished count
 * in arg2, 60 ms later.
 */
package com.jaltalio.market.ui.components;

import android.os.Message;

import com.jaltalio.market.model.DownloadDbHelper;

final class CountQueryTask implements Runnable {

	final DownloadView view;

	CountQueryTask(DownloadView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		try {

			int downing = DownloadDbHelper.getInstance(view.context)
					.countByFinished(false);
			int finished = DownloadDbHelper.getInstance(view.context)
					.countByFinished(true);

			Message message = Message.obtain();
			message.what = 1005;
			message.arg1 = downing;
			message.arg2 = finished;
			view.handler.sendMessageDelayed(message, 60);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
