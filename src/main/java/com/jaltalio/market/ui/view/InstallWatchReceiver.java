package com.jaltalio.market.ui.view;

import android.content.Context;
import android.content.Intent;

import com.jaltalio.market.ui.components.PackageAddedReceiver;

/**
 * An app was installed while the install records are open: it is dated as the download manager's
 * receiver dates it, and the records are loaded again.
 */
final class InstallWatchReceiver extends PackageAddedReceiver {
	final InstallRecordFragment owner;

	InstallWatchReceiver(InstallRecordFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The base receiver runs first, so its record update is done before refreshList reloads
		// the list.
		super.onReceive(context, intent);
		owner.refreshList();
	}
}
