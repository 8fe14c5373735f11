/*
 * A delayed task from FavFragment.onActivityCreated that starts LoadFavoritesTask only while
 * canLoad is still true, so it does nothing once reloadList has run.
 */
package com.jaltalio.market.ui.view;

final class LoadDataRunnable implements Runnable {
    final FavFragment fragment;

    LoadDataRunnable(FavFragment favFragment) {
        super();
        this.fragment = favFragment;
    }

    @Override
    public final void run() {
        try {
            if (this.fragment.canLoad) {
                new LoadFavoritesTask(this.fragment).execute(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
