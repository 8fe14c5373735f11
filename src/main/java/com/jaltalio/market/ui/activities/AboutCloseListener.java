package com.jaltalio.market.ui.activities;

import android.view.View;

/**
 * "Check for update": starts the main activity's update check, then closes the About screen.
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
