/*
 * Opens SetActivity with an explicit intent built from the fragment's activity and started through
 * the fragment, so the fragment must be attached when the click arrives.
 */
package com.jaltalio.market.ui.view;

import android.content.Intent;
import android.view.View;

import com.jaltalio.market.ui.activities.SetActivity;

final class OpenSettingsClickListener implements View.OnClickListener {
		final AppListFragment fragment;

		OpenSettingsClickListener(AppListFragment owner) {
			super();
			this.fragment = owner;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(this.fragment.getActivity(),
					SetActivity.class);
			this.fragment.startActivity(intent);
		}
	}
