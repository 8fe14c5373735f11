/*
 * Switches the download pager when a tab is pressed. On touch-down it parses the tab index from
 * the view's tag, which must hold an integer string. It then moves the cursor image and the pager
 * to that index and consumes the event; other actions are not consumed.
 */
package com.jaltalio.market.ui.components;

import android.view.MotionEvent;
import android.view.View;

final class TabTouchListener implements View.OnTouchListener {
	 
	final DownloadView view;

	TabTouchListener(DownloadView view) {
		this.view = view;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		boolean returnVal = false;
		if (v != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				int index = Integer.parseInt(v.getTag().toString());
				view.setCursorImg(index);
				view.viewPager.setCurrentItem(index);
				returnVal = true;
			}
		}
		return returnVal;
	}
}
