/*
 * Runnable that starts a LoadUpdatesTask for the update fragment when AppUtils reports a network,
 * and otherwise calls showContent(false) on it. Any exception is printed instead of thrown.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.AppUtils;

final class UpdateDelayedLoadRunnable implements Runnable {

    final UpdateFragment fragment;

    UpdateDelayedLoadRunnable(UpdateFragment updatefragment) {
        this.fragment = updatefragment;
    }

    @Override
    public final void run() {
        try {
            boolean bool = AppUtils.isNetworkAvailable(fragment.getActivity());
            if (bool) {
                new LoadUpdatesTask(fragment).execute(0);
            } else {
                fragment.showContent(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
