/*
 * Passes a click on the dialog's neutral button to the builder's neutral listener with the dialog
 * and BUTTON_NEUTRAL; it does not dismiss the dialog itself.
 */
package com.jaltalio.market.ui.activities;

import android.content.DialogInterface;
import android.view.View;

final class NeutralClickListener implements View.OnClickListener {
	final GridDialogBuilder builder;
	final CustomDialog dialog;

	NeutralClickListener(GridDialogBuilder builder, CustomDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		builder.neutralListener.onClick(this.dialog, DialogInterface.BUTTON_NEUTRAL);
	}
}
