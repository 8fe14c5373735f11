/*
 * Clears the current suggestions, drops the header and footer and shows the empty historyAdapter.
 * It then erases the stored search records and confirms with a toast.
 */
package com.jaltalio.market.ui.view;

import android.view.View;
import android.widget.Toast;

import com.jaltalio.market.R;

final class ClearHistoryListener implements View.OnClickListener {
	final SearchSuggestionFragment fragment;

	ClearHistoryListener(SearchSuggestionFragment appListFragment) {
		fragment = appListFragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.searchResults.clear();

		// The adapter is detached while hideHeaderFooter runs, then attached again.
		fragment.listView.setAdapter(null);

		fragment.hideHeaderFooter();

		fragment.listView.setAdapter(fragment.historyAdapter);

		fragment.searchHistory.clearSearchRecords();

		Toast.makeText(fragment.getActivity(),
				fragment.getString(R.string.clear_history), Toast.LENGTH_SHORT).show();
	}
}
