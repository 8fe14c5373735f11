package com.jaltalio.market.data;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Click handler that closes the dialog, then hands the downloaded file to the installer.
 */
final class InstallFileClickListener implements DialogInterface.OnClickListener {
    final String filePath;
    final Context context;

    InstallFileClickListener(String filePath, Context context) {
        this.filePath = filePath;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before the installer starts, so it is not left on screen behind
        // the installer.
        dialog.dismiss();
        AppUtils.installApk(context, filePath);
    }
}
