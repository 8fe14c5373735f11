/*
 * Tells the fragment's result adapter that its data changed; any exception, such as a null adapter
 * before onCreateView, is printed.
 */
package com.jaltalio.market.ui.view;

final class NotifyAdapterRunnable implements Runnable {
	final SearchFragment owner;

	NotifyAdapterRunnable(SearchFragment searchFragment) {
		this.owner = searchFragment;
	}

	@Override
	public final void run() {
		try {
			this.owner.adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
