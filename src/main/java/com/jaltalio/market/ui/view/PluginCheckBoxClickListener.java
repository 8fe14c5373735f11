/*
 * Toggles the selection of the PluginItem stored in the clicked checkbox's tag, keeping the
 * fragment's checkedCount and its selectAllText label in step. The item's ischeckbox and isChecked
 * flags always flip together.
 */
package com.jaltalio.market.ui.view;

import android.view.View;

import com.jaltalio.market.R;
import com.jaltalio.market.model.items.PluginItem;

final class PluginCheckBoxClickListener implements android.view.View.OnClickListener {
	final PluginListAdapter adapter;

	PluginCheckBoxClickListener(PluginListAdapter pluginlistadapter) {
		adapter = pluginlistadapter;
	}

	public final void onClick(View view) {
		if (view != null && view.getTag() != null) {
			PluginItem pluginitem = (PluginItem) view.getTag();
			if (pluginitem.ischeckbox == 1) {
				pluginitem.isChecked = false;
				pluginitem.ischeckbox = 0;
				adapter.fragment.checkedCount--;
				// After a deselect the count is held at zero or more; for example, 1 becomes 0 and
				// the label returns to the prompt text instead of showing zero chosen.
				if (adapter.fragment.checkedCount > 0) {
					adapter.fragment.selectAllText.setText(adapter.fragment.getString(R.string.Have_chosen)
							+ adapter.fragment.checkedCount
							+ adapter.fragment.getString(R.string.item));
				} else {
					adapter.fragment.checkedCount = 0;
					adapter.fragment.selectAllText.setText(adapter.fragment
							.getString(R.string.Choose_a_project));
				}
			} else {
				pluginitem.isChecked = true;
				pluginitem.ischeckbox = 1;
				adapter.fragment.checkedCount++;
				// A select that would push the count past the list size clamps it to items.size();
				// with 5 items and a count reaching 6, the label shows 5.
				if (adapter.fragment.checkedCount > 0
						&& adapter.fragment.checkedCount <= adapter.fragment.items
								.size()) {
					adapter.fragment.selectAllText.setText(adapter.fragment.getString(R.string.Have_chosen)
							+ adapter.fragment.checkedCount
							+ adapter.fragment.getString(R.string.item));
				} else {
					adapter.fragment.checkedCount = adapter.fragment.items
							.size();
					adapter.fragment.selectAllText.setText(adapter.fragment.getString(R.string.Have_chosen)
							+ adapter.fragment.checkedCount
							+ adapter.fragment.getString(R.string.item));
				}
			}
		}
	}
}
