/*
 * Runs on a worker thread when a download finishes and posts follow-up messages to the view's
 * main-thread handler.
 */
package com.jaltalio.market.ui.components;

import android.os.Message;

import com.jaltalio.market.entity.DownloadMsg;

/**
 * 下载事件Task
 */
final class DownloadEventTask implements Runnable {

	final DownloadView view;
	final DownloadMsg msg;

	DownloadEventTask(DownloadView view, DownloadMsg msg) {
		this.view = view;
		this.msg = msg;
	}

	@Override
	public final void run() {
		try {
			Message message = Message.obtain();
			// Message 1003 goes out at once; the second message is delayed 20 ms so it arrives
			// after this one.
			message.what = 1003;
			message.obj = msg;
			view.handler.sendMessageDelayed(message, 0);

			// The second message depends on whether DownloadManager still has running tasks: 1000
			// when none remain, 5 otherwise.
			if (!DownloadManager.hasRunningTasks()) {
				message = Message.obtain();
				message.what = 1000;
				message.obj = msg;
				view.handler.sendMessageDelayed(message, 20);
			} else {
				message = Message.obtain();
				message.what = 5;
				message.obj = msg;
				view.handler.sendMessageDelayed(message, 20);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
