/*
 * Broadcast receiver for the favorites screen: a favorite change schedules a reload of the list
 * half a second later on the fragment's handler, and a failed install only redraws the current
 * rows.
 */
package com.jaltalio.market.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaltalio.market.data.ActionConstants;
import com.jaltalio.market.ui.activities.AppDetailActivity;

final class AppStateReceiver extends BroadcastReceiver{
	final FavFragment fragment;
	
	AppStateReceiver(FavFragment f) {
		super();
		fragment = f;
	}


	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(AppDetailActivity.favAction)) {
			fragment.handler.postDelayed(new RefreshRunnable(this), 500);
		}
		if (action.equals(ActionConstants.installFailAction)) {
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
