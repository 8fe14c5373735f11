/*
 * Lists the fragment's searchResults strings, which hold either recent history records or remote
 * suggestions, as search_list_item rows.
 */
package com.jaltalio.market.ui.view;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltalio.market.R;

final class SearchHistoryAdapter extends BaseAdapter {
	final SearchSuggestionFragment fragment;

	SearchHistoryAdapter(SearchSuggestionFragment appListFragment) {
		fragment = appListFragment;
	}

	@Override
	public final int getCount() {
		return fragment.searchResults == null ? 0 : fragment.searchResults.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns null; the strings are read from fragment.searchResults.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null)
			super.unregisterDataSetObserver(observer);
	}

	@SuppressLint("ShowToast")
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		String item = fragment.searchResults.get(position);

		// A fresh row is inflated on every call, with convertView ignored, and the holder is not
		// kept as the view tag.
		View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.search_list_item, null);

		HistoryViewHolder holder = new HistoryViewHolder(this);
		holder.nameView = (TextView) view.findViewById(R.id.item_name);
		holder.nameView.setText(item);

		return view;
	}
}
