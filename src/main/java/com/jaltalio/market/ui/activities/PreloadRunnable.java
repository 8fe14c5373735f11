package com.jaltalio.market.ui.activities;

/**
 * Prepares the catalogue database at start: the bundled one is copied in when there is none.
 */
final class PreloadRunnable implements Runnable {
    final AppCenterActivity activity;

    PreloadRunnable(AppCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Static helper given the activity; it runs on whatever thread runs this task.
        AppCenterActivity.copyCacheDatabase(activity);
    }
}
