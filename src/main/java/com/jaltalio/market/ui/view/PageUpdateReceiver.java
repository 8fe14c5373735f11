/*
 * Receiver owned by UpdateFragment: a PAGE_UPDATE broadcast schedules a list reload 500 ms later
 * on the fragment's handler, and the install-fail broadcast redraws the list through the adapter.
 */
package com.jaltalio.market.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaltalio.market.data.ActionConstants;

/**
 * UpdateFragment的广播接收器内部类
 */
final class PageUpdateReceiver extends BroadcastReceiver {
    final UpdateFragment fragment;

    PageUpdateReceiver(UpdateFragment source) {
        this.fragment = source;
    }


    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The intent must carry an action, since equals is called on it; both checks run
        // independently.
        if (action.equals("PAGE_UPDATE")) {
            // The reload runs later on the handler's thread, after the 500 ms delay.
            this.fragment.handler.postDelayed(new DelayedReloadTask(this), 500);
        }
        if (action.equals(ActionConstants.installFailAction)) {
            this.fragment.adapter.notifyDataSetChanged();
        }
    }
}
