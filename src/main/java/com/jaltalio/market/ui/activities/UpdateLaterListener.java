package com.jaltalio.market.ui.activities;

import android.content.DialogInterface;

/**
 * "Later" in the update dialog: the version is offered again next time.
 */
final class UpdateLaterListener implements DialogInterface.OnClickListener {
    final AppCenterActivity activity;
    final String version;

    UpdateLaterListener(AppCenterActivity activity, String version) {
        this.activity = activity;
        this.version = version;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Nothing is stored, unlike the ignore choice, so the same version is offered at the next
        // check.
        dialog.dismiss();
    }
}
