package com.jaltalio.market.ui.view;

/**
 * Posted by PageUpdateReceiver2 after a PAGE_UPDATE broadcast, on the fragment's handler.
 */
final class RefreshRunnable2 implements Runnable {
    final PageUpdateReceiver2 receiver;

    RefreshRunnable2(PageUpdateReceiver2 receiver) {
        super();
        this.receiver = receiver;
    }

    public final void run() {
    }
}
