/*
 * Turns on pull-to-load for the fragment's list; loadItems posts it after a delay when the list
 * holds more than AppPaths.maxCount items.
 */
package com.jaltalio.market.ui.view;

final class EnablePullLoadRunnable implements Runnable {

    final UpdateFragment fragment;

    EnablePullLoadRunnable(UpdateFragment updatefragment) {
        this.fragment = updatefragment;
    }

    @Override
    public final void run() {
        if (!fragment.appListView.isPullLoadEnabled())
            fragment.appListView.setPullLoadEnable(true);
    }
}
