/*
 * Two-level bitmap cache kept in static fields. A byte-bounded LruCache of strong references sits
 * in front of a small map of soft references. Bitmaps leaving the LRU level move to the soft
 * level, and a soft hit moves back up. A BitmapCache must be constructed before get or put, and
 * each new instance replaces both levels.
 */
package com.jaltalio.market.data;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

public final class BitmapCache {

    private static LruCache<String, Bitmap> lruCache;
    static LinkedHashMap<String, SoftReference<Bitmap>> softCache;


    public BitmapCache(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memClass = am.getMemoryClass();
        // A quarter of the memory class in bytes; a 64 MB class gives 16777216.
        int cacheSize = memClass * 1024 * 1024 / 4;
        lruCache = new BitmapLruCache(this, cacheSize);
        softCache = new SoftLinkedMap(this);
    }

    public static Bitmap get(String key) {
        if (key != null) {
            Bitmap bitmap = null;
            synchronized (lruCache) {
                bitmap = lruCache.get(key);
                if (bitmap != null) {
                    lruCache.remove(key);
                    lruCache.put(key, bitmap);
                    return bitmap;
                }
            }

            synchronized (softCache) {
                SoftReference<Bitmap> reference = softCache.get(key);
                // A cleared reference is removed and the lookup returns null.
                if (reference != null) {
                    bitmap = reference.get();
                    if (bitmap != null) {
                        lruCache.put(key, bitmap);
                        softCache.remove(key);
                        return bitmap;
                    } else {
                        softCache.remove(key);
                    }
                }
            }
        }
        return null;
    }


    public static void put(String key, Bitmap bitmap) {
        if (bitmap != null && key != null) {
            synchronized (lruCache) {
                lruCache.put(key, bitmap);
            }
        }
    }


}
