/*
 * Click handler for one breadcrumb segment: it rebuilds the path up to that segment and opens that
 * directory in ExDialogActivity.
 */
package com.jaltalio.market.ui.activities;

import android.view.View;

final class BreadcrumbClickListener implements View.OnClickListener {

	BreadcrumbClickListener(ExDialogActivity dialogActivity, int index,
			String[] split) {
		activity = dialogActivity;
		depth = index;
		paths = split;
	}
	
	@Override
	public void onClick(View v) {
		StringBuffer pathBuffer = new StringBuffer();
		int i = 1;
		// Element 0 is skipped. With paths {"", "sdcard", "Download", "x"} and depth 2, the result
		// is "/sdcard/Download"; a depth of 0 yields an empty path.
		for (i = 1; i < depth + 1; i++) {
			pathBuffer.append("/" + paths[i]);
		}
		ExDialogActivity.openDirectory(activity, pathBuffer.toString());
	}
	
	ExDialogActivity activity;
	int depth;
	String[] paths;

}
