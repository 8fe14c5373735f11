/*
 * Forwards a positive-button click to the builder's positiveListener, which is read at click time,
 * passing the dialog and BUTTON_POSITIVE without dismissing it.
 */
package com.jaltalio.market.ui.components;

import android.content.DialogInterface;
import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
	final CustomDialog dialog;
	final CustomDialogBuilder builder;
	
	PositiveClickListener(CustomDialogBuilder builder, CustomDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}
	
	final public void onClick(View v) {
		builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}
}
