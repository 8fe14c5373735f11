/*
 * Opens the tapped tile's PluginItem through the hosting AppCenterActivity, reading the item from
 * the view's tag and ignoring untagged views. The cast requires the fragment to be hosted by
 * AppCenterActivity.
 */
package com.jaltalio.market.ui.view;

import android.view.View;

import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;

 final class SpecialItemClickListener implements View.OnClickListener {
	final SpecialItemAdapter adapter;
	SpecialItemClickListener(SpecialItemAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View v)
	{
	  if (v != null && v.getTag() != null)
	  {
		 PluginItem item = (PluginItem) v.getTag();
		 ((AppCenterActivity)adapter.fragment.getActivity()).openPlugin(item);
	  }
	}
}
