/*
 * Soft level of BitmapCache: an access-ordered map of soft bitmap references capped at 15 entries.
 */
package com.jaltalio.market.data;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

final class SoftLinkedMap extends LinkedHashMap<String, SoftReference<Bitmap>> {
    private static final long serialVersionUID = 6040103833179403725L;

    final BitmapCache cache;

    SoftLinkedMap(BitmapCache cache) {
        // initial size，load factor，accessOrder
        super(15, 0.75f, true);
        this.cache = cache;
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
        // Checked after each insert, so a 16th entry drops the least recently accessed one.
        return size() > 15;
    }
}
