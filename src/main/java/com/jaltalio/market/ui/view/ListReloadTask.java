/*
 * Reloads the fragment's list from the given page in the background, replaces fragment.items with
 * the result, and ends the list's loading state. A null or empty result turns pull-to-load off; a
 * non-empty one turns it on and notifies the adapter. Unlike AppListLoadTask it runs for every
 * page type, shows no progress view and writes no cache.
 */
package com.jaltalio.market.ui.view;

import android.os.AsyncTask;

import com.jaltalio.market.model.items.PluginItem;

import java.util.List;

final class ListReloadTask extends AsyncTask<Integer, Integer, List<PluginItem>> {
	final AppListFragment fragment;

	ListReloadTask(AppListFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	protected List<PluginItem> doInBackground(Integer... params) {
		return fragment.loadItems(params[0]);
	}
	
	@Override
    protected void 	onProgressUpdate(Integer... values)
    {
    	super.onProgressUpdate(values);
    }
    
	@Override
	protected void onPostExecute(List<PluginItem> result)
	{
		super.onPostExecute(result);
		
		if (fragment.appList != null){
			
		  //result表示等出数据
		  if (result != null)
		  {
			  fragment.items = result;
			  if (fragment.items != null && fragment.items.size() != 0)
			  {
				   if (fragment.listAdapter != null)
	               {
				       fragment.listAdapter.notifyDataSetChanged();
	               }
				   if (!fragment.appList.isPullLoadEnabled())
		           {
		               fragment.appList.setPullLoadEnable(true);
		           }
			  } else {
				  fragment.appList.setPullLoadEnable(false);
			  }
		  } else {
			  fragment.appList.setPullLoadEnable(false);
		  }
		  // This runs whether or not data arrived, so the loading indicator stops whenever the
		  // list view exists.
		  AppListFragment.stopListLoading(fragment);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
