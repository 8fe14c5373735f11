package com.jaltalio.market.ui.activities;

import android.content.DialogInterface;
import android.support.v4.app.NotificationManagerCompat;

/**
 * "In background" on the update progress dialog: the dialog closes and the progress moves to a
 * notification.
 */
final class UpdateBackgroundListener implements DialogInterface.OnClickListener {
    final AppCenterActivity activity;

    UpdateBackgroundListener(AppCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the dialog closes here; the download itself is left running.
        dialog.dismiss();
        // A new manager is taken on each click and replaces any earlier one.
        activity.notificationManager = NotificationManagerCompat.from(activity);
        AppCenterActivity.showUpdateNotification(activity);
    }
}
