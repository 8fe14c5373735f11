/*
 * Posted by UpdateFragment.loadItems with a 500 ms delay; starts LoadUpdatesTask with argument 0
 * only when the network is available, and otherwise does nothing.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.AppUtils;

final class DelayedReloadRunnable implements Runnable {

    final UpdateFragment fragment;

    DelayedReloadRunnable(UpdateFragment updatefragment) {
        this.fragment = updatefragment;
    }

    @Override
    public final void run() {
        boolean bool = AppUtils.isNetworkAvailable(fragment.getActivity());
        if (bool) {
            new LoadUpdatesTask(fragment).execute(0);
        }
    }
}
