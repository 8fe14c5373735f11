/*
 * Adapts the platform Scroller to AbstractScroller for flings without overscroll; every method
 * forwards to one Scroller built from the given context.
 */
package com.jaltalio.market.photoview.scroller;

import android.content.Context;
import android.widget.Scroller;

public final class ScrollerCompat extends AbstractScroller {

    private final Scroller scroller;


    public ScrollerCompat(Context context) {
        scroller = new Scroller(context);
    }

    @Override
    public final boolean computeScrollOffset() {
        // Updates the current position and returns true while the animation is still running;
        // callers read getCurrX/getCurrY after calling it.
        return scroller.computeScrollOffset();
    }

    @Override
    public final void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        // The resulting positions are clamped to the min/max bounds given here.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    @Override
    public final void forceFinished() {
        scroller.forceFinished(true);
    }

    @Override
    public final boolean isFinished() {
        return scroller.isFinished();
    }

    @Override
    public final int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public final int getCurrY() {
        return scroller.getCurrY();
    }

}
