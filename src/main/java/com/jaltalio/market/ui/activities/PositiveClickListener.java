/*
 * Passes a click on the dialog's positive button to the builder's positive listener with the
 * dialog and BUTTON_POSITIVE; it does not dismiss the dialog itself.
 */
package com.jaltalio.market.ui.activities;

import android.content.DialogInterface;
import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
	final GridDialogBuilder builder;
	final CustomDialog dialog;

	PositiveClickListener(GridDialogBuilder builder, CustomDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		builder.positiveListener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
	}
}
