/*
 * Loads favorite items through the fragment's pluginDao in the background, then, on the UI thread,
 * stores them in the fragment and chooses between the list and the no-favorites layout.
 * onPreExecute shows the progress bar, and onPostExecute hides it.
 */
package com.jaltalio.market.ui.view;

import android.os.AsyncTask;
import android.view.View;

import com.jaltalio.market.model.items.PluginItem;

import java.util.List;

final class LoadFavoritesTask extends AsyncTask<Object, Object, Object> {
	final FavFragment fragment;
	
	LoadFavoritesTask(FavFragment f) {
		super();
		fragment = f;
	}

	@Override
	protected Object doInBackground(Object... params) {
		List<PluginItem> items = fragment.pluginDao.getFavoriteItems();
		return items;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// If listView is null, the result is dropped and fragment.items stays as it was.
		if (fragment.listView != null) {
			if (null != result) {
				// A null result leaves fragment.items unchanged, so the visibility check below
				// sees the earlier list.
				fragment.items = (List<PluginItem>) result;
				if (fragment.items != null && fragment.items.size() != 0) {
					if (fragment.adapter != null) {
						fragment.adapter.notifyDataSetChanged();
					}
				} else {
					fragment.listView.setPullLoadEnable(false);
				}
			} else {
				fragment.listView.setPullLoadEnable(false);
			}
			if (fragment.progressBar != null) {
				fragment.progressBar.setVisibility(View.GONE);
				// Views are switched only when progressBar exists; with 0 items, notFavLayout is
				// shown instead of the list.
				if (fragment.items != null && fragment.items.size() > 0) {
					fragment.listView.setVisibility(View.VISIBLE);
					fragment.notFavLayout.setVisibility(View.GONE);
				} else {
					fragment.listView.setVisibility(View.GONE);
					fragment.notFavLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		super.onProgressUpdate((Integer[]) values);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (fragment.progressBar != null) {
			fragment.progressBar.setVisibility(View.VISIBLE);
		}
	}
}
