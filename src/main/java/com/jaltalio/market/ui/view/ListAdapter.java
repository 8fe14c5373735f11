/*
 * Builds each row of the fragment's app list from fragment.items, which it reads directly rather
 * than copying. A row shows a download percentage, an installing label or an action button, chosen
 * from the fragment's downloadingItems map, its plugin database and AppCenterActivity's static
 * maps. Entries with specialItems render as a nested grid backed by SpecialItemAdapter instead of
 * the detail row. Icons load asynchronously through IconLoadCallback, and the action area gets a
 * new InstallClickListener on every bind.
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
import com.jaltalio.market.data.DensityUtils;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;

final class ListAdapter extends BaseAdapter {
	final AppListFragment fragment;
	ListAdapter(AppListFragment frag)
	{
		super();
		fragment = frag;
	}
	@Override
	public final int getCount() {
		// A null list counts as empty, so the list can be bound before the first load finishes.
		return fragment.items == null ? 0 : fragment.items.size();
	}

	@Override
	public final Object getItem(int postion) {
		return fragment.items == null ? null : fragment.items.get(postion);
	}

	@Override
	public final long getItemId(int postion) {
		// Ids are positions, so they change whenever the list is replaced or grows.
		return postion;
	} 

    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer)
    {
        // Null observers are ignored instead of being passed to the base class.
        if (observer != null)
        {
            super.unregisterDataSetObserver(observer);
        }
    }
    
	@SuppressLint("ShowToast")
	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		// Unlike getCount, this assumes items is non-null, since views are only requested while
		// getCount is positive.
		PluginItem app = fragment.items.get(position);
		ViewHolder vHolder;
		// New rows get a ViewHolder tag and recycled rows reuse it, so every visibility below is
		// set on both branches to clear what the previous item left behind.
		if (convertView == null) {
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.app_list_item_view, null);
			vHolder = new ViewHolder(this);

			vHolder.detailLayout = convertView.findViewById(R.id.app_detail_layout);
			vHolder.nameText = (TextView)convertView.findViewById(R.id.app_name);
			vHolder.descText = (TextView)convertView.findViewById(R.id.app_decription);
			vHolder.iconImage = (ImageView)convertView.findViewById(R.id.app_icon);
			vHolder.typeImage = (ImageView)convertView.findViewById(R.id.app_type_img);
			vHolder.installedText = (TextView)convertView.findViewById(R.id.app_is_installed);
			vHolder.percentText = (TextView)convertView.findViewById(R.id.downPercent);
			vHolder.rightPart = (LinearLayout)convertView.findViewById(R.id.right_part);
			vHolder.specialGrid = (NoScrollGridView)convertView.findViewById(R.id.app_special_gridview);
			vHolder.viewLine = (LinearLayout)convertView.findViewById(R.id.view_line);
			vHolder.hotText = (TextView)convertView.findViewById(R.id.app_ishot);
			vHolder.firstText = (TextView)convertView.findViewById(R.id.app_isfirst);
			vHolder.prizeText = (TextView)convertView.findViewById(R.id.app_isprize);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		PluginItem install = null;
		if (fragment.downloadingItems != null && fragment.downloadingItems.containsKey(app.referer))
		{
			PluginItem item = fragment.downloadingItems.get(app.referer);
			// The percentage is downSize over appSize. For example, 3,000 of 12,000 gives 25.0 and
			// shows "25%"; float division keeps that from truncating to 0.
			float percentage = (float) item.downSize / item.appSize * 100;
			final int percent = (int) percentage;
			// While the URL is still in stringCache, the connecting text replaces the percentage.
			if (AppCenterActivity.stringCache.containsKey(app.url))
			{
				vHolder.percentText.setText(fragment.getString(R.string.connect_ing));
			} else {
				vHolder.percentText.setText(percent+"%");
			}
			vHolder.percentText.setVisibility(View.VISIBLE);
			vHolder.installedText.setVisibility(View.GONE);
		} else {
			// install is kept so the tp 2 check below does not save a second database record for
			// this referer.
			install = fragment.pluginDatabase.findByReferer(app.referer);
			// A database record plus an entry in pluginItems marks the package as being installed.
			if (install != null && AppCenterActivity.pluginItems.containsKey(app.referer))
			{
				vHolder.percentText.setVisibility(View.VISIBLE);
				vHolder.percentText.setText(fragment.getString(R.string.install_ing));
				vHolder.installedText.setVisibility(View.GONE);
			} else {
				vHolder.percentText.setText("0%");
				vHolder.percentText.setVisibility(View.GONE);
				vHolder.installedText.setVisibility(View.VISIBLE);
			}
		}

		// The separator line shows only on page type 2 while the list itself is hidden.
		if (fragment.pageType == 2 && fragment.appList.getVisibility() != View.VISIBLE)
		{
			AppListFragment.setViewVisible(vHolder.viewLine, true);
		} else {
			AppListFragment.setViewVisible(vHolder.viewLine, false);
		}
		
		if (app.specialItems != null)
		{
			SpecialItemAdapter spAdapter;
			// The grid adapter is created once per row view and then refilled, so recycled rows
			// keep it and only its items change.
			if (vHolder.specialGrid.getAdapter() == null)
			{
				spAdapter = new SpecialItemAdapter(fragment, app.specialItems);
				vHolder.specialGrid.setAdapter(spAdapter);
			}
			spAdapter = (SpecialItemAdapter) vHolder.specialGrid.getAdapter();
			spAdapter.items.clear();
			spAdapter.items.addAll(app.specialItems);
			spAdapter.notifyDataSetChanged();
			AppListFragment.setViewVisible(vHolder.specialGrid, true);
			// special entries show only the grid, not the detail row
			AppListFragment.setViewVisible(vHolder.detailLayout, false);
			// Returning here skips the icon, badge and button binding, which special rows do not
			// show.
			return convertView;
		} else {
			AppListFragment.setViewVisible(vHolder.specialGrid, false);
			AppListFragment.setViewVisible(vHolder.detailLayout, true);
		}
		
		// On page type 2 with no class, rows act as category headers: they show the class name and
		// hide the description and the action area.
		boolean asHeader = fragment.classId <= 0 && fragment.pageType == 2;
		// The default icon goes in first, so a recycled row never shows the previous item's icon
		// while the new one loads.
		vHolder.iconImage.setImageResource(R.drawable.ps_def);
		// IconLoadCallback compares this position tag before applying the bitmap.
		vHolder.iconImage.setTag(position);
		if (fragment.pageType != 3)
		{
			fragment.imageLoader.displayImageWithListener(app.getIcon(), vHolder.iconImage, -1, new IconLoadCallback(this, position));
		}
		
		//如果“是新包”
		if(app.isfirst == 1 && app.specialItems == null){
			vHolder.firstText.setVisibility(View.VISIBLE);
		}else{
			vHolder.firstText.setVisibility(View.GONE);
		}
		
		//如果“有奖励”
		if(app.isprize == 1 && app.specialItems == null){
			vHolder.prizeText.setVisibility(View.VISIBLE);
		}else{
			vHolder.prizeText.setVisibility(View.GONE);
		}
		
		
		// Page type 1 and types other than 2 badge hot entries; page type 2 badges best entries
		// with the new text instead.
		if (fragment.pageType == 1)
		{
			if (app.getIshots() == 1 && app.specialItems == null)
			{
				vHolder.hotText.setText(fragment.getString(R.string.app_heat));
				vHolder.hotText.setVisibility(View.VISIBLE);
			} else {
				vHolder.hotText.setVisibility(View.GONE);
			}
		} else if (fragment.pageType == 2) {
			if (app.getIsbest() == 1 && app.specialItems == null)
			{
				vHolder.hotText.setText(fragment.getString(R.string.app_new));
				vHolder.hotText.setVisibility(View.VISIBLE);
			} else {
				vHolder.hotText.setVisibility(View.GONE);
			}
		} else {
			if (app.getIshots() == 1 && app.specialItems == null)
			{
				vHolder.hotText.setText(fragment.getString(R.string.app_heat));
				vHolder.hotText.setVisibility(View.VISIBLE);
			} else {
				vHolder.hotText.setVisibility(View.GONE);
			}
		}

		if (fragment.pageType != 1)
		{
			vHolder.nameText.setText(asHeader ? app.clsname : app.getName());
		} else {
			// Page type 1 numbers rows from 1; position 0 shows "1.Name".
			vHolder.nameText.setText((position+1)+"."+(asHeader ? app.clsname : app.getName()));
		}
		vHolder.descText.setText(app.clsname+ " " + app.size);
		AppListFragment.setViewVisible(vHolder.descText, !asHeader);

        // For tp 2, the installed flag is checked against the device on each bind, and an
        // installed app with no database record is saved once.
        if (app.tp == 2)
        {
        	boolean appExsit = AppListFragment.isInstalled(fragment.getActivity(),app.referer);
            if (appExsit && app != null)
            {
                app.isInst = true;
                if (!fragment.pluginDatabase.existsByReferer(app.referer) && install == null)
                {
                	fragment.pluginDatabase.saveItem(app);
                }
            } else {
               app.isInst = false;
            }
        }

        if(app.isInst){
            // An installed version at or above app.ver counts as current; a lower version sets
            // isUpdate, which makes InstallClickListener install instead of launch.
            if (AppListFragment.getVersionCode(fragment.getActivity(), app.referer) >= app.ver) {
            	app.isUpdate = false;
            	vHolder.installedText.setBackgroundResource(R.drawable.ic_app_center_install);
    			vHolder.installedText.setText(fragment.getString(R.string.app_detail_btn_installed));  
    			vHolder.rightPart.setClickable(true);
    			// Every state uses the same padding: 10dp left and right, 2dp top and bottom.
    			vHolder.installedText.setPadding(DensityUtils.dpToPx(fragment.getActivity(),10),
 			               DensityUtils.dpToPx(fragment.getActivity(),2), DensityUtils.dpToPx(fragment.getActivity(),10), DensityUtils.dpToPx(fragment.getActivity(),2));
           } else {
	            vHolder.installedText.setText(fragment.getString(R.string.app_detail_btn_upgrade));
	            app.isUpdate = true;
	            vHolder.installedText.setBackgroundResource(R.drawable.ic_app_center_install);
	        	vHolder.rightPart.setClickable(true);
	        	vHolder.installedText.setPadding(DensityUtils.dpToPx(fragment.getActivity(),10),
          			    DensityUtils.dpToPx(fragment.getActivity(),2), DensityUtils.dpToPx(fragment.getActivity(),10), DensityUtils.dpToPx(fragment.getActivity(),2));
           }
        } else {
        	app.isUpdate = false;
        	vHolder.installedText.setText(R.string.app_detail_btn_install);  
        	vHolder.installedText.setBackgroundResource(R.drawable.ic_app_center_install);
        	vHolder.rightPart.setClickable(true);
        	vHolder.installedText.setPadding(DensityUtils.dpToPx(fragment.getActivity(),10),
          			    DensityUtils.dpToPx(fragment.getActivity(),2), DensityUtils.dpToPx(fragment.getActivity(),10), DensityUtils.dpToPx(fragment.getActivity(),2));
        }
			
		// A new listener on each bind makes it hold the item this recycled row now shows.
		vHolder.rightPart.setOnClickListener(new InstallClickListener(this, app));
		
		AppListFragment.setViewVisible(vHolder.rightPart, !asHeader && fragment.pageType != 3);

		return convertView;
	}
	

}
