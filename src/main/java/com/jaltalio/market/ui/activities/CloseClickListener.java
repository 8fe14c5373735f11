/*
 * Click handler that finishes the AboutActivity it was built with, which closes that screen.
 */
package com.jaltalio.market.ui.activities;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	
	CloseClickListener(AboutActivity a) {
		this.activity = a;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

	AboutActivity activity;
}
