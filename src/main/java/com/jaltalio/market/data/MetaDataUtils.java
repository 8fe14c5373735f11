/*
 * Reads one meta-data value by name from the calling app's own manifest entry.
 */
package com.jaltalio.market.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class MetaDataUtils {


    static Object getMetaData(Context context, String name) {
        Object value = null;
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The value's type follows the manifest entry; it is null when the name is absent or
            // the package lookup fails.
            value = ai.metaData.get(name);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return value;
    }


}
