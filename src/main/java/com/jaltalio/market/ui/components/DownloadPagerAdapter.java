/*
 * Pages a fixed list of views for the download screen's ViewPager, using each page's own view as
 * its key object.
 */
package com.jaltalio.market.ui.components;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public final class DownloadPagerAdapter extends PagerAdapter {
	 
	final DownloadView view;
	private ArrayList<View> pages;

	public DownloadPagerAdapter(DownloadView view, ArrayList pages) {
		this.view = view;
		this.pages = pages;
	}

	@Override
	public final int getCount() {
		return pages.size();
	}

	@Override
	public final boolean isViewFromObject(View v, Object o) {
		return v == o;
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pages.get(position));
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		View v = pages.get(position);
		// Each time the pager instantiates a page, DownloadView marks it selected and reloads
		// counts before the view is added. The pager also instantiates pages next to the visible
		// one.
		view.selectPage(v, position);
		view.loadCounts();
		((ViewPager) container).addView(v);
		return v;
	}
}
