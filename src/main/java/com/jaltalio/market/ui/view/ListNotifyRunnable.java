package com.jaltalio.market.ui.view;

/**
 * Redraws the list, or the grid of categories, of an AppListFragment.
 */
final class ListNotifyRunnable implements Runnable {
	final AppListFragment fragment;

	ListNotifyRunnable(AppListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		try {
			// Either adapter may be null and is refreshed only if it exists. Failures are only
			// printed.
			if (fragment.listAdapter != null) {
				fragment.listAdapter.notifyDataSetChanged();
			}
			if (fragment.gridAdapter != null) {
				fragment.gridAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
