/*
 * Starts a new AppListLoadTask with the fragment's pageNum, which is read when run() executes, not
 * when the runnable is built.
 */
package com.jaltalio.market.ui.view;

/**
 * Loads the fragment's current page again.
 */
final class ReloadRunnable implements Runnable {
	final AppListFragment fragment;

	ReloadRunnable(AppListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		new AppListLoadTask(fragment).execute(fragment.pageNum);
	}
}
