/*
 * Keeps the download view in step with the pager. On each page selection it moves the tab cursor;
 * if a refresh was requested, it also reloads that page's list and the counts, then clears the
 * request.
 */
package com.jaltalio.market.ui.components;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {

	final DownloadView view;

	PageChangeListener(DownloadView view) {
		this.view = view;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		// The cursor moves before currentPage is updated, since setCursorImg animates from the old
		// page.
		view.setCursorImg(position);
		view.currentPage = position;
		if (view.pendingRefresh) {
			view.selectPage(view.viewPager, position);
			view.loadCounts();
			view.pendingRefresh = false;
		}
	}

}
