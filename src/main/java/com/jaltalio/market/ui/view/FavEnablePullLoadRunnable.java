/*
 * Turns on pull-to-load for the favourites fragment's list view when it is off, as a Runnable that
 * can be posted for later.
 */
package com.jaltalio.market.ui.view;

final class FavEnablePullLoadRunnable implements Runnable {
    final FavFragment fragment;

    FavEnablePullLoadRunnable(FavFragment favFragment) {
        super();
        this.fragment = favFragment;
    }

    @Override
    public final void run() {
        if (!this.fragment.listView.isPullLoadEnabled()) {
            this.fragment.listView.setPullLoadEnable(true);
        }

    }
}
