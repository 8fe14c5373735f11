/*
 * Caches the views of one search result row, so ResultAdapter can reuse a recycled row without
 * looking each child up again.
 */
package com.jaltalio.market.ui.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class AppViewHolder {
	final ResultAdapter adapter;

	AppViewHolder(ResultAdapter resultAdapter) {
		adapter = resultAdapter;
	}


	TextView name;
	TextView description;
	ImageView icon;
	ImageView typeIcon;
	TextView statusText;
	TextView progressText;
	LinearLayout actionPart;

	TextView hotTag;
	TextView firstTag;
	TextView prizeTag;
}
