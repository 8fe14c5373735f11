/*
 * Deferred first load for a SearchFragment: with a network it starts a LoadDataTask for the stored
 * key only while firstLoad is still true and hides the no-network panel; otherwise it shows that
 * panel.
 */
package com.jaltalio.market.ui.view;

import android.view.View;

import com.jaltalio.market.data.AppUtils;

final class DelayedLoadRunnable implements Runnable {
	final SearchFragment owner;

	DelayedLoadRunnable(SearchFragment searchFragment) {
		this.owner = searchFragment;
	}

	@Override
	public final void run() {
		if (AppUtils.isNetworkAvailable(this.owner.getActivity())) {
			if (this.owner.firstLoad.booleanValue()) {
				new LoadDataTask(this.owner).execute(new String[] { this.owner.searchKey });
			}
			this.owner.noNetLayout.setVisibility(View.GONE);
			return;
		}
		this.owner.noNetLayout.setVisibility(View.VISIBLE);
	}
}
