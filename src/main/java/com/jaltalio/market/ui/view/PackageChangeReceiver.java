/*
 * Reacts to package installs and replacements: it triggers an update check on the app center if
 * one is open, marks a matching uninstalled plugin as installed today, and redraws the
 * installed-apps list.
 */
package com.jaltalio.market.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;

final class PackageChangeReceiver extends BroadcastReceiver {
	final InstalledAppsFragment owner; 
	
	PackageChangeReceiver(InstalledAppsFragment f) {
		owner = f;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_PACKAGE_ADDED.equals(action) 
				|| Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
			String packageName = intent.getDataString();
			if (!TextUtils.isEmpty(packageName)) {
				// The data string has the form package:<name>, so dropping the first 8 characters
				// leaves the bare package name, e.g. package:com.example.app gives
				// com.example.app.
				packageName = packageName.substring(8, packageName.length());
			}
			if (AppCenterActivity.instance != null) {
				AppCenterActivity.instance.checkUpdates();
			}
			PluginItem item = owner.pluginDatabase.findUninstalledByReferer(packageName);
			if (item != null) {
				owner.pluginDatabase.setInstalled(item.referer, true);
				owner.pluginDatabase.setInstallTime(item.referer, InstalledAppsFragment.today());
			}
			owner.listAdapter.notifyDataSetChanged();
		}
	}

}
