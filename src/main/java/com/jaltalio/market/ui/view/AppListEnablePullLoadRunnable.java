/*
 * Turns on pull-to-load for the fragment's app list when it is off; when it is already on, nothing
 * happens.
 */
package com.jaltalio.market.ui.view;

final class AppListEnablePullLoadRunnable implements Runnable {
	final AppListFragment fragment;

	AppListEnablePullLoadRunnable(AppListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		if (!this.fragment.appList.isPullLoadEnabled()) {
			this.fragment.appList.setPullLoadEnable(true);
		}
	}
}
