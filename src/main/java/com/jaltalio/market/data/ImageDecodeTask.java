/*
 * Worker-thread job that gets a bitmap through ImageLoader.loadBitmap, shrinks it to the requested
 * width when a width was asked for and it is wider than the screen, and sends the result in a
 * Message to the given handler. It returns the url as its result.
 */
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
		
	public ImageDecodeTask(final ImageLoader loader, final Handler handler, final String url,
            final ImageRequest request) {
		this.loader = loader;
		this.url = url;
		this.request = request;
		this.handler = handler;
	}

	@Override
	public final Object call() {
		Bitmap scaledBitmap = null;
		final Message msg = new Message();
		final Bitmap originBitmap = this.loader.loadBitmap(this.url, this.request);
		if (this.request.requestWidth > 0) {
			final int reqWidth = this.request != null ? this.request.requestWidth : -1;
			// only bitmaps wider than the screen are scaled down to the requested width
			if (originBitmap != null) {
				final int width = originBitmap.getWidth();
				if (width > this.loader.maxWidth) {
					// Example: a 1440x960 bitmap on a 1080-wide screen with reqWidth 720 gives 720
					// / 1440 * 960 = 480, so a 720x480 thumbnail.
					scaledBitmap = ThumbnailUtils.extractThumbnail(originBitmap, reqWidth,
							(int) ((float) reqWidth / width * originBitmap.getHeight()), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				}
			}
			if (scaledBitmap == null) {
				scaledBitmap = originBitmap;
			}
		}
		msg.obj = (scaledBitmap != null) ? scaledBitmap : originBitmap;
		// When nothing loads, no message is sent and the view keeps its current image.
		if (msg.obj != null) {
			handler.sendMessage(msg);
		}
		return this.url;
	}
}
