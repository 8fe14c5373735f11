/*
 * Holds the views of one app-list row, looked up once when the row is inflated and stored as the
 * row's tag, so ListAdapter can rebind recycled rows without finding each view again.
 */
package com.jaltalio.market.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ViewHolder {
    final ListAdapter adapter;
	ImageView iconImage;
	TextView nameText;
	TextView descText;
	ImageView typeImage;
	TextView installedText;
	LinearLayout rightPart;
	TextView percentText;
	NoScrollGridView specialGrid;
	View detailLayout;
	LinearLayout viewLine;
	TextView hotText;
	TextView firstText;
	TextView prizeText;
	ViewHolder(ListAdapter adapter)
	{
		this.adapter = adapter;
	}
}
