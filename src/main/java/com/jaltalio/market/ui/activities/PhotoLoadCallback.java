/*
 * Image-load listener that puts the loaded bitmap into the ImageView given at construction; the
 * view passed with the callback is not used.
 */
package com.jaltalio.market.ui.activities;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.jaltalio.market.data.ImageLoadListener;

final class PhotoLoadCallback implements ImageLoadListener {

	@Override
	public void onImageLoaded(View view, Bitmap image) {
		imageView.setImageBitmap(image);
	}
	
	PhotoLoadCallback(PhotoViewActivity a, ImageView img) {
		activity = a;
		imageView = img;
	}
	
	PhotoViewActivity activity;
	ImageView imageView;

}
