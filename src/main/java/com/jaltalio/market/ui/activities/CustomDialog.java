/*
 * A plain Dialog whose only job is to apply the app's custom dialog theme.
 */
package com.jaltalio.market.ui.activities;

import android.app.Dialog;
import android.content.Context;

import com.jaltalio.market.R;

public final class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.CustomeDialogTheme);
	}

}
