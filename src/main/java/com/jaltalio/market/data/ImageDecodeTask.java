package com.jaltalio.market.data;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.Callable;

final class ImageDecodeTask implements Callable {
	final ImageLoader loader;
	private String url;
	private ImageRequest request;
	private Handler handler;
		
	public ImageDecodeTask(final ImageLoader loader, final Handler handler, final String locPath,
            final ImageRequest imgObj) {
		this.loader = loader;
		this.url = locPath;
		this.request = imgObj;
		this.handler = handler;
	}

	@Override
	public final Object call() {
		Bitmap retScaledBitmap = null;
		final Message msg = new Message();
		final Bitmap mOriginBitmap = this.loader.loadBitmap(this.url, this.request);
		if (this.request.requestWidth > 0) {
			final int reqWidth = this.request != null ? this.request.requestWidth : -1;
			// only bitmaps wider than the screen are scaled down to the requested width
			if (mOriginBitmap != null) {
				final int width = mOriginBitmap.getWidth();
				// Example: a 1440x2560 bitmap with maxWidth 1080 and reqWidth 720 becomes
				// 720x1280.
				if (width > this.loader.maxWidth) {
					retScaledBitmap = ThumbnailUtils.extractThumbnail(mOriginBitmap, reqWidth,
							(int) ((float) reqWidth / width * mOriginBitmap.getHeight()), 2);
				}
			}
			if (retScaledBitmap == null) {
				retScaledBitmap = mOriginBitmap;
			}
		}
		msg.obj = (retScaledBitmap != null) ? retScaledBitmap : mOriginBitmap;
		if (msg.obj != null) {
			handler.sendMessage(msg);
		}
		return this.url;
	}
}
