/*
 * Counts taps on AboutActivity's shared counter. Once the counter exceeds 3, each tap replaces
 * textView's text with the given text, the device info and the channel, separated by CRLF line
 * breaks.
 */
package com.jaltalio.market.ui.activities;

import android.view.View;
import android.widget.TextView;

final class VersionClickListener implements View.OnClickListener {
	final AboutActivity activity;

	final TextView textView;
	final String text;

	VersionClickListener(AboutActivity aboutActivity, TextView tv, String str) {
		activity = aboutActivity;
		textView = tv;
		text = str;
	}

	@Override
	public final void onClick(View v) {
		activity.counter++;
		if (activity.counter > 3) {
			textView.setText(text + "\r\n"
					+ AppCenterActivity.deviceInfo
					+ "\r\n" + AppCenterActivity.getChannel());
		}
	}
}
