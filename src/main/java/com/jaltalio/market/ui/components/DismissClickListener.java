/*
 * Click handler for a dialog's close control; a click dismisses the dialog and calls no button
 * listener.
 */
package com.jaltalio.market.ui.components;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	
	final CustomDialogBuilder builder;
	final CustomDialog dialog;
	
	DismissClickListener(CustomDialogBuilder builder, CustomDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}
	
	final public void onClick(View v) {
		dialog.dismiss();
	}
}
