/*
 * Redraws the PluginListFragment's list through its listAdapter; any exception, including one from
 * a null adapter, is printed and swallowed.
 */
package com.jaltalio.market.ui.view;

final class PluginListNotifyRunnable implements Runnable {

    PluginListNotifyRunnable(PluginListFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        try {
            fragment.listAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    PluginListFragment fragment;
}
