package com.jaltalio.market.ui.view;

import android.widget.TextView;

/**
 * Holds the text view of a history or suggestion row; the byte argument only selects this
 * constructor.
 */
final class HistoryViewHolder {
	final SearchHistoryAdapter adapter;

	private HistoryViewHolder(SearchHistoryAdapter searchHistoryAdapter) {
		adapter = searchHistoryAdapter;
	}

	HistoryViewHolder(SearchHistoryAdapter searchHistoryAdapter, byte ignored) {
		this(searchHistoryAdapter);
	}

	TextView nameView;
}
