/*
 * Runnable posted to the main looper that passes a loaded drawable to the callback of the load
 * task that made it.
 */
package com.jaltalio.market.data;

import android.graphics.drawable.Drawable;

final class DrawableDeliverTask implements Runnable {
	final DrawableLoadTask task;
    final Drawable drawable;
    
    DrawableDeliverTask(final DrawableLoadTask task, final Drawable drawable) {
    	this.task = task;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
    	this.task.callback.onDrawableLoaded(this.drawable);
    }
}
