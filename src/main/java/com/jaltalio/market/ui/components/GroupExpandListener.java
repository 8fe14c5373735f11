/*
 * Whenever a group in a download list expands, stores its position on the view and collapses every
 * other group. The position goes into finishedCount for the finished list and into
 * downloadingCount otherwise.
 */
package com.jaltalio.market.ui.components;

import android.widget.ExpandableListView;

import com.jaltalio.market.model.download.DownloadAdapter;

/**
 * 组展开监听器实现类
 */
final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
	final DownloadView downloadView;
	/** 标识是否为最终用户已完成的下载列表 */
	final boolean isLoadedList;
	final ExpandableListView listView;

	/**
	 * 构造方法
	 * 
	 * @param view
	 *            下载视图对象
	 * @param listView
	 *            目标展开视图的容器视图对象
	 * @param isLoadedList
	 *            标识列表是否为最终用户已完成的列表
	 */
	GroupExpandListener(DownloadView view,
		ExpandableListView listView, boolean isLoadedList) {
		this.downloadView = view;
		this.listView = listView;
		this.isLoadedList = isLoadedList;
	} // end constructor

	@Override
	public final void onGroupExpand(int groupPosition) {
		DownloadAdapter adapter = (DownloadAdapter)listView.getExpandableListAdapter();
		// Nothing is recorded or collapsed while the list has no adapter.
		if(adapter != null) {
			if(isLoadedList)
				downloadView.finishedCount = groupPosition;
			else
				downloadView.downloadingCount = groupPosition;
			/* 展开组标签时，收起其他所有组 */
			for(int i = 0 ; i < adapter.getGroupCount() ; i++) {
				// For example, expanding group 2 of 4 collapses groups 0, 1 and 3.
				if(groupPosition != i)
					listView.collapseGroup(i);
			}
		}
	} // end onGroupExpand
} // end class GroupExpandListener
