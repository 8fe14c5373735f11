/*
 * Runnable that reloads the update list after a page-update broadcast by starting a
 * LoadUpdatesTask in mode 0, but only when the network is reachable.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.AppUtils;

final class DelayedReloadTask implements Runnable {
    final PageUpdateReceiver receiver;

    DelayedReloadTask(PageUpdateReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        try {
            if (AppUtils.isNetworkAvailable(receiver.fragment.getActivity())) {
                // Argument 0 selects the branch that lists apps with a newer cached version.
                new LoadUpdatesTask(receiver.fragment)
                        .execute(new Integer[]{Integer.valueOf(0)});
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
