/*
 * Fetches an image with an HTTP GET, decodes it, and when requestWidth is positive and smaller
 * than the image, scales it down to that width with the aspect ratio kept. Any failure or non-200
 * status is logged and gives null.
 */
package com.jaltalio.market.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class BitmapDownloader {
	private static final boolean useArgb4444 = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

	public static Bitmap downloadBitmap(final String url, final int requestWidth) {
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		Bitmap bitmap = null;
		try {
			urlConnection = (HttpURLConnection) new URL(url).openConnection();
			HttpUtils.configureGet(urlConnection);
			// With redirects off, a 3xx reply is a non-200 status and returns null.
			urlConnection.setInstanceFollowRedirects(false);
			final int statusCode = urlConnection.getResponseCode();
			if (statusCode != HttpURLConnection.HTTP_OK) {
				Logger.logMessage("Status code: " + statusCode);
				return bitmap;
			}

			inputStream = urlConnection.getInputStream();
			// Wraps the stream so a skip made while decoding advances the full count.
			final FullySkippingInputStream skipBufferedStream = new FullySkippingInputStream(
					inputStream);

			final BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
			decodeOpts.inPreferredConfig = useArgb4444? Bitmap.Config.ARGB_4444: Bitmap.Config.ARGB_8888;
			final Bitmap decoded = BitmapFactory.decodeStream(skipBufferedStream, null, decodeOpts);
			// A requestWidth of zero or less, or an image already narrow enough, keeps the decoded
			// bitmap unchanged.
			if (decoded != null && requestWidth > 0) {
				final int width = decoded.getWidth();
				final int height = decoded.getHeight();
				if (width > requestWidth) {
					// Example: a 1200x800 image with requestWidth 600 gives 800 * 0.5 = 400 high.
					final int scaledHeight = (int) (height * (requestWidth / (float) width));
					// OPTIONS_RECYCLE_INPUT recycles decoded once a new thumbnail is made, so only
					// the returned bitmap may be used afterwards.
					bitmap = ThumbnailUtils.extractThumbnail(decoded,
							requestWidth, scaledHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				}
			}
			if (bitmap == null) {
				bitmap = decoded;
			}

		} catch (IOException e) {
			Logger.logExceptionWithTag("ImageGetFromHttp", e);
		} catch (IllegalStateException e) {
			Logger.logQuiet("ImageGetFromHttp", "Incorrect URL: " + url);
		} catch (Exception e) {
			Logger.logExceptionWithTag("ImageGetFromHttp", e);
		} finally {
			// Runs on every path, including the early return for a bad status, so the stream and
			// connection are always released.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return bitmap;
	}
}
