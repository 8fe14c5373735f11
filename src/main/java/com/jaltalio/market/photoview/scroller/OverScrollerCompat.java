/*
 * Adapts the platform OverScroller to AbstractScroller. Flings start with no overscroll range, so
 * the position stays within the given bounds. Each method forwards to the overScroller field,
 * which the subclass also uses.
 */
package com.jaltalio.market.photoview.scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

@TargetApi(9)
public class OverScrollerCompat extends AbstractScroller {
    /**
     * Protected so that the subclass can step it directly.
     */
    protected final OverScroller overScroller;

    /**
     * While set, the next computeScrollOffset advances the scroller one extra time before the
     * reported step, then clears the flag.
     */
    private boolean flingPending = false;

    public OverScrollerCompat(Context context) {
        overScroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        if (this.flingPending) {
            this.overScroller.computeScrollOffset();
            this.flingPending = false;
        }
        return this.overScroller.computeScrollOffset();
    }

    @Override
    public final void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        // The two trailing zeros are the horizontal and vertical overscroll distances, so the
        // fling stops at the min/max bounds.
        this.overScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
    }

    @Override
    public final void forceFinished() {
        // Passing true stops the animation at its current position.
        this.overScroller.forceFinished(true);
    }

    @Override
    public final boolean isFinished() {
        return this.overScroller.isFinished();
    }

    @Override
    public final int getCurrX() {
        return this.overScroller.getCurrX();
    }

    @Override
    public final int getCurrY() {
        return this.overScroller.getCurrY();
    }
}
