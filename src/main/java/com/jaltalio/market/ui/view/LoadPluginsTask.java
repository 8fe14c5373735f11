/*
 * Loads the first set of plugins off the UI thread through PluginListFragment.queryPlugins, then
 * replaces both items and allItems with the result. onPreExecute shows the progress view, and
 * onPostExecute hides it again when it exists, sets the header image, title and intro, and clears
 * headItems while turning autoLoad on so the adapter collects uninstalled items on its next pass.
 * Whether pull-to-load-more stays on and the one-click install bar shows depends on isOne.
 */
package com.jaltalio.market.ui.view;

import android.os.AsyncTask;
import android.view.View;

import com.jaltalio.market.R;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.ImageLoader;
import com.jaltalio.market.model.items.PluginItem;

import java.util.List;
import java.util.Map;

final class LoadPluginsTask extends AsyncTask {
	final PluginListFragment fragment;

	LoadPluginsTask(PluginListFragment pluginlistfragment) {
		fragment = pluginlistfragment;
	}

	protected final Object doInBackground(Object aobj[]) {
		Integer ainteger[] = (Integer[]) aobj;
		return fragment.queryPlugins(ainteger[0].intValue());
	}

	protected final void onPostExecute(Object obj) {
		List list = (List) obj;
		super.onPostExecute(list);
		if (fragment.appListView != null) {
			if (list != null) {
				// Both lists are cleared before refilling, so a reload replaces their contents
				// rather than appending to them.
				fragment.items.clear();
				fragment.items.addAll(list);
				fragment.allItems.clear();
				fragment.allItems.addAll(list);
				if (fragment.items == null || fragment.items.size() == 0)
					fragment.appListView.setPullLoadEnable(false);
				else if (fragment.listAdapter != null) {
					fragment.listAdapter.notifyDataSetChanged();
					fragment.appListView.setSelection(0);
				}
			} else {
				fragment.appListView.setPullLoadEnable(false);
			}
			// This runs after the empty-result checks above, so it overrides their
			// setPullLoadEnable(false) whenever isOne is not 1.
			if (fragment.isOne == 1) {
				fragment.appListView.setPullLoadEnable(false);
				fragment.oneClickInstallLayout.setVisibility(View.VISIBLE);
			} else {
				fragment.appListView.setPullLoadEnable(true);
				fragment.oneClickInstallLayout.setVisibility(View.INVISIBLE);
			}
			if (fragment.loadProgress != null) {
				fragment.loadProgress.setVisibility(View.GONE);
				fragment.appListView.setVisibility(View.VISIBLE);
				fragment.specialImageView.setImageResource(R.drawable.layers);
				ImageLoader.getInstance(fragment.getActivity()).displayImageWithSize(fragment.icon, fragment.specialImageView, AppUtils.getScreenWidth());
				if (!fragment.name.equals(""))
					fragment.titleView.setText(fragment.name);
				if (!fragment.intro.equals(""))
					fragment.introView.setText(fragment.intro);
				fragment.headItems.clear();
				// PluginListAdapter.getView adds uninstalled items to headItems while this is true
				// and turns it off once the last row is drawn.
				fragment.autoLoad = true;
			}
			// Each item is registered under its referer in AppListFragment.itemsByReferer. A
			// later item with the same referer replaces the earlier entry.
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					((Map) AppListFragment.itemsByReferer).put(((PluginItem) list.get(i)).referer, list.get(i));
				}
			}
		}
	}

	protected final void onProgressUpdate(Object aobj[]) {
		super.onProgressUpdate((Integer[]) aobj);
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		if (fragment.loadProgress != null)
			fragment.loadProgress.setVisibility(View.VISIBLE);
	}
}
