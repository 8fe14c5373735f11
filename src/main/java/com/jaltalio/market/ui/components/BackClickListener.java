/*
 * Closes the hosting screen when the back control is tapped, by casting the stored context to an
 * Activity and calling finish().
 */
package com.jaltalio.market.ui.components;

import android.app.Activity;
import android.content.Context;
import android.view.View;

final class BackClickListener implements View.OnClickListener {

	final DownloadView view;
	final Context context;

	BackClickListener(DownloadView view, Context context) {
		this.view = view;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		// If the context is not an Activity, the cast throws and the tap only logs a stack trace.
		try {
			((Activity) context).finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
