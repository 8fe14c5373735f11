/*
 * Storage locations fixed once at class load from the external storage root, plus a mutable count
 * that starts at 30.
 */
package com.jaltalio.market.data;

import android.os.Environment;

public final class AppPaths {
    public static final String itemDataCachePath =
            Environment.getExternalStorageDirectory() +
                    "/huohoumarket/data/cache/itemData";
    /**
     * Unlike the cache path, this one ends with a slash, so a file name can be appended directly.
     */
    public static final String downloadsPath =
            Environment.getExternalStorageDirectory() +
                    "/huohoumarket/downloads/";
    public static int  maxCount = 30;
}
