package com.jaltalio.market.ui.activities;

import android.content.DialogInterface;

/**
 * "Update now" in the update dialog: downloads the new version with the progress dialog.
 */
final class UpdateNowListener implements DialogInterface.OnClickListener {
    final AppCenterActivity activity;
    final String url;

    UpdateNowListener(AppCenterActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The choice dialog closes before the progress dialog opens, so the two do not stack.
        dialog.dismiss();
        AppCenterActivity.showUpdateProgress(activity, url);
    }
}
