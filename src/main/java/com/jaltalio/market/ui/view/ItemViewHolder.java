/*
 * Caches a row's child views so PluginListAdapter.getView looks them up once per inflated row and
 * then reuses them through the row view's tag.
 */
package com.jaltalio.market.ui.view;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ItemViewHolder {
	TextView nameText;
	TextView hotText;
	TextView firstText;
	TextView prizeText;
	TextView descText;
	ImageView iconImage;
	ImageView typeImage;
	TextView statusText;
	TextView percentText;
	LinearLayout rightPart;
	CheckBox checkBox;
	final PluginListAdapter adapter;

	ItemViewHolder(PluginListAdapter pluginlistadapter) {
		adapter = pluginlistadapter;
	}

}
