/*
 * Dismiss listener for the sort popup that does nothing on close; it only stores the activity.
 */
package com.jaltalio.market.ui.activities;

import android.widget.PopupWindow;

final class SortPopupDismissListener implements PopupWindow.OnDismissListener {
	@Override
	public void onDismiss() {
	}

	SortPopupDismissListener(ExDialogActivity dialogActivity) {
		this.activity = dialogActivity;
	}
	
	ExDialogActivity activity;
}
