/*
 * Handles a tap on a list row's action area. An app that is installed and needs no update is
 * launched, with a launch stat sent when online. Otherwise the fragment starts an install or
 * upgrade when the network is available, and a toast is shown when it is not.
 */
package com.jaltalio.market.ui.view;

import android.view.View;
import android.widget.Toast;

import com.jaltalio.market.R;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.StatApi;
import com.jaltalio.market.model.items.PluginItem;

final class InstallClickListener implements View.OnClickListener {
	
	final ListAdapter adapter;
	final PluginItem item;
	
	InstallClickListener(ListAdapter adapter, PluginItem item)
	{
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		boolean hasMsg = false;
		// Taps do nothing on page type 3 or while this referer is already in downloadingItems, so
		// the same entry cannot start a second download.
		if (adapter.fragment.pageType != 3  && !adapter.fragment.downloadingItems.containsKey(item.referer))
		{
			if (item.isInst() && !item.isUpdate)
			{
				AppUtils.launchApp(adapter.fragment.getActivity(), item.referer);
					    
				if (AppUtils.isNetworkAvailable(adapter.fragment.getActivity()))
				{
					StatApi.submitPluginStat(2, item);
				}
			} else {
				if (AppUtils.isNetworkAvailable(adapter.fragment.getActivity()))
		        {
					// hasMsg is always false at this call.
					adapter.fragment.installItem(item, hasMsg);
			    } else {
			    	Toast.makeText(adapter.fragment.getActivity(), adapter.fragment.getString(R.string.not_net), Toast.LENGTH_SHORT).show();
			    }
			}
		}
	}
}
