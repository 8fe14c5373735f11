/*
 * Caches the views of one FavListAdapter row so that a recycled row can be refilled without
 * looking its views up again.
 */
package com.jaltalio.market.ui.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class FavViewHolder {
	TextView nameText;
	TextView descText;
	TextView sizeText;
	ImageView icon;
	ImageView typeIcon;
	TextView installedText;
	TextView percentText;
	LinearLayout rightPart;
	
	final FavListAdapter adapter;

	FavViewHolder(final FavListAdapter adapter) {
	    this.adapter = adapter;
	}

}
