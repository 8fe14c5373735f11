/*
 * Runnable that scrolls the activity's scrollLayout all the way right, so its rightmost content is
 * in view.
 */
package com.jaltalio.market.ui.activities;

import android.view.View;

final class ScrollToEndTask implements Runnable {

	ScrollToEndTask(ExDialogActivity dialogActivity) {
		activity = dialogActivity;
	}
	
	@Override
	public void run() {
		activity.scrollLayout.fullScroll(View.FOCUS_RIGHT);
	}
	
	ExDialogActivity activity;

}
