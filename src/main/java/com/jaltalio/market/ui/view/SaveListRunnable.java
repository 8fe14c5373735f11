/*
 * Writes the fragment's current items to the cache directory under the page type's entry in
 * currentTypeNames, adding "_" and the classId when classId is positive; for example, classId 7
 * appends "_7".
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.CacheUtils;

final class SaveListRunnable implements Runnable {
	final AppListLoadTask task;
	SaveListRunnable(AppListLoadTask task)
	{
		this.task = task;
	}
	@Override
	public final void run() {
		  task.fragment.getActivity();
		  CacheUtils.saveList(task.fragment.items, CacheUtils.getCacheDir(), 
	          task.fragment.currentTypeNames[task.fragment.pageType] + (task.fragment.classId <= 0 ? "" : "_" + task.fragment.classId));
	}
}
