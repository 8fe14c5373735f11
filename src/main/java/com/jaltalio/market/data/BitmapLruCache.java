/*
 * LRU level of BitmapCache, measured in bytes, that passes every bitmap it lets go to the soft
 * level.
 */
package com.jaltalio.market.data;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;

final class BitmapLruCache extends LruCache<String, Bitmap> {
    final BitmapCache cache;

    BitmapLruCache(BitmapCache cache, int maxSize) {
        super(maxSize);
        this.cache = cache;
    }

    // evicted bitmaps move to the soft reference cache
    @Override
    protected final void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        // Runs for evictions, removals and replacements alike.
        if (oldValue != null) {
            cache.softCache.put(key, new SoftReference<Bitmap>(oldValue));
        }

    }

    @Override
    protected final int sizeOf(String key, Bitmap value) {
        // Row bytes times height: a 100x100 ARGB_8888 bitmap counts 40000.
        return value != null ? value.getRowBytes() * value.getHeight() : 0;
    }
}
