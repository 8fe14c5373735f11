/*
 * A Gallery that decides when to take a touch gesture away from its children. It records where the
 * touch went down, leaves moves within the system touch slop to the children, and takes over only
 * drags that are clearly horizontal. Vertical and diagonal drags stay with child views.
 */
package com.jaltalio.market.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Gallery;

public final class TouchInterceptGallery extends Gallery {
	private float downX;
    private float downY;
    private float touchSlop;

    protected TouchInterceptGallery() {
		super(null);
	}

    public TouchInterceptGallery(Context context) {
        this(context, null);
    }

    public TouchInterceptGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        // touchSlop is set only here; the one-argument constructor reaches it through this one.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    
	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
	    case MotionEvent.ACTION_DOWN: 
	         downX = ev.getX();
	         downY = ev.getY();
	         // The down event is also fed to the gallery's own touch handling, so it has a start
	         // point if it later takes over the drag.
	         super.onTouchEvent(ev);
	         break;
	    case MotionEvent.ACTION_MOVE: {
	         float distanceX = Math.abs(ev.getX() - downX);
	         float distanceY = Math.abs(ev.getY() - downY);
	         // Past the slop, horizontal travel must exceed twice the vertical: 50 px across and
	         // 20 px down is intercepted, while 50 across and 30 down is not.
	         if (distanceX < touchSlop && distanceY < touchSlop) {
	             return false;
	         }
	         // intercept only clearly horizontal drags
	         if (distanceY * 2 < distanceX)
	             return true;
	    }
	}
	// Up, cancel and any other actions fall through to not intercepting.
	return false;
   }
}
