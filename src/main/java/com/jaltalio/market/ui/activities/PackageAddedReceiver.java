/*
 * Broadcast receiver for package added or replaced events. It strips the scheme from the intent
 * data to get the package name and looks up an uninstalled plugin record with that referer in the
 * fragment's database. A match is marked installed with the current date.
 */
package com.jaltalio.market.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jaltalio.market.model.items.PluginItem;

//验证安装状态接收者
final class PackageAddedReceiver extends BroadcastReceiver {

	PackageAddedReceiver(DownloadsFragment downloadsFragment) {
		fragment = downloadsFragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
				|| Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
			String dataStr = intent.getDataString();
			// Dropping 8 characters removes the "package:" prefix, so "package:com.x.y" yields
			// "com.x.y"; null or empty data is passed on unchanged.
			String installedPck = (!TextUtils.isEmpty(dataStr)) ? dataStr.substring(8, dataStr.length()) : dataStr;
			PluginItem installedPlugin = fragment.database.findUninstalledByReferer(installedPck);
			// Packages with no matching uninstalled record are ignored.
			if (installedPlugin != null) {
				fragment.database.setInstalled(installedPlugin.referer, true);
				fragment.database.setInstallTime(
						installedPlugin.referer, 
						DownloadsFragment.currentDate());
			}
		}
	}

	final DownloadsFragment fragment;
}
