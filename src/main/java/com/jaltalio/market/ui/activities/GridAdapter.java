/*
 * Fills the grid dialog's cells from the builder's shared items list and reuses inflated cells
 * through a GridViewHolder tag. Each bind shows the item's name, size and check state, attaches a
 * new CheckBoxClickListener for that position, and starts an icon load. That load is applied only
 * if the cell still shows the same position.
 */
package com.jaltalio.market.ui.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalio.market.R;
import com.jaltalio.market.model.items.PluginItem;

final class GridAdapter extends BaseAdapter {
	final GridDialogBuilder builder;

	GridAdapter(GridDialogBuilder builder) {
		this.builder = builder;
	}

	@Override
	public final int getCount() {
		// A null list counts as empty, so a builder given no items shows an empty grid.
		return builder.items == null ? 0 : builder.items.size();
	}

	@Override
	public final Object getItem(int pos) {
		return null;
	}

	@Override
	public final long getItemId(int pos) {
		return 0;
	}

	@Override
	public final View getView(int pos, View view, ViewGroup parent) {
		PluginItem item = builder.items.get(pos);
		GridViewHolder gridViewHolder;
		if (view == null) {
			view = LayoutInflater.from(builder.context).inflate(R.layout.dialog_gird_item, null);
			gridViewHolder = new GridViewHolder(builder);
			gridViewHolder.name = ((TextView) view.findViewById(R.id.app_name));
			gridViewHolder.icon = ((ImageView) view.findViewById(R.id.app_icon));
			gridViewHolder.size = ((TextView) view.findViewById(R.id.app_size));
			gridViewHolder.checkBox = ((CheckBox) view.findViewById(R.id.checkbox));
			view.setTag(gridViewHolder);
		} else {
			gridViewHolder = (GridViewHolder) view.getTag();
		}
		gridViewHolder.name.setText(item.getName());
		gridViewHolder.size.setText(item.size);
		if (item.ischeckbox == 1) {
			gridViewHolder.checkBox.setChecked(true);
		} else {
			gridViewHolder.checkBox.setChecked(false);
		}

		// A new listener on every bind ties the box to the current position, because a recycled
		// cell may have shown another item before.
		gridViewHolder.checkBox.setOnClickListener(new CheckBoxClickListener(this, pos));

		gridViewHolder.icon.setImageResource(R.drawable.ps_def);
		// IconLoadCallback compares against this position tag, and the default icon stays until a
		// matching load arrives, so a reused cell drops its old picture.
		gridViewHolder.icon.setTag(pos);

		builder.imageLoader.displayImageWithListener(item.getIcon(), gridViewHolder.icon, -1, new IconLoadCallback(this, pos));

		return view;
	}
}
