package com.jaltalio.market.data;

import android.content.DialogInterface;

/**
 * Click handler that only closes the dialog, whichever button was pressed.
 */
final class DismissClickListener implements DialogInterface.OnClickListener{
    @Override
    public final void onClick(DialogInterface dialog, int which){
        dialog.dismiss();
    }
}
