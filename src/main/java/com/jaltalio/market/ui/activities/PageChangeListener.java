/*
 * Keeps the activity's tab strip and busy flag in step with the ViewPager: selecting a page
 * selects the matching tab, and busy is true while the pager is dragging or settling and false
 * once it is idle.
 */
package com.jaltalio.market.ui.activities;

import android.support.v4.view.ViewPager;

/**
 * 页面切换监听
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final AppCenterActivity activity;

    PageChangeListener(AppCenterActivity activity) {
        this.activity = activity;
	}

	@Override
    public final void onPageSelected(int position) {
        this.activity.selectTab(position);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    	if (state == ViewPager.SCROLL_STATE_IDLE) {
            this.activity.busy = false;
        } else {
            this.activity.busy = true;
        }
    }
}
