/*
 * A ViewPager that leaves horizontal drags on a TouchInterceptGallery child to the gallery, so
 * swiping the gallery does not turn the page.
 */
package com.jaltalio.market.ui.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.jaltalio.market.ui.view.TouchInterceptGallery;

/**
 * 自定义ViewPager，内部的列表控件可以获取触摸事件，不影响ViewPager的左右滑动事件
 * 
 */
public class CustomViewPager extends ViewPager {

	private boolean needUpdate = false;

	public CustomViewPager(Context context) {
		this(context, null);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// Returning true tells ViewPager that the child can scroll by dx, so the pager does not
		// take over the drag.
		if (v instanceof TouchInterceptGallery) {
			// 图片廊自己处理左右滑动，所以返回true
			return true;
		}

		return super.canScroll(v, checkV, dx, x, y);
	}

}
