/*
 * Forwards a click on the finish dialog's neutral button to the builder's neutralListener, passing
 * the dialog and BUTTON_NEUTRAL. It does not dismiss the dialog.
 */
package com.jaltalio.market.ui.components;

import android.content.DialogInterface;
import android.view.View;

final class FinishNeutralClickListener  implements View.OnClickListener {
	final DownloadFinishDialogBuilder builder;
	final CustomDialog dialog;
	
	FinishNeutralClickListener(DownloadFinishDialogBuilder builder, CustomDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	final public void onClick(View v) {
		builder.neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
	}
}
