package com.jaltalio.market.ui.activities;

import android.content.Intent;

import com.jaltalio.market.background.BackgroundService;

/**
 * On Wi-Fi, starts the background service, whose timer asks for the Wi-Fi update of installed
 * apps when the settings allow it.
 */
final class NetworkCheckRunnable implements Runnable {
    final AppCenterActivity activity;

    NetworkCheckRunnable(AppCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Starting a service that already runs creates no second instance; it only delivers
        // another start.
        activity.startService(new Intent(activity, BackgroundService.class));
    }
}
