package com.jaltalio.market.ui.components;

import android.content.DialogInterface;
import android.view.View;

final class FinishNeutralClickListener  implements View.OnClickListener {
	final DownloadFinishDialogBuilder builder;
	final CustomDialog2 dialog;
	
	FinishNeutralClickListener(DownloadFinishDialogBuilder builder, CustomDialog2 dialog) {
		super();
		this.builder = builder;
		this.dialog = dialog;
	}

	final public void onClick(View v) {
		// Passes the tap as BUTTON_NEUTRAL. Closing the dialog is left to that listener.
		builder.neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
	}
}
