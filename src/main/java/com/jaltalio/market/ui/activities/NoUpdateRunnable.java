package com.jaltalio.market.ui.activities;

import android.widget.Toast;

import com.jaltalio.market.R;

/**
 * Tells the user who asked for an update check that this version is the latest.
 */
final class NoUpdateRunnable implements Runnable {
    final AppCenterActivity activity;

    NoUpdateRunnable(AppCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // A Toast needs a looper thread, so this runnable belongs on the main thread.
        Toast.makeText(activity, R.string.update_latest, Toast.LENGTH_SHORT).show();
    }
}
