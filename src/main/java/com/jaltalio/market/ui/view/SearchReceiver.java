/*
 * Redraws the search results when an install-failure broadcast arrives, so each row is rebuilt
 * from current state. Any other action is ignored.
 */
package com.jaltalio.market.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaltalio.market.data.ActionConstants;

final class SearchReceiver extends BroadcastReceiver {
	final SearchFragment fragment;

	SearchReceiver(SearchFragment searchFragment) {
		fragment = searchFragment;
	}


	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ActionConstants.installFailAction)) {
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
