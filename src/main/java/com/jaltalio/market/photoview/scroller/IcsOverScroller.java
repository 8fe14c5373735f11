/*
 * Variant of the OverScroller wrapper whose computeScrollOffset goes straight to the platform
 * OverScroller, bypassing the parent's pending-fling check.
 */
package com.jaltalio.market.photoview.scroller;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(14)
public final class IcsOverScroller extends OverScrollerCompat {
    public IcsOverScroller(Context context) {
        super(context);
    }

    @Override
    public final boolean computeScrollOffset() {
        return overScroller.computeScrollOffset();
    }
}
