/*
 * Routes any click to showInstallRecords on the static AppCenterActivity.instance, which must
 * already be set when the click arrives.
 */
package com.jaltalio.market.ui.view;

import android.view.View;

import com.jaltalio.market.ui.activities.AppCenterActivity;

final class OnSyncClickListener implements View.OnClickListener {
		final AppListFragment fragment;

		OnSyncClickListener(AppListFragment owner) {
			super();
			this.fragment = owner;
		}

		@Override
		public void onClick(View v) {
			AppCenterActivity.instance.showInstallRecords();
		}
	}
