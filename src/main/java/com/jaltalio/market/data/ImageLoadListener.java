/*
 * Receives a loaded bitmap with its view in place of the default ImageView assignment.
 */
package com.jaltalio.market.data;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadListener {
	void onImageLoaded(View view, final Bitmap bitmap);
}
