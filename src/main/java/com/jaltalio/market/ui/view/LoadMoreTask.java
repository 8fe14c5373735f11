/*
 * Fetches one more page for page types up to 2 and appends it to fragment.items. On a null or
 * empty result, fragment.pageNum is stepped back by one so the same page number is requested again
 * next time, and a toast is shown. Pull-to-load is turned off only when the network is up, so an
 * offline failure can be retried by pulling again. Either way the list's loading state is ended.
 */
package com.jaltalio.market.ui.view;

import android.os.AsyncTask;
import android.widget.Toast;

import com.jaltalio.market.HHApp;
import com.jaltalio.market.R;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.model.items.PluginItem;

import java.util.List;

final class LoadMoreTask extends AsyncTask<Integer, Integer, List<PluginItem>> {
	final AppListFragment fragment;

	LoadMoreTask(AppListFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	protected List<PluginItem> doInBackground(Integer... params) {
		List<PluginItem> items = null;
		// Page type 3 loads nothing; it returns null and takes the failure path.
		if (fragment.pageType <= 2)
		{
			items = fragment.loadItems(params[0]);
		}
		return items;
	}

	@Override
	protected void onPostExecute(List<PluginItem> result)
	{
		super.onPostExecute(result);
		
		if (fragment.appList != null)
		{
		  //result表示等出数据
		  if (result != null)
		  {
			  if (result.size() == 0)
			  {
				  fragment.pageNum--;
				  if(AppUtils.isNetworkAvailable(fragment.getActivity())){
					  fragment.appList.setPullLoadEnable(false);
				  }
				  Toast.makeText(fragment.getActivity(), HHApp.getAppContext().getString(R.string.app_center_toast_text), Toast.LENGTH_SHORT).show();
			  } else {
				  if (!fragment.appList.isPullLoadEnabled())
				  {
				      fragment.appList.setPullLoadEnable(true);
				  }
		          // The page is appended, not swapped in, so fragment.items must already hold a
		          // mutable list.
		          fragment.items.addAll(result);
		          if (fragment.listAdapter != null)
		          {
		             fragment.listAdapter.notifyDataSetChanged();
		          }
			  }
			  
		  } else {
			  fragment.pageNum--;
			  // Any exception from the toast or the list call is swallowed, so stopListLoading
			  // below still runs.
			  try {
			    Toast.makeText(fragment.getActivity(), HHApp.getAppContext().getString(R.string.app_center_toast_text), Toast.LENGTH_SHORT).show();
			    if(AppUtils.isNetworkAvailable(fragment.getActivity())){
					  fragment.appList.setPullLoadEnable(false);
				  }
			  } catch (Exception e) {
			  }
		  }
		  AppListFragment.stopListLoading(fragment);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
