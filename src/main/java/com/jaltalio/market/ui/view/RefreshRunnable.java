/*
 * Delayed step posted by AppStateReceiver; it starts LoadFavoritesTask for the fragment with
 * argument 0.
 */
package com.jaltalio.market.ui.view;

final class RefreshRunnable implements Runnable {
	final AppStateReceiver receiver;
	
	RefreshRunnable(AppStateReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		new LoadFavoritesTask(receiver.fragment).execute(new Integer[]{0});
	}
}
