/*
 * Background task that reloads activity.fileItems with the current sort settings, then posts
 * AdapterRefreshTask so the adapter is refreshed on the handler's thread.
 */
package com.jaltalio.market.ui.activities;

final class SortRefreshTask implements Runnable {
	@Override
	public void run() {
		parent.activity.fileItems = parent.activity.loadFiles();
		parent.activity.handler.post(new AdapterRefreshTask(this));
	}

	SortRefreshTask(SortOrderClickListener f) {
		parent = f;
	}
	SortOrderClickListener parent;
}
