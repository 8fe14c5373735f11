/*
 * Runnable that calls notifyDataSetChanged on the update fragment's adapter when run, printing any
 * exception instead of throwing it.
 */
package com.jaltalio.market.ui.view;

final class UpdateNotifyRunnable implements Runnable {

    final UpdateFragment fragment;

    UpdateNotifyRunnable(UpdateFragment updatefragment) {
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
