/*
 * Runs ActionConstants.installApk for InstallRecordFragment on its own thread, passing the stored
 * packageName string as the file argument together with the item.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.ActionConstants;
import com.jaltalio.market.model.items.PluginItem;

final class InstallRecordInstallThread extends Thread {
	final InstallRecordFragment fragment;
	final String packageName;
	final PluginItem item;
	InstallRecordInstallThread(InstallRecordFragment fragment1, String packageName1, PluginItem item1) {
		super();
		fragment = fragment1;
		packageName = packageName1;
		item = item1;
	}

	@Override
	public final void run() {
		try {
		      ActionConstants.installApk(fragment.getActivity(), packageName, item);
		} catch (Exception e) {
			// Errors are printed and otherwise dropped.
			e.printStackTrace();
		}

	}

}
