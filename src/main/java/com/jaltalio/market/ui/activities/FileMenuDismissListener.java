/*
 * Dismiss listener for the file operation popup; closing the popup triggers no action, and only
 * the long-click listener is kept.
 */
package com.jaltalio.market.ui.activities;

import android.widget.PopupWindow;

final class FileMenuDismissListener implements PopupWindow.OnDismissListener {

	@Override
	public void onDismiss() {
		
	}

	FileMenuDismissListener(FileLongClickListener clickListener) {
		parent = clickListener;
	}
	
	FileLongClickListener parent;
}
