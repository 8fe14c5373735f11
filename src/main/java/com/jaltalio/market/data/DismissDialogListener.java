/*
 * Dialog click listener that closes the clicked dialog whatever button was pressed.
 */
package com.jaltalio.market.data;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
