package com.jaltalio.market.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * An app was installed, replaced or removed: the updatable apps are counted again and the lists
 * redrawn.
 */
final class PackageReceiver extends BroadcastReceiver {
    final AppCenterActivity activity;

    PackageReceiver(AppCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.checkUpdates();
        activity.scheduleRefresh();
    }
}
