/*
 * Forwards a negative-button click to the builder's negativeListener, which is read at click time,
 * passing the dialog and BUTTON_NEGATIVE without dismissing it.
 */
package com.jaltalio.market.ui.components;

import android.content.DialogInterface;
import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
	final CustomDialog dialog;
	final CustomDialogBuilder builder;
	
	NegativeClickListener(CustomDialogBuilder builder, CustomDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}
	
	final public void onClick(View v) {
		builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}
