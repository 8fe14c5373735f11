package com.jaltalio.market.ui.view;

import com.jaltalio.market.model.items.PluginItem;

final class SaveNewItemRunnable implements Runnable {
	final SearchFragment owner;
	final PluginItem item;

	SaveNewItemRunnable(SearchFragment searchFragment, PluginItem pluginItem) {
		this.owner = searchFragment;
		this.item = pluginItem;
	}

	@Override
	public final void run() {
		this.owner.pluginStore.saveItem(this.item);
	}
}
