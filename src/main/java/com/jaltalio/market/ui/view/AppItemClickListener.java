/*
 * Handles a click on the action area of a search result row. While the item is downloading,
 * nothing happens. An installed item that needs no update is launched. Otherwise the item is
 * installed when the network is up, or a no-network toast is shown.
 */
package com.jaltalio.market.ui.view;

import android.view.View;
import android.widget.Toast;

import com.jaltalio.market.R;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.StatApi;
import com.jaltalio.market.model.items.PluginItem;

final class AppItemClickListener implements View.OnClickListener {
	final ResultAdapter adapter;
	final PluginItem item;

	AppItemClickListener(ResultAdapter resultAdapter, PluginItem pluginItem) {
		adapter = resultAdapter;
		item = pluginItem;
	}

	@Override
	public final void onClick(View v) {
		// The item counts as downloading while its referer is a key of pluginsByReferer. Clicks
		// are ignored in that state.
		if(!adapter.fragment.pluginsByReferer.containsKey(item.referer)) {
			if (item.isInst() && !item.isUpdate) {
				AppUtils.launchApp(adapter.fragment.getActivity(), item.referer);
				// After a launch, usage stat 2 is sent for the item, but only when a network is
				// available.
				if(AppUtils.isNetworkAvailable(adapter.fragment.getActivity()))
					StatApi.submitPluginStat(2, item);
			} else if(AppUtils.isNetworkAvailable(adapter.fragment.getActivity())) {
				adapter.fragment.installPlugin(item);
			} else {
				Toast.makeText(adapter.fragment.getActivity(), adapter.fragment.getString(R.string.not_net), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
