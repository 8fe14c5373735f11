/*
 * Starts a LoadPluginsTask for the fragment's current pluginId. onActivityCreated posts it with a
 * 500 ms delay, and any exception from creating or executing the task is only printed.
 */
package com.jaltalio.market.ui.view;

final class AutoLoadRunnable implements Runnable {

    AutoLoadRunnable(PluginListFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        try {
            LoadPluginsTask loadPluginsTask = new LoadPluginsTask(fragment);
            loadPluginsTask.execute(new Integer[]{fragment.pluginId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    PluginListFragment fragment;
}
