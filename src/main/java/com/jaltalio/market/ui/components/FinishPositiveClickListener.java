/*
 * Forwards a click on the finish dialog's positive button to the builder's positiveListener,
 * passing the dialog and BUTTON_POSITIVE. It does not dismiss the dialog.
 */
package com.jaltalio.market.ui.components;

import android.content.DialogInterface;
import android.view.View;

final class FinishPositiveClickListener  implements View.OnClickListener {
	final DownloadFinishDialogBuilder builder;
	final CustomDialog dialog;
	
	FinishPositiveClickListener(DownloadFinishDialogBuilder builder, CustomDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	final public void onClick(View v) {
		builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}
}
