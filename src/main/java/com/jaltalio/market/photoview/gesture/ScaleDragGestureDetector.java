/*
 * Adds pinch zoom to the pointer-tracking detector. Each event goes first to a platform
 * ScaleGestureDetector, whose callbacks reach the listener through ScaleListener, and then to the
 * drag and fling logic.
 */
package com.jaltalio.market.photoview.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

@TargetApi(8)
public final class ScaleDragGestureDetector extends PointerTrackingGestureDetector {

    /**
     * Built with a listener that points back at this detector, so scale callbacks use whichever
     * listener is set later.
     */
    protected final ScaleGestureDetector scaleDetector;

    public ScaleDragGestureDetector(Context context) {
        super(context);
        final ScaleListener scaleListener = new ScaleListener(this);
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    @Override
    public final boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Scale detection sees every event first; its return value is ignored and the superclass
        // result is returned.
        scaleDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
