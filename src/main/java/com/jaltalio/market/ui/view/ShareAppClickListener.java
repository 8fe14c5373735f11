/*
 * Shares a download link for the app as text under the application name, building the link from
 * the activity's channel and version code.
 */
package com.jaltalio.market.ui.view;

import android.view.View;

import com.jaltalio.market.R;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.ui.activities.AppCenterActivity;

final class ShareAppClickListener implements View.OnClickListener {
		final AppListFragment fragment;

		ShareAppClickListener(AppListFragment owner) {
			super();
			this.fragment = owner;
		}

		@Override
		public void onClick(View v) {
			// The channel fills the first placeholder and the version code fills the second, both
			// as query parameters of the download address.
			String url=String
					.format("http://update.appstore.example/down/?c=%1$s&p=%2$s",
							AppCenterActivity.getChannel(), AppCenterActivity
									.getVersionCode());
				AppUtils.shareText(this.fragment.getActivity(), this.fragment
					.getString(R.string.ApplicationName), url);
		}
	}
