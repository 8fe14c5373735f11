package com.jaltalio.market.ui.activities;

import android.content.Context;
import android.content.Intent;

import com.jaltalio.market.ui.components.PackageAddedReceiver;

/**
 * An app was installed, replaced or removed: an installed app that is stored is marked installed and
 * dated, the updatable apps are counted again and the lists redrawn.
 */
final class PackageReceiver extends PackageAddedReceiver {
    final AppCenterActivity activity;

    PackageReceiver(AppCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A removal has no record to mark installed, so only installs and replacements reach the
        // parent; every event still recounts and redraws.
        if (!Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            super.onReceive(context, intent);
        }
        activity.checkUpdates();
        activity.scheduleRefresh();
    }
}
