/*
 * Applies storage status computed on a worker thread to the download screen's bottom text and
 * progress bar, on this handler's own thread.
 */
package com.jaltalio.market.ui.components;

import android.os.Handler;
import android.os.Message;

final class BottomStatusHandler extends Handler {

	final BottomStatusTask owner;

	BottomStatusHandler(BottomStatusTask owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// Message 0 carries the text in obj and the used percentage in arg1. Other codes are
		// ignored.
		case 0:
			owner.view.bottomText.setText((String) msg.obj);
			owner.view.bottomProgress.setProgress(msg.arg1);
			break;
		default:
			break;
		}
	}

}
