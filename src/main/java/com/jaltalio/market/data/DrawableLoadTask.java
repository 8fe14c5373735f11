/*
 * Runs on the loader's thread pool: gets the icon for url via AppUtils.getApkIcon, stores it
 * softly in the shared cache, then posts its delivery to the main thread.
 */
package com.jaltalio.market.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;

final class DrawableLoadTask implements Runnable {
	final AsyncDrawableLoader loader;
	final Context context;
	final String url;
	final DrawableCallback callback;

	DrawableLoadTask(final AsyncDrawableLoader loader, final Context context, final String url, final DrawableCallback callback) {
		this.loader = loader;
		this.context = context;
		this.url = url;
		this.callback = callback;
	}
	
	@Override
    public final void run() {
        try {
        	Drawable drawable = AppUtils.getApkIcon(this.context, this.url);
    		// Caching before delivery lets a later loadDrawable for the same key return at once.
    		this.loader.cache.put(this.url, new SoftReference<Drawable>(drawable));
    		this.loader.mainHandler.post(new DrawableDeliverTask(this, drawable));
        } catch (Exception e) {
            // On failure nothing is cached and no delivery is posted, so the callback is not
            // called.
            throw new RuntimeException(e);
        }
    }
}
