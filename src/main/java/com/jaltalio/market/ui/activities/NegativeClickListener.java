/*
 * Passes a click on the dialog's negative button to the builder's negative listener with the
 * dialog and BUTTON_NEGATIVE; it does not dismiss the dialog itself.
 */
package com.jaltalio.market.ui.activities;

import android.content.DialogInterface;
import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
	final GridDialogBuilder builder;
	final CustomDialog dialog;

	NegativeClickListener(GridDialogBuilder builder, CustomDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		builder.negativeListener.onClick(this.dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}
