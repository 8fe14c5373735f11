package com.jaltalio.market.ui.activities;

import android.view.View;

/**
 * Tells the main activity the About screen closed, then finishes it.
 */
final class AboutCloseListener implements View.OnClickListener {
	final AboutActivity activity;

	AboutCloseListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Expects AppCenterActivity.instance to be set at this point.
		AppCenterActivity.instance.checkUpdate();
		activity.finish();
	}
}
