package com.jaltalio.market.ui.view;

import android.widget.TextView;

/**
 * Holds the text view of a history or suggestion row.
 */
final class HistoryViewHolder {
	final SearchHistoryAdapter adapter;

	HistoryViewHolder(SearchHistoryAdapter searchHistoryAdapter) {
		adapter = searchHistoryAdapter;
	}

	TextView nameView;
}
