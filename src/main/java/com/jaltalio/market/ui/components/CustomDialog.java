/*
 * A Dialog that opens with the app's CustomeDialogTheme style applied.
 */
package com.jaltalio.market.ui.components;

import android.app.Dialog;
import android.content.Context;

import com.jaltalio.market.R;

public final class CustomDialog extends Dialog{
	public CustomDialog(Context context) {
		super(context, R.style.CustomeDialogTheme);
	}
}
