/*
 * Forwards a click on the finish dialog's negative button to the builder's negativeListener,
 * passing the dialog and BUTTON_NEGATIVE. It does not dismiss the dialog.
 */
package com.jaltalio.market.ui.components;

import android.content.DialogInterface;
import android.view.View;

final class FinishNegativeClickListener  implements View.OnClickListener {
	final DownloadFinishDialogBuilder builder;
	final CustomDialog dialog;
	
	FinishNegativeClickListener(DownloadFinishDialogBuilder builder, CustomDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	final public void onClick(View v) {
		builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}
