package com.jaltalio.market.ui.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches a row's child views so that getView skips findViewById on recycled rows.
 */
final class ViewHolder2 {
	TextView nameText;
	TextView descText;
	TextView sizeText;
	ImageView icon;
	ImageView typeIcon;
	TextView installedText;
	TextView percentText;
	LinearLayout rightPart;
	
	final AppListAdapter adapter;

	private ViewHolder2(final AppListAdapter adapter) {
	    this.adapter = adapter;
	}

	/**
	 * The byte argument is unused. It only forwards to the private constructor.
	 */
	ViewHolder2(final AppListAdapter adapter, byte b) {
		this(adapter);
	}
}
