/*
 * Receives, on the main thread, the drawable loaded in the background.
 */
package com.jaltalio.market.data;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
    void onDrawableLoaded(Drawable drawable);
}
