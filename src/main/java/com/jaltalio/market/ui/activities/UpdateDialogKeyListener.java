/*
 * Handles Back on a dialog by reusing UpdateCancelListener, so Back and the Cancel button set the
 * same cancel flag and dismiss the dialog the same way.
 */
package com.jaltalio.market.ui.activities;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the update progress dialog cancels the download, as the Cancel button does.
 */
final class UpdateDialogKeyListener implements DialogInterface.OnKeyListener {
    final AppCenterActivity activity;

    UpdateDialogKeyListener(AppCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key-up acts, so one press cancels once; the key-down returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            new UpdateCancelListener(activity).onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            return true;
        }
        return false;
    }
}
