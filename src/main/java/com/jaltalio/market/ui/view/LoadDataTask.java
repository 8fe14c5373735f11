package com.jaltalio.market.ui.view;

import android.os.AsyncTask;
import android.view.View;

import com.jaltalio.market.model.items.PluginItem;

import java.util.List;
import java.util.Map;

/**
 * Loads results for the key in params[0] in the background and refreshes the result list on the UI
 * thread.
 */
final class LoadDataTask extends AsyncTask {
	final SearchFragment fragment;

	LoadDataTask(SearchFragment searchFragment) {
		fragment = searchFragment;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// The list is handed to onPostExecute; the adapter's items change only on the main thread.
		return fragment.loadResults(((String[]) params)[0]);
	}

	@Override
	protected final void onPostExecute(Object result) {
		List items = (List) result;
		super.onPostExecute(items);
		// If the list view is gone, all UI work is skipped, including the referer index below.
		if(fragment.appList != null) {
			if(items != null) {
				fragment.items = items;
				// Null or empty results turn off pull-to-load-more, since there is nothing to
				// page.
				if(fragment.items == null || fragment.items.size() == 0) {
					fragment.appList.setPullLoadEnable(false);
				} else {
					if(fragment.adapter != null) {
						fragment.adapter.notifyDataSetChanged();
					}
				}
			} else {
				fragment.appList.setPullLoadEnable(false);
			}

			if(fragment.loadProgress != null)
				fragment.loadProgress.setVisibility(View.GONE);


			// Each result is indexed by referer in AppListFragment.itemsByReferer. A later item
			// with the same referer replaces the earlier one.
			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					((Map) AppListFragment.itemsByReferer).put(((PluginItem) items.get(i)).referer, items.get(i));
				}
			}
		}
	}


	@Override
	protected final void onProgressUpdate(Object[] values) {
		super.onProgressUpdate((Integer[]) values);
	}


	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if(fragment.loadProgress != null)
			fragment.loadProgress.setVisibility(View.VISIBLE);
	}
}
