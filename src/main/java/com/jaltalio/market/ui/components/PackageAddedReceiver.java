package com.jaltalio.market.ui.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jaltalio.market.HHApp;
import com.jaltalio.market.model.PluginDatabase;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;

/**
 * An app that the download manager handed to the installer has been installed: its stored record
 * is marked installed and dated, so it shows among the install records.
 */
public class PackageAddedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String dataStr = intent.getDataString();
		// "package:a.b" carries the package name after the 8-character scheme prefix.
		String installedPck = !TextUtils.isEmpty(dataStr) ? dataStr.substring(8) : dataStr;
		PluginDatabase database = PluginDatabase.getInstance(HHApp.getAppContext());
		PluginItem installedPlugin = database.findUninstalledByReferer(installedPck);
		// With no matching record, nothing is written.
		if (installedPlugin != null) {
			database.setInstalled(installedPlugin.referer, true);
			// Both writes key on the record's referer, not the package string from the broadcast.
			database.setInstallTime(installedPlugin.referer, AppCenterActivity.today());
		}
	}
}
