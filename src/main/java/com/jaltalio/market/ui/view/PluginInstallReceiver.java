/*
 * Broadcast receiver that redraws the plugin list when the install-failure action arrives, so each
 * row recomputes its status text; any other action is ignored.
 */
package com.jaltalio.market.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaltalio.market.data.ActionConstants;

final class PluginInstallReceiver extends BroadcastReceiver {
	final PluginListFragment fragment;

	PluginInstallReceiver(PluginListFragment pluginlistfragment) {
		fragment = pluginlistfragment;
	}


	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
				ActionConstants.installFailAction))
			fragment.listAdapter.notifyDataSetChanged();
	}
}
