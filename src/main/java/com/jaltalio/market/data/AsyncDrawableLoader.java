/*
 * Returns a drawable at once when the soft cache still holds it; otherwise it queues a
 * DrawableLoadTask on a pool of three threads and returns null. The task later fills the cache and
 * hands the drawable to the callback on the main thread.
 */
package com.jaltalio.market.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncDrawableLoader {

	private static final String TAG = AsyncDrawableLoader.class.getSimpleName();
	/**
	 * Keyed by the locPath given to loadDrawable and filled by DrawableLoadTask on worker threads;
	 * soft references can be cleared under memory pressure.
	 */
	public Map<String, SoftReference<Drawable>> cache;
	private ExecutorService executor;
	final Handler mainHandler;

	public AsyncDrawableLoader() {
		this.mainHandler = new Handler(Looper.getMainLooper());
		this.cache = new HashMap<String, SoftReference<Drawable>>();
		this.executor = Executors.newFixedThreadPool(3);
	}

	public final Drawable loadDrawable(final Context context, final String locPath, final DrawableCallback callback) {
		if (this.cache.containsKey(locPath)) {
			final SoftReference<Drawable> wref = this.cache.get(locPath);
			// A cleared reference yields null here and falls through to a fresh load, the same as
			// a missing key.
			final Drawable drawable = wref.get();
			if (drawable != null) {
				return drawable;
			}
		}

		this.executor.submit(new DrawableLoadTask(this, context, locPath, callback));
		// Null means the drawable will arrive later through the callback, not that loading failed.
		return null;
	}
}
