/*
 * Common interface over the platform Scroller and OverScroller, so callers can start a fling, step
 * it with computeScrollOffset and read the current position whichever one is used.
 */
package com.jaltalio.market.photoview.scroller;

public abstract class AbstractScroller {
    public abstract boolean computeScrollOffset();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY);

    public abstract void forceFinished();

    public abstract int getCurrX();

    public abstract int getCurrY();

    public abstract boolean isFinished();
}
