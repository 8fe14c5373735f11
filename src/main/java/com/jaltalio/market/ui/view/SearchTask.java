/*
 * Fills the search suggestion list in the background. An empty key yields recent history records,
 * and any other key yields suggestions from StatApi. showingHistory is set on the background
 * thread and read in onPostExecute, where it decides whether the header and footer show around
 * historyAdapter.
 */
package com.jaltalio.market.ui.view;

import android.os.AsyncTask;

import com.jaltalio.market.data.StatApi;

import java.util.ArrayList;
import java.util.List;

final class SearchTask extends AsyncTask {
	final SearchSuggestionFragment fragment;

	SearchTask(SearchSuggestionFragment appListFragment) {
		fragment = appListFragment;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		List list;
		if(((String[]) params)[0].equals("")) {
			// empty key: show up to the six newest history records, newest first
			List recent = new ArrayList();
			List records = fragment.searchHistory.getSearchRecords();
			int i;
			// With more than six records, indexes size-1 down to size-6 are taken; for example, 10
			// records give indexes 9 to 4. Otherwise every record is taken in reverse.
			if(records.size() > 6) {
				for(i = records.size() - 1; i > records.size() - 7; i--){
					recent.add(records.get(i));
				}
			} else {
				for(i = records.size() - 1; i >= 0; i--){
					recent.add(records.get(i));
				}			
			}
			if(recent.size() > 0) {
				fragment.showingHistory = true;
			} else {
				fragment.showingHistory = false;
			}
			list = recent;			
		} else {
			fragment.showingHistory = false;
			list = StatApi.searchSuggestions(fragment.getActivity(), ((String[]) params)[0]);
		}
		return list;
	}

	@Override
	protected final void onPostExecute(Object result) {
		List list = (List) result;
		super.onPostExecute(list);
		// A null result, or a missing listView, leaves the current list untouched.
		if(fragment.listView != null && list != null) {

			fragment.searchResults = list;


			// An empty list still replaces searchResults; the header, footer and adapter are left
			// as they are, and the list is told of the change.
			if(fragment.searchResults != null && fragment.searchResults.size() != 0 && fragment.historyAdapter != null){
				try	{
					// History gets the header and footer; suggestions have them hidden. The
					// adapter is detached while either change is made.
					if(fragment.showingHistory){
						fragment.listView.setAdapter(null);
						fragment.showHeaderFooter();
						fragment.listView.setAdapter(fragment.historyAdapter);
					} else {
						fragment.listView.setAdapter(null);
						fragment.hideHeaderFooter();
						fragment.listView.setAdapter(fragment.historyAdapter);			
					}
				}catch(Exception e){}
			}
			if (fragment.historyAdapter != null) {
				fragment.historyAdapter.notifyDataSetChanged();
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
	}
}
