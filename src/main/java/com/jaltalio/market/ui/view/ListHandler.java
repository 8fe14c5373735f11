package com.jaltalio.market.ui.view;

import android.os.Handler;
import android.os.Message;

/**
 * A list fragment's handler: message 0 redraws its list through the given runnable.
 */
final class ListHandler extends Handler {
	final Runnable redraw;

	ListHandler(Runnable redraw) {
		this.redraw = redraw;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Any other message code is passed to the base class and otherwise ignored.
		if (msg.what == 0) {
			redraw.run();
		}
	}
}
