/*
 * Holds a grid cell's name and icon views and is stored as the cell's tag, so recycled cells skip
 * findViewById lookups.
 */
package com.jaltalio.market.ui.view;

import android.widget.ImageView;
import android.widget.TextView;

final class GridItemHolder {
		TextView nameView;
		ImageView iconView;
		final GridAdapter adapter;

		GridItemHolder(GridAdapter adapter) {
			super();
			this.adapter = adapter;
		}

	}
