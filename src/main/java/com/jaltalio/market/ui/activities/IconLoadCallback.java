/*
 * Shows a loaded icon only if the target view's tag still equals the position this load started
 * for; a recycled cell now tagged 7 instead of 2 keeps its current image.
 */
package com.jaltalio.market.ui.activities;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.jaltalio.market.data.ImageLoadListener;

final class IconLoadCallback implements ImageLoadListener {
	final GridAdapter adapter;
	final int position;

	IconLoadCallback(GridAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onImageLoaded(View imageView, Bitmap bitmap) {
		if (imageView != null && imageView.getTag() != null) {
			int id = Integer.parseInt(imageView.getTag().toString());
			if (position == id) {
				((ImageView) imageView).setImageBitmap(bitmap);
			}
		}
	}

}
