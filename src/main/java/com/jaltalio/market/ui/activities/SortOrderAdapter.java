/*
 * Adapter for the sort-order popup list. It shows one centered TextView per label and highlights
 * the row at activity.sortOrder. Label positions therefore equal the sort order values that
 * SortOrderClickListener stores.
 */
package com.jaltalio.market.ui.activities;

import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltalio.market.R;

final class SortOrderAdapter extends BaseAdapter {

	public int getCount() {
		return labels.length;
	}

	public Object getItem(int position) {
		// There are no item objects, so callers index labels directly.
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; each call builds a new TextView, and its padding is given in
		// pixels.
		TextView textView = new TextView(activity);
		textView.setPadding(20, 10, 20, 10);
		textView.setGravity(Gravity.CENTER);
		
		// The highlight follows activity.sortOrder, so calling notifyDataSetChanged after changing
		// that field moves the highlight.
		if (position == activity.sortOrder) {
			textView.setBackgroundColor(activity.getResources().getColor(R.color.app_center_title_text));
		} else {
			textView.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
		}
		textView.setTextSize(18);
		textView.setText(labels[position]);
		return textView;
	}

	@Override
	public void	unregisterDataSetObserver(DataSetObserver observer){
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	SortOrderAdapter(ExDialogActivity a, String[] labels) {
		activity = a;
		this.labels = labels; 
	}
	
	ExDialogActivity activity;
	String[] labels;

}
