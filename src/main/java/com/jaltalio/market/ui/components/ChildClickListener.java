/*
 * Handles taps on child rows of the downloading list: it looks up the tapped child from the
 * adapter and returns true, so the tap counts as handled.
 */
package com.jaltalio.market.ui.components;

import android.view.View;
import android.widget.ExpandableListView;

final class ChildClickListener implements ExpandableListView.OnChildClickListener {

	final DownloadView view;

	ChildClickListener(DownloadView view) {
		this.view = view;
	}

	@Override
	public final boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		parent.getExpandableListAdapter().getChild(groupPosition,
				childPosition);

		return true;
	}

}
