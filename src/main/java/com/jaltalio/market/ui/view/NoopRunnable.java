/*
 * Holds a FavFragment but has an empty run method; refreshList posts it with a 500ms delay.
 */
package com.jaltalio.market.ui.view;

final class NoopRunnable implements Runnable {
    final FavFragment fragment;

    NoopRunnable(FavFragment favFragment) {
        super();
        this.fragment = favFragment;
    }

    @Override
    public final void run() {
    }
}
