/*
 * Handles a tap on a favourite's action area. An installed app with no update is launched, and a
 * stat of type 2 is sent when the network is up; any other item is installed when the network is
 * up, else a no-network toast shows.
 */
package com.jaltalio.market.ui.view;

import android.view.View;
import android.widget.Toast;

import com.jaltalio.market.R;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.StatApi;
import com.jaltalio.market.model.items.PluginItem;

final class FavInstallClickListener implements View.OnClickListener {
	final FavListAdapter adapter;
	final PluginItem item;
	
	FavInstallClickListener(FavListAdapter adapter, PluginItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// A referer present in itemsByReferer is a row the adapter shows progress for, so the tap
		// is ignored.
		if (!adapter.fragment.itemsByReferer.containsKey(item.referer)) {
			if (item.isInst() && !item.isUpdate) {
				AppUtils.launchApp(adapter.fragment.getActivity(), item.referer);
				if (AppUtils.isNetworkAvailable(adapter.fragment.getActivity())) {
					StatApi.submitPluginStat(2, item);
				}
			} else {
				if (AppUtils.isNetworkAvailable(adapter.fragment.getActivity())) {
					adapter.fragment.installItem(item);
				} else {
					Toast.makeText(adapter.fragment.getActivity(), 
							adapter.fragment.getString(R.string.not_net), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
