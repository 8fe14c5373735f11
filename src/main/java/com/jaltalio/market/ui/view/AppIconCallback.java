/*
 * Image-load listener tied to one list position: it applies the loaded bitmap only if the view's
 * tag still names that position, so a recycled row never shows another row's icon.
 */
package com.jaltalio.market.ui.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.jaltalio.market.data.ImageLoadListener;

final class AppIconCallback implements ImageLoadListener {
	final FavListAdapter adapter;
	final int position;
	
	AppIconCallback(FavListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onImageLoaded(View view, Bitmap bitmap) {
		if (view != null && view.getTag() != null && Integer.valueOf(view.getTag().toString()).intValue() == position) {
			((ImageView) view).setImageBitmap(bitmap);
		}
	}
}
