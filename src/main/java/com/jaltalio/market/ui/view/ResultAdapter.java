/*
 * Binds the search fragment's items to app_list_item_view rows, showing download progress, install
 * state and tags. Row state comes from the fragment's pluginsByReferer map, AppCenterActivity's
 * stringCache and pluginItems, the fragment's pluginStore and the package manager. While binding,
 * it writes isInst and isUpdate back into the item and keeps pluginStore in step. Each row's
 * action area gets an AppItemClickListener for its item.
 */
package com.jaltalio.market.ui.view;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.R;
import com.jaltalio.market.data.CacheUtils;
import com.jaltalio.market.data.DensityUtils;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;

final class ResultAdapter extends BaseAdapter {
	final SearchFragment fragment;

	ResultAdapter(SearchFragment searchFragment) {
		this.fragment = searchFragment;
	}

	public final int getCount() {
		return this.fragment.items == null ? 0 : this.fragment.items.size();
	}

	/**
	 * Returns null for every position; rows read fragment.items directly.
	 */
	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final void unregisterDataSetObserver(
			DataSetObserver observer) {
		// Null observers are skipped rather than passed to BaseAdapter.
		if (observer != null)
			super.unregisterDataSetObserver(observer);
	}

	@SuppressLint("ShowToast")
	public final View getView(int position, View convertView, ViewGroup parent) {
		final PluginItem item = (PluginItem) fragment.items.get(position);

		AppViewHolder holder;
		// A new row is inflated and its holder stored as the view tag; recycled rows reuse that
		// holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(
					R.layout.app_list_item_view, null);
			holder = new AppViewHolder(this);

			holder.name = (TextView) convertView.findViewById(R.id.app_name);
			holder.description = (TextView) convertView
					.findViewById(R.id.app_decription);
			holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.typeIcon = (ImageView) convertView
					.findViewById(R.id.app_type_img);
			holder.statusText = (TextView) convertView
					.findViewById(R.id.app_is_installed);
			holder.progressText = (TextView) convertView
					.findViewById(R.id.downPercent);
			holder.actionPart = (LinearLayout) convertView
					.findViewById(R.id.right_part);

			holder.hotTag = (TextView) convertView
					.findViewById(R.id.app_ishot);
			holder.firstTag = (TextView) convertView
					.findViewById(R.id.app_isfirst);
			holder.prizeTag = (TextView) convertView
					.findViewById(R.id.app_isprize);

			holder.description.setVisibility(View.VISIBLE);

			convertView.setTag(holder);
		} else {
			holder = (AppViewHolder) convertView.getTag();
		}
          
		// Three row states. While downloading, the row shows the connecting text while the URL is
		// in stringCache, else a percentage. A stored item listed in AppCenterActivity.pluginItems
		// shows the installing text. Otherwise the status button is shown.
		if(fragment.pluginsByReferer != null && fragment.pluginsByReferer.containsKey(item.referer)) {
			PluginItem downloadItem = (PluginItem) fragment.pluginsByReferer.get(item.referer);
			// Percent of bytes received: 512 of 2048 gives 25.
			int percent = (int) ((float) downloadItem.downSize / downloadItem.appSize * 100.0F);
			if(AppCenterActivity.stringCache.containsKey(item.url))
				holder.progressText.setText(fragment.getString(R.string.connect_ing));
			else
				holder.progressText.setText(percent + "%");
			holder.progressText.setVisibility(View.VISIBLE);
			holder.statusText.setVisibility(View.GONE);
    	}
    	else if(fragment.pluginStore.findByReferer(item.referer) != null && AppCenterActivity.pluginItems.containsKey(item.referer)) {
    		holder.progressText.setVisibility(View.VISIBLE);
    		holder.progressText.setText(fragment.getString(R.string.install_ing));
			holder.statusText.setVisibility(View.GONE);
    	} else {
    		holder.progressText.setText("0%");
    		holder.progressText.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.VISIBLE);
    	}

		// Show the placeholder, then tag the view with this position. ResultIconCallback only sets
		// the bitmap if the tag still matches, so a late load for a recycled row is dropped.
		holder.icon.setImageResource(R.drawable.ps_def);
		holder.icon.setTag(Integer.valueOf(position));
		fragment.imageLoader.displayImageWithListener(item.getIcon(), holder.icon, -1, new ResultIconCallback(this, position));

		// The first, prize and hot tags show only on value 1, and never on a topic row, which
		// carries specialItems.
		if ((item.isfirst == 1) && (item.specialItems == null)) {
			holder.firstTag.setVisibility(View.VISIBLE);
		} else
			holder.firstTag.setVisibility(View.GONE);
		if ((item.isprize == 1) && (item.specialItems == null)) {
			holder.prizeTag.setVisibility(View.VISIBLE);
		} else
			holder.prizeTag.setVisibility(View.GONE);
		if ((item.getIshots() == 1) && (item.specialItems == null)) {
			holder.hotTag.setText(fragment.getString(R.string.app_heat));
			holder.hotTag.setVisibility(View.VISIBLE);
		} else
			holder.hotTag.setVisibility(View.GONE);

		try {
			// Names are rendered as HTML; if that throws, the raw name is shown.
			holder.name.setText(Html.fromHtml(item.getName().toString()));
		} catch (Exception e) {
			holder.name.setText(item.getName());
		}

		holder.description.setText(item.clsname + " " + item.size);

		// For tp 2, an installed package is saved to pluginStore if it is absent. A stored record
		// marked installed whose package is gone is set to not installed, and its cached icons are
		// deleted.
		if (item.tp == 2) {
			if (AppUtils.isPackageInstalled(fragment.getActivity(), item.referer)) {
				item.isInst = true;
				if (!fragment.pluginStore.existsByReferer(item.referer))
					fragment.pluginStore.saveItem(item);
			} else if ((fragment.pluginStore.findByReferer(item.referer) != null)
					&& (fragment.pluginStore.findByReferer(item.referer).isInst)) {
				fragment.pluginStore.setInstalled(item.referer, false);
				CacheUtils.deleteFile(item.icon_loc);
				CacheUtils.deleteFile(item.icon_sm_loc);
			}
		}

		// An installed app shows the installed text when the device version is at least item.ver,
		// else the upgrade text; for example, device 10 against item.ver 12 sets isUpdate. An app
		// that is not installed shows the download text with its action area not clickable while
		// it is in pluginsByReferer, else the install text.
		if (SearchFragment.isPackageInstalled(fragment.getActivity(),
				item.referer)) {
			item.isInst = true;
			if (SearchFragment.getVersionCode(fragment.getActivity(),
					item.referer) >= item.ver) {
				item.isUpdate = false;
				holder.statusText.setBackgroundResource(R.drawable.ic_app_center_install);
				holder.statusText.setText(R.string.app_detail_btn_installed);
				holder.actionPart.setClickable(true);
				holder.statusText.setPadding(DensityUtils.dpToPx(fragment.getActivity(), 10.0F),DensityUtils.dpToPx(fragment.getActivity(), 2.0F),DensityUtils.dpToPx(fragment.getActivity(), 10.0F),DensityUtils.dpToPx(fragment.getActivity(), 2.0F));
			} else {
				item.isUpdate = true;
				holder.statusText.setText(fragment
						.getString(R.string.app_detail_btn_upgrade));
				holder.statusText.setBackgroundResource(R.drawable.ic_app_center_install);
				holder.actionPart.setClickable(true);
				holder.statusText.setPadding(DensityUtils.dpToPx(fragment.getActivity(), 10.0F),DensityUtils.dpToPx(fragment.getActivity(), 2.0F),DensityUtils.dpToPx(fragment.getActivity(), 10.0F),DensityUtils.dpToPx(fragment.getActivity(), 2.0F));
			}
		} else {
			item.isInst = false;
			item.isUpdate = false;
			if (fragment.pluginsByReferer.containsKey(item.referer)) {
				holder.statusText.setText(fragment
						.getString(R.string.app_detail_btn_down));
				holder.statusText.setBackgroundResource(R.drawable.ic_app_center_install);
				holder.actionPart.setClickable(false);
				holder.statusText.setPadding(DensityUtils.dpToPx(fragment.getActivity(), 10.0F),DensityUtils.dpToPx(fragment.getActivity(), 2.0F),DensityUtils.dpToPx(fragment.getActivity(), 10.0F),DensityUtils.dpToPx(fragment.getActivity(), 2.0F));
			} else {
				holder.statusText
						.setText(R.string.app_detail_btn_install);
				holder.statusText.setBackgroundResource(R.drawable.ic_app_center_install);
				holder.actionPart.setClickable(true);
				holder.statusText.setPadding(DensityUtils.dpToPx(fragment.getActivity(), 10.0F),DensityUtils.dpToPx(fragment.getActivity(), 2.0F),DensityUtils.dpToPx(fragment.getActivity(), 10.0F),DensityUtils.dpToPx(fragment.getActivity(), 2.0F));
			}
		}

		// The listener is replaced on every bind, so a recycled row acts on its current item.
		holder.actionPart.setOnClickListener(new AppItemClickListener(this, item));

		return convertView;
	}
}
