/*
 * Runnable that SortRefreshTask posts to the activity's handler after reloading files; it tells
 * the file list's adapter that the items changed.
 */
package com.jaltalio.market.ui.activities;

import android.widget.BaseAdapter;

final class AdapterRefreshTask implements Runnable {

	@Override
	public void run() {
		((BaseAdapter)parent.parent.activity.fileList.getAdapter()).notifyDataSetChanged();
	}

	SortRefreshTask parent;
	AdapterRefreshTask(SortRefreshTask f) {
		parent = f;
	}

}
