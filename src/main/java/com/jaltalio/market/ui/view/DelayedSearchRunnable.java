/*
 * Starts a SearchTask for the fragment's current searchKey. It does this only when a network is
 * available; offline, the run does nothing.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.AppUtils;

final class DelayedSearchRunnable implements Runnable {
	final SearchSuggestionFragment fragment;

	DelayedSearchRunnable(SearchSuggestionFragment appListFragment) {
		fragment = appListFragment;
	}

	@Override
	public final void run() {
		if(AppUtils.isNetworkAvailable(fragment.getActivity())) {
			new SearchTask(fragment).execute(new String[]{fragment.searchKey});
		}
	}
}
