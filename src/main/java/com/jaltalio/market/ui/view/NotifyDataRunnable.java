/*
 * Tells FavFragment's list adapter that its data changed; refreshList runs it on the UI thread,
 * and the fragment's handler is built around it.
 */
package com.jaltalio.market.ui.view;

final class NotifyDataRunnable implements Runnable {
    final FavFragment fragment;

    NotifyDataRunnable(FavFragment favFragment) {
        super();
        this.fragment = favFragment;
    }

    @Override
    public final void run() {
        try {
            // If the adapter is still null because no view was created, the exception is logged
            // and nothing is redrawn.
            this.fragment.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
