/*
 * Binds the favourites fragment's items to list rows, reusing row views through a FavViewHolder
 * kept in each view's tag. Each row's status comes from the first source that applies: an entry in
 * itemsByReferer shows progress; a stored plugin record also found in
 * AppCenterActivity.pluginItems shows the installing label; otherwise the installed package and
 * its version code pick the installed, upgrade or install label. getView also writes isInst and
 * isUpdate back into the item, which FavInstallClickListener reads on tap, and for type-2 items
 * brings the plugin DAO in line with the packages actually installed.
 */
package com.jaltalio.market.ui.view;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalio.market.R;
import com.jaltalio.market.data.CacheUtils;
import com.jaltalio.market.data.DensityUtils;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;

/**
 * 适配器
 */
final class FavListAdapter extends BaseAdapter {
	/**
	 * The fragment holds the items, itemsByReferer, the DAO and the image loader that every row
	 * reads.
	 */
	final FavFragment fragment;
	
	FavListAdapter(FavFragment f) {
		fragment = f;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn before items is set.
		return fragment.items == null ? 0 : fragment.items.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem gives null for every position; rows read their data from fragment.items by
		// position instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void unregisterDataSetObserver(
			DataSetObserver observer) {
		// DataSetObservable throws IllegalArgumentException for a null observer, so null is
		// ignored here instead of reaching the base class.
		if (null != observer) {
		    super.unregisterDataSetObserver(observer);
		}
	}

	@SuppressLint("ShowToast")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list view asks only for positions below getCount, so items is non-null and the index
		// is in range here.
		final PluginItem item = fragment.items.get(position);
		FavViewHolder holder;
		// A new row inflates the layout once and stores its child views in a holder set as the
		// tag; a recycled row takes that holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(
					R.layout.app_list_item_view, null);
			holder = new FavViewHolder(this);
			holder.nameText = (TextView) convertView.findViewById(R.id.app_name);
			holder.descText = (TextView) convertView.findViewById(R.id.app_decription);
			holder.sizeText = (TextView) convertView.findViewById(R.id.app_size);
			holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.app_type_img);
			holder.installedText = (TextView) convertView.findViewById(R.id.app_is_installed);
			holder.percentText = (TextView) convertView.findViewById(R.id.downPercent);
			holder.rightPart = (LinearLayout) convertView.findViewById(R.id.right_part);
			// The description line is made visible only at inflate time; later binds just set its
			// text.
			holder.descText.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (FavViewHolder) convertView.getTag();
		}
		
		if (fragment.itemsByReferer != null && fragment.itemsByReferer.containsKey(item.referer)) {
			PluginItem pluginItem = fragment.itemsByReferer.get(item.referer);
			// Percent is downSize over appSize times 100, cut toward zero: 250 of 1000 gives 25.
			// An appSize of 0 yields a float infinity or NaN, which the int cast turns into
			// Integer.MAX_VALUE or 0.
			int percent = (int) (((float) pluginItem.downSize / (float) pluginItem.appSize) * 100);
			// While the item's url is still in stringCache, the connecting label shows in place of
			// the percent.
			if (AppCenterActivity.stringCache.containsKey(item.url)) {
				holder.percentText.setText(fragment.getString(R.string.connect_ing));
			} else {
				holder.percentText.setText(percent + "%");
			}
			holder.percentText.setVisibility(View.VISIBLE);
			holder.installedText.setVisibility(View.GONE);
		} else {
			PluginItem plugin = fragment.pluginDao.findByReferer(item.referer);
			// With no stored record, or a record missing from pluginItems, the row shows an action
			// label; a record found in both shows the installing label.
			if (plugin == null || !AppCenterActivity.pluginItems.containsKey(item.referer)) {
				// The percent is reset to "0%" and hidden, so a recycled row keeps no progress
				// from the item it showed before.
				holder.percentText.setText("0%");
				holder.percentText.setVisibility(View.GONE);
				holder.installedText.setVisibility(View.VISIBLE);
				if (FavFragment.isPackageInstalled(fragment.getActivity(), item.referer)) {
					item.isInst = true;
					// An installed version code at or above item.ver counts as up to date:
					// installed 15 against ver 15 shows installed, installed 12 against ver 15
					// shows upgrade.
					if (FavFragment.getVersionCode(fragment.getActivity(), item.referer) >= item.ver) {
						item.isUpdate = false;
						holder.installedText.setBackgroundResource(R.drawable.ic_app_center_install);
						holder.installedText.setText(R.string.app_detail_btn_installed);
						holder.rightPart.setClickable(true);
						// setBackgroundResource can replace the padding with the drawable's own,
						// so the 10dp by 2dp padding is set after it in every branch.
						holder.installedText.setPadding(DensityUtils.dpToPx(fragment.getActivity(), 10), 
								DensityUtils.dpToPx(fragment.getActivity(), 2), 
								DensityUtils.dpToPx(fragment.getActivity(), 10), 
								DensityUtils.dpToPx(fragment.getActivity(), 2));
					} else {
						item.isUpdate = true;
						holder.installedText.setText(fragment.getString(R.string.app_detail_btn_upgrade));
						holder.installedText.setBackgroundResource(R.drawable.ic_app_center_install);
						holder.rightPart.setClickable(true);
						holder.installedText.setPadding(DensityUtils.dpToPx(fragment.getActivity(), 10), 
								DensityUtils.dpToPx(fragment.getActivity(), 2), 
								DensityUtils.dpToPx(fragment.getActivity(), 10), 
								DensityUtils.dpToPx(fragment.getActivity(), 2));
					}
				} else {
					item.isInst = false;
					item.isUpdate = false;
					if (fragment.itemsByReferer.containsKey(item.referer)) {
						holder.installedText.setText(fragment.getString(R.string.app_detail_btn_down));
						holder.installedText.setBackgroundResource(R.drawable.ic_app_center_install);
						holder.rightPart.setClickable(false);
						holder.installedText.setPadding(DensityUtils.dpToPx(fragment.getActivity(), 10), 
								DensityUtils.dpToPx(fragment.getActivity(), 2), 
								DensityUtils.dpToPx(fragment.getActivity(), 10), 
								DensityUtils.dpToPx(fragment.getActivity(), 2));
					} else {
						holder.installedText.setText(R.string.app_detail_btn_install);
						holder.installedText.setBackgroundResource(R.drawable.ic_app_center_install);
						holder.rightPart.setClickable(true);
						holder.installedText.setPadding(DensityUtils.dpToPx(fragment.getActivity(), 10), 
								DensityUtils.dpToPx(fragment.getActivity(), 2), 
								DensityUtils.dpToPx(fragment.getActivity(), 10), 
								DensityUtils.dpToPx(fragment.getActivity(), 2));
					}
				}
			} else {
				holder.percentText.setVisibility(View.VISIBLE);
				holder.percentText.setText(fragment.getString(R.string.install_ing));
				holder.installedText.setVisibility(View.GONE);
			}
		}

		// The placeholder clears a recycled row's old icon before the new one loads; the view is
		// tagged with its position, and the same position goes to AppIconCallback.
		holder.icon.setImageResource(R.drawable.ps_def);
		holder.icon.setTag(Integer.valueOf(position));
		fragment.imageLoader.displayImageWithListener(item.getIcon(), holder.icon, -1, new AppIconCallback(this, position));
		
		// An ishots value of 1 shows the hot badge; INVISIBLE rather than GONE keeps the badge's
		// space in the layout.
		if (item.getIshots() == 1) {
			holder.typeIcon.setImageResource(R.drawable.ic_app_center_hot);
			holder.typeIcon.setVisibility(View.VISIBLE);
		} else {
			holder.typeIcon.setVisibility(View.INVISIBLE);
		}

		holder.nameText.setText(item.getName());
		// 检查应用上次是否被卸载，如果被卸载，设置为未下载状态
		if (item.tp == 2 && FavFragment.isPackageInstalled(fragment.getActivity(), item.referer)) {
			item.isInst = true;
			if (!fragment.pluginDao.existsByReferer(item.referer)) {
				fragment.pluginDao.saveItem(item);
			}
		} else if (item.tp == 2 && fragment.pluginDao.findByReferer(item.referer) != null && fragment.pluginDao.findByReferer(item.referer).isInst) {
			fragment.pluginDao.setInstalled(item.referer, false);
			CacheUtils.deleteFile(item.icon_loc);
			CacheUtils.deleteFile(item.icon_sm_loc);
		}
		
		// The separate size view stays hidden; the size appears after clsname and a space in the
		// description line.
		holder.sizeText.setVisibility(View.GONE);
		holder.descText.setText(item.clsname + " " + item.size);

		// 软件列表点击
		holder.rightPart.setOnClickListener(new FavInstallClickListener(this, item));
		FavFragment.showIfHidden(holder.rightPart);
		
		return convertView;
	}
}
