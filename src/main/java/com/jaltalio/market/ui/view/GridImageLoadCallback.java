/*
 * Puts an asynchronously loaded icon into a grid cell only if that cell still shows the position
 * the load was requested for.
 */
package com.jaltalio.market.ui.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.jaltalio.market.data.ImageLoadListener;

final class GridImageLoadCallback implements ImageLoadListener {
	final GridAdapter adapter;
	final int position;

	GridImageLoadCallback(GridAdapter adapter, int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onImageLoaded(View imageView, Bitmap loadedBitmap) {
		// is on row
		if (imageView != null && imageView.getTag() != null) {
			// check position
			int tag = Integer.valueOf(imageView.getTag().toString())
					.intValue();
			// A recycled cell carries a newer position tag, so a bitmap loaded for position 3 that
			// arrives at a cell now tagged 11 is dropped.
			if (tag == position) {
				// update view
				((ImageView) imageView).setImageBitmap(loadedBitmap);
			}
		}
	}
}
