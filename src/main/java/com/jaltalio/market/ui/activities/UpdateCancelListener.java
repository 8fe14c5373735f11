package com.jaltalio.market.ui.activities;

import android.content.DialogInterface;

/**
 * "Cancel" on the update progress dialog: the download stops at its next read.
 */
final class UpdateCancelListener implements DialogInterface.OnClickListener {
    final AppCenterActivity activity;

    UpdateCancelListener(AppCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only a flag; the stop takes effect when the download loop next checks cancelDownload.
        activity.cancelDownload = true;
        dialog.dismiss();
    }
}
