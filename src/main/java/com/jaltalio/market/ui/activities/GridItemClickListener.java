/*
 * Toggles a cell's check box when the cell is tapped anywhere, then writes the new state back to
 * the matching item's ischeckbox as 1 or 0, so the item and the visible box stay in step.
 */
package com.jaltalio.market.ui.activities;

import android.view.View;
import android.widget.AdapterView;

import com.jaltalio.market.model.items.PluginItem;

final class GridItemClickListener implements AdapterView.OnItemClickListener {
	final GridDialogBuilder builder;

	GridItemClickListener(GridDialogBuilder builder) {
		this.builder = builder;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
		GridViewHolder holder = (GridViewHolder) view.getTag();
		holder.checkBox.toggle();
		if (holder.checkBox.isChecked()) {
			builder.items.get(pos).ischeckbox = 1;
		} else {
			builder.items.get(pos).ischeckbox = 0;
		}
	}
}
