/*
 * Runnable that saves one item through the fragment's PluginDatabase; startItemTask hands it to
 * AppUtils.runInBackground.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.model.items.PluginItem;

final class SaveItemTask implements Runnable {
	final InstallRecordFragment fragment;
	final PluginItem item;
	SaveItemTask(InstallRecordFragment fragment1, PluginItem item1) {
		super();
		fragment = fragment1;
		item = item1;
	}

	@Override
	public final void run() {
		fragment.pluginStore.saveItem(item);
	}

}
