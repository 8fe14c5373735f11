package com.jaltalio.market.ui.activities;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

final class MenuKeyDismissListener implements View.OnKeyListener {
	private PopupWindow pop;
	private ExDialogActivity dia;
	MenuKeyDismissListener(ExDialogActivity dial, PopupWindow p) {
		this.dia = dial;
		this.pop = p;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		 // The menu key closes the open popup and consumes the key. Other keys, or menu with no
		 // popup showing, pass through.
		 if (keyCode == KeyEvent.KEYCODE_MENU && pop.isShowing()) {
			 pop.dismiss();
			 return true;
		 }
		return false;
	}

}
