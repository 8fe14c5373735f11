/*
 * Handles a choice in the sort popup. Picking a new entry saves it as "DIR_ORDER_FLAG" and makes
 * it activity.sortOrder. Picking the current entry flips sortDescending and saves that as
 * "DIR_ORDER_ASC_FLAG". Either way, SortRefreshTask then reloads the files in the background.
 */
package com.jaltalio.market.ui.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jaltalio.market.cache.AppData;
import com.jaltalio.market.data.AppUtils;

final class SortOrderClickListener implements AdapterView.OnItemClickListener {
	SortOrderClickListener(ExDialogActivity dialogActivity, PopupWindow p, ListView l) {
		this.activity = dialogActivity;
		this.pop = p;
		this.list = l;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		pop.dismiss();
		// Example: with sortOrder 1, tapping row 1 only toggles the direction, while tapping row 2
		// sets sortOrder to 2 and keeps the direction.
		if (position != activity.sortOrder) {
			AppData.getInstance().getEditData().edit().putInt("DIR_ORDER_FLAG", position).commit();
			activity.sortOrder = position;
			((BaseAdapter)list.getAdapter()).notifyDataSetChanged();
		} else {
			activity.sortDescending = !activity.sortDescending;
			AppData.getInstance().getEditData().edit().putBoolean("DIR_ORDER_ASC_FLAG", activity.sortDescending).commit();
		}
		AppUtils.runInBackground(new SortRefreshTask(this));
	}
	
	private PopupWindow pop;
	private ListView list;
	ExDialogActivity activity; 
}
