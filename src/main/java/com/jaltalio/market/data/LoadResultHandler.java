package com.jaltalio.market.data;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

final class LoadResultHandler extends Handler {
	final ImageLoader loader;
    String url;
    ImageRequest request;
	
	public LoadResultHandler(final ImageLoader loader, final String url,
			final ImageRequest request) {
		// Bound to the main looper so handleMessage may touch views.
		super(Looper.getMainLooper());

		this.loader = loader;
		this.url = url;
		this.request = request;
	}

	@Override
    public final void handleMessage(final Message msg) {
        // Delivers only while the request's url still equals the url this handler was created for
        // and is the one its view asked for last. A blank or changed url drops the bitmap.
        if (this.request != null
                && !TextUtils.isEmpty(this.request.url)
                && this.request.url.equals(this.url)
                && (this.request.view == null || this.url.equals(loader.viewUrls.get(this.request.view)))) {
            if (msg.obj != null) {
                final Bitmap bitmap = (Bitmap)msg.obj;
                if (this.request.listener != null) {
                	this.request.listener.onImageLoaded(this.request.view, bitmap);
                } else if (this.request.view instanceof ImageView
						&& !bitmap.isRecycled()) {
					((ImageView) this.request.view).setImageBitmap(bitmap);
				}
            }
        }
    }
}
