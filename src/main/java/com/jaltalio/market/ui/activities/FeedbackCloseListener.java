/*
 * Click handler that finishes the FeedbackActivity it holds, which closes the feedback screen.
 */
package com.jaltalio.market.ui.activities;

import android.view.View;

final class FeedbackCloseListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
	FeedbackCloseListener(FeedbackActivity a) {
		this.activity = a;
	}

	FeedbackActivity activity;
}
