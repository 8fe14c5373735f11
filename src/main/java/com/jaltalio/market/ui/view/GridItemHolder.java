package com.jaltalio.market.ui.view;

import android.widget.ImageView;
import android.widget.TextView;

final class GridItemHolder {
		TextView nameView;
		ImageView iconView;
		final GridAdapter adapter;

		private GridItemHolder(GridAdapter adapter) {
			super();
			this.adapter = adapter;
		}

		/**
		 * Delegates to the private constructor; the byte argument is not read.
		 */
		GridItemHolder(GridAdapter adapter, byte unused) {
			this(adapter);
		}
	}
