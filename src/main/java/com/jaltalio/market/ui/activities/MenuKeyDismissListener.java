/*
 * Key listener that closes the given popup when the menu key arrives while the popup is showing,
 * and consumes that key.
 */
package com.jaltalio.market.ui.activities;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

final class MenuKeyDismissListener implements View.OnKeyListener {
	private PopupWindow popup;
	private ExDialogActivity activity;
	MenuKeyDismissListener(ExDialogActivity activity, PopupWindow popup) {
		this.activity = activity;
		this.popup = popup;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		 // onKey sees both the press and the release. Only the first one dismisses; the second
		 // finds the popup closed and returns false like any other key.
		 if (keyCode == KeyEvent.KEYCODE_MENU && popup.isShowing()) {
			 popup.dismiss();
			 return true;
		 }
		return false;
	}

}
