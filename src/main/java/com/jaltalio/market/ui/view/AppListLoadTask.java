/*
 * Loads the list for an AppListFragment off the UI thread and then applies it to the fragment's
 * list view. For page types below 3 it passes the requested page to the fragment's loadItems. For
 * page type 3 it downloads a topic list only while AppCenterActivity.isFirstRun is set, drops
 * entries already installed, and shows the rest in the grid dialog. onPreExecute shows the
 * progress view and onPostExecute hides it, stores the result in fragment.items, switches
 * pull-to-load on or off, and hands caching to SaveListRunnable.
 */
package com.jaltalio.market.ui.view;

import android.os.AsyncTask;
import android.view.View;

import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;

import java.util.List;

final class AppListLoadTask extends AsyncTask<Integer, Integer, List<PluginItem>> {
	final AppListFragment fragment;

	AppListLoadTask(AppListFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	protected List<PluginItem> doInBackground(Integer... params) {
		List<PluginItem> items = null;
		// Page types 0 to 2 fetch a page; type 3 downloads only on first run. Any other case
		// leaves items null, so onPostExecute turns pull-to-load off.
		if (fragment.pageType < 3)
		{
			items = fragment.loadItems(params[0]);
		} else if (fragment.pageType == 3 && AppCenterActivity.isFirstRun) {
			
			final String url = "https://cdn.market.example/download/appdata/" + AppUtils.getChannel(fragment.getActivity()) + "_topic_one.zip";
			fragment.getActivity();
        	items = AppListFragment.downloadItems(url);
        	// The flag is cleared even when the download returned null, so later type-3 loads skip
        	// the download whether or not this one succeeded.
        	AppCenterActivity.isFirstRun = false;
        	if (items != null)
        	{
        		// Walking from the end means remove(i) only shifts elements already visited, so no
        		// index is skipped.
        		for (int i = items.size() - 1; i >= 0; i--)
        		{
        			if (AppListFragment.isInstalled(fragment.getActivity(), items.get(i).referer))
        			{
        				items.remove(i);
        			} else {
        				// Only entries that are not installed survive, and each of them gets
        				// ischeckbox set to 1.
        				items.get(i).ischeckbox = 1;
        			}
        		}
        	}
		}
		return items;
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
		if (fragment.pageType == 3)
		{
			// The dialog opens only for a non-empty type-3 result, and it opens before the list
			// state below is updated.
			if (result != null && result.size() > 0) {
				fragment.gridDialog.setItems(result);
				fragment.gridDialog.create().show();
			}
		}
		if (fragment.appList != null)
		{
			if (result != null)
			{
			  // The result replaces fragment.items outright; the adapter reads that field
			  // directly, so notifyDataSetChanged below is what makes the list redraw.
			  fragment.items = result;
			  // Scrolling to the top and making the list visible happen only for a category
			  // listing (classId > 0) on page types 0 to 2.
			  if (fragment.classId > 0 && fragment.pageType < 3)
			  {
				  fragment.appList.setSelection(0);
				  fragment.appList.setVisibility(View.VISIBLE);
			  }
			  if (fragment.items != null && fragment.items.size() != 0)
			  {
                  if (fragment.listAdapter != null)
                  {
                     fragment.listAdapter.notifyDataSetChanged();
                  }
                  // Pull-to-load is switched on for category lists or for page types 0 and 1; for
                  // example, page type 2 with classId 0 leaves the current setting unchanged.
                  if ((fragment.classId > 0 || fragment.pageType < 2) && !fragment.appList.isPullLoadEnabled())
                  {
			         fragment.appList.setPullLoadEnable(true);
                  }
			  } else {
				  fragment.appList.setPullLoadEnable(false);
			  }
			  
			  // The runnable reads fragment.items when it runs, not the list captured at this
			  // point.
			  try {
				  // 存缓存
				  AppUtils.runInBackground(new SaveListRunnable(this));
			  } catch (Exception e) {
				e.printStackTrace();
			  }
			} else {
			  fragment.appList.setPullLoadEnable(false);
			}
			
			if (fragment.loadProgress != null)
			{
				fragment.loadProgress.setVisibility(View.GONE);
				
				if(fragment.pageType == 3 && fragment.llTextView != null){
					
					// The badge count comes from the hosting activity's plugin list, so the
					// fragment must sit in AppCenterActivity; a null list keeps the previous mode
					// value.
					List<PluginItem>  updateList = ((AppCenterActivity) fragment.getActivity()).getPluginList();
					if(updateList != null){
						fragment.mode = updateList.size();
					}
					
					// A count of zero hides the badge; a mode of 4 shows the text "4".
					if(fragment.mode > 0){
						fragment.llTextView.setVisibility(View.VISIBLE);
						fragment.llTextView.setText(""+fragment.mode);
					}else{
						fragment.llTextView.setVisibility(View.GONE);
					}	
				}
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (fragment.loadProgress != null)
		{
			fragment.loadProgress.setVisibility(View.VISIBLE);
		}
	}
}
