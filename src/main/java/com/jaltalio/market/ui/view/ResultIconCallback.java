/*
 * Sets a loaded bitmap only if the view's tag, parsed as an integer, still equals the position
 * this callback was made for. For example, a view now tagged 7 ignores a callback made for
 * position 3.
 */
package com.jaltalio.market.ui.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.jaltalio.market.data.ImageLoadListener;

final class ResultIconCallback implements ImageLoadListener {
	final ResultAdapter adapter;
	final int position;

	ResultIconCallback(ResultAdapter resultAdapter, int pos) {
		adapter = resultAdapter;
		position = pos;
	}

	@Override
	public final void onImageLoaded(View view, Bitmap bitmap) {
		if(view!=null && view.getTag() != null && Integer.valueOf(view.getTag().toString()).intValue() == position)
			((ImageView) view).setImageBitmap(bitmap);
	}

}
