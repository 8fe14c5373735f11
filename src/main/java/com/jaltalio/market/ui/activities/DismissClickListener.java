/*
 * Closes the grid dialog when the close view in its title is clicked, without calling any button
 * listener.
 */
package com.jaltalio.market.ui.activities;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final GridDialogBuilder builder;
	final CustomDialog dialog;

	DismissClickListener(GridDialogBuilder builder, CustomDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
