package com.jaltalio.market.ui.activities;

import org.json.JSONObject;

/**
 * Shows the update dialog for the server's app entry, on the main thread.
 */
final class ShowUpdateDialogRunnable implements Runnable {
    final AppCenterActivity activity;
    final JSONObject app;

    ShowUpdateDialogRunnable(AppCenterActivity activity, JSONObject app) {
        this.activity = activity;
        this.app = app;
    }

    @Override
    public final void run() {
        // Any exception while building the dialog is printed and dropped; no dialog appears then.
        try {
            AppCenterActivity.showUpdateDialog(activity, app);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
