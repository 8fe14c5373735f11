package com.jaltalio.market.ui.view;

final class NotifyAdapterRunnable3 implements Runnable {

    final UpdateFragment fragment;

    NotifyAdapterRunnable3(UpdateFragment updatefragment) {
        this.fragment = updatefragment;
    }

    @Override
    public final void run() {
        try {
            fragment.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
