/*
 * Loads the next page of the plugin list off the UI thread. doInBackground calls
 * PluginListFragment.loadNextPage with the page number given to execute, and onPostExecute appends
 * a non-empty result to the fragment's items and redraws the list. An empty or null result shows a
 * toast and, when the network is up, turns off pull-to-load-more and steps pageIndex back by one.
 */
package com.jaltalio.market.ui.view;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.jaltalio.market.HHApp;
import com.jaltalio.market.R;
import com.jaltalio.market.data.AppUtils;

import java.util.List;

final class LoadPluginDetailTask extends AsyncTask {
	final PluginListFragment fragment;

	LoadPluginDetailTask(PluginListFragment pluginlistfragment) {
		fragment = pluginlistfragment;
	}

	protected final Object doInBackground(Object aobj[]) {
		// execute must get at least one Integer, the page index; other argument types fail this
		// cast.
		Integer ainteger[] = (Integer[]) aobj;
		return fragment.loadNextPage(ainteger[0].intValue());
	}

	protected final void onPostExecute(Object obj) {
		List list = (List) obj;
		super.onPostExecute(list);
		if (fragment.appListView != null) {
			if (list != null) {
				if (list.size() == 0) {
					if (AppUtils.isNetworkAvailable(fragment.getActivity())) {
						fragment.appListView.setPullLoadEnable(false);
						fragment.pageIndex--;
					}
					Toast.makeText(fragment.getActivity(), HHApp.getAppContext().getString(R.string.app_center_toast_text), Toast.LENGTH_SHORT)
							.show();
				} else {
					if (!fragment.appListView.isPullLoadEnabled())
						fragment.appListView.setPullLoadEnable(true);
					fragment.items.addAll(list);
					if (fragment.listAdapter != null)
						fragment.listAdapter.notifyDataSetChanged();
				}
			} else {
				try {
					Toast.makeText(fragment.getActivity(), HHApp.getAppContext().getString(R.string.app_center_toast_text), Toast.LENGTH_SHORT)
							.show();
					if (AppUtils.isNetworkAvailable(fragment.getActivity())) {
						fragment.pageIndex--;
						fragment.appListView.setPullLoadEnable(false);
					}
				} catch (Exception exception) {
				}
			}
			// Runs after success and failure alike, ending the list's loading state.
			fragment.stopListLoading();
		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
