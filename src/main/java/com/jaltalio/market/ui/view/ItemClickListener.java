/*
 * Row click handler that forwards its fixed PluginItem to PluginListAdapter.handleItemClick, which
 * chooses between installing and launching.
 */
package com.jaltalio.market.ui.view;

import android.view.View;

import com.jaltalio.market.model.items.PluginItem;

final class ItemClickListener implements android.view.View.OnClickListener {
	final PluginListAdapter adapter;
	final PluginItem item;

	ItemClickListener(PluginListAdapter pluginlistadapter, PluginItem pluginitem) {
		adapter = pluginlistadapter;
		item = pluginitem;
	}

	public final void onClick(View view) {
		adapter.handleItemClick(item);
	}
}
