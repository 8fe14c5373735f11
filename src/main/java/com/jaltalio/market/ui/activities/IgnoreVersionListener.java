package com.jaltalio.market.ui.activities;

import android.content.DialogInterface;

import com.jaltalio.market.cache.AppData;

/**
 * "Ignore this version" in the update dialog: the version is remembered and not offered again.
 */
final class IgnoreVersionListener implements DialogInterface.OnClickListener {
    final AppCenterActivity activity;
    final String version;

    IgnoreVersionListener(AppCenterActivity activity, String version) {
        this.activity = activity;
        this.version = version;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // commit() writes at once, before the dialog closes. Only one ignored version is stored;
        // each new one replaces the last.
        AppData.getInstance().prefs.edit().putString("UPDATE_IGNORE_THIS_VER", version).commit();
        dialog.dismiss();
    }
}
