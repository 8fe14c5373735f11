/*
 * Calls the activity's refreshCurrent with false, wrapped as a Runnable so it can be posted for
 * later.
 */
package com.jaltalio.market.ui.activities;

/**
 * Redraws the list on screen.
 */
final class RefreshRunnable implements Runnable {
    final AppCenterActivity activity;

    RefreshRunnable(AppCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.refreshCurrent(false);
    }
}
