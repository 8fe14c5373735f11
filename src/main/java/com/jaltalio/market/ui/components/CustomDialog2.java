package com.jaltalio.market.ui.components;

import android.app.Dialog;
import android.content.Context;

import com.jaltalio.market.R;

/**
 * A plain Dialog using the CustomeDialogTheme style. DownloadFinishDialogBuilder uses it.
 */
public final class CustomDialog2 extends Dialog {
    public CustomDialog2(Context context) {
    	super(context, R.style.CustomeDialogTheme);
    }
}
