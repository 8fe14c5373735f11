/*
 * Listens for broadcasts on behalf of an AppListFragment. An install failure redraws the list at
 * once, and an update success is handed to DelayedActionRunnable on the fragment's handler after
 * 500 ms.
 */
package com.jaltalio.market.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaltalio.market.background.BackgroundService;
import com.jaltalio.market.data.ActionConstants;

final class RefreshReceiver extends BroadcastReceiver {
	final AppListFragment fragment;
	
	RefreshReceiver(AppListFragment fragment)
	{
		this.fragment = fragment;
	}


	@Override
	public final void onReceive(Context context, Intent intent) {
		 String action = intent.getAction();
		 if (action.equals(ActionConstants.installFailAction))
		 {
			 fragment.listAdapter.notifyDataSetChanged();
		 } else if (action.equals(BackgroundService.updateSuccessAction)) {
			 fragment.handler.postDelayed(new DelayedActionRunnable(this, intent), 500);
		 }
	}
}
