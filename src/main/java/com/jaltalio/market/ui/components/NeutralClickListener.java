/*
 * Forwards a neutral-button click to the builder's neutralListener, which is read at click time,
 * passing the dialog and BUTTON_NEUTRAL without dismissing it.
 */
package com.jaltalio.market.ui.components;

import android.content.DialogInterface;
import android.view.View;

final class NeutralClickListener implements View.OnClickListener {
	final CustomDialog dialog;
	final CustomDialogBuilder builder;
	
	NeutralClickListener(CustomDialogBuilder builder, CustomDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}
	
	final public void onClick(View v) {
		builder.neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
	}
}
