/*
 * Caches one grid cell's views so GridAdapter can rebind a recycled cell without looking them up
 * again.
 */
package com.jaltalio.market.ui.activities;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class GridViewHolder {

	GridViewHolder(GridDialogBuilder builder){
		this.builder = builder;
	}

	TextView name;
	TextView size;
	ImageView icon;
	CheckBox checkBox;
	final GridDialogBuilder builder;
}
