/*
 * Computes used and free storage, formats them into the bottom status string, and hands the text
 * and the used percentage to a BottomStatusHandler as message 0. The handler is created in the
 * constructor, so it binds to the looper of the thread that constructs the task, not the thread
 * that runs it.
 */
package com.jaltalio.market.ui.components;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltalio.market.R;
import com.jaltalio.market.data.SizeFormatter;

final class BottomStatusTask implements Runnable {

	final DownloadView view;
	private Handler handler;

	BottomStatusTask(DownloadView view) {
		this.view = view;
		handler = new BottomStatusHandler(this);
	}

	@Override
	public final void run() {
		try {
			view.bottomText = (TextView) view.findViewById(R.id.down_bottemtext);
			view.bottomProgress = (ProgressBar) view
					.findViewById(R.id.down_bottom_pb);
			long total = SizeFormatter.getTotalStorage();
			long available = SizeFormatter.getAvailableStorage();
			// A negative total storage makes both values fall back to the memory figures.
			if (total < 0) {
				total = SizeFormatter.getTotalMemory();
				available = SizeFormatter.getAvailableMemory();
			}
			String s = view.getResources().getString(R.string.download_totaltext,
					SizeFormatter.formatSize(total - available),
					SizeFormatter.formatSize(available));
			Message msg = Message.obtain();
			msg.obj = s;
			msg.what = 0;
			// Gives the used share as a whole percent: total 1000 and available 250 give 750 /
			// 1000 * 100 = 75.
			msg.arg1 = (int) (((float) (total - available) / total) * 100);
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
