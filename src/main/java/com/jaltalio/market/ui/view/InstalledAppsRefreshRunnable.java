package com.jaltalio.market.ui.view;

/**
 * Posted by InstalledAppsUpdateReceiver after a PAGE_UPDATE broadcast, on the fragment's handler.
 */
final class InstalledAppsRefreshRunnable implements Runnable {
    final InstalledAppsUpdateReceiver receiver;

    /**
     * A new instance is built for each PAGE_UPDATE broadcast, and each is posted separately.
     */
    InstalledAppsRefreshRunnable(InstalledAppsUpdateReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    public final void run() {
    }
}
