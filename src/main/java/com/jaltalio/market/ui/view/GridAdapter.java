/*
 * Shows the owning fragment's items list as a grid of name and icon cells, reading that list on
 * every call so changes in the fragment appear on the next refresh. Icons load asynchronously
 * through the fragment's image loader, and GridImageLoadCallback checks each result against the
 * position tag on the icon view.
 */
package com.jaltalio.market.ui.view;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalio.market.R;
import com.jaltalio.market.model.items.PluginItem;

final class GridAdapter extends BaseAdapter {
	final AppListFragment fragment;

	GridAdapter(AppListFragment owner) {
		super();
		this.fragment = owner;
	}

	@Override
	public int getCount() {
		// A null items list counts as empty, so the grid shows no cells.
		return this.fragment.items == null ? 0
				: this.fragment.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.fragment.items == null ? null : this.fragment.items
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are skipped instead of being passed to the base class.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@SuppressLint("ShowToast")
	@Override
	public View getView(int position, View view, ViewGroup parentViewGroup) {
		PluginItem item = this.fragment.items
				.get(position);
		GridItemHolder holder;
		if (view == null) {
			view = LayoutInflater.from(this.fragment.getActivity()).inflate(
					R.layout.app_grid_item_view, null);
			holder = new GridItemHolder(this);
			holder.nameView = (TextView) view
					.findViewById(R.id.app_name);
			holder.iconView = (ImageView) view
					.findViewById(R.id.app_icon);
			view.setTag(holder);
		} else {
			holder = (GridItemHolder) view.getTag();
		}
		// The class name replaces the item name only when classId is zero or below and pageType is
		// 2: classId 0 with pageType 2 shows clsname, while classId 3 shows getName().
		boolean showClass = this.fragment.classId <= 0
				&& this.fragment.pageType == 2;
		holder.nameView
				.setText(showClass ? item.clsname : item
						.getName());
		// The default icon and the position tag are set before the load starts, so a recycled cell
		// never keeps an earlier item's icon.
		holder.iconView.setImageResource(R.drawable.ps_def);
		holder.iconView.setTag(position);

		this.fragment.imageLoader.displayImageWithListener(item
				.getIcon(), holder.iconView, -1,
				new GridImageLoadCallback(this, position));
		return view;
	}
}
