package com.jaltalio.market.ui.view;

final class NotifyAdapterRunnable2 implements Runnable {

    NotifyAdapterRunnable2(PluginListFragment fragment) {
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
