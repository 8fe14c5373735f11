/*
 * Relays pinch-scale callbacks from the platform scale detector to the owning detector's gesture
 * listener, which it reads at each call.
 */
package com.jaltalio.market.photoview.gesture;

import android.view.ScaleGestureDetector;

final class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    final ScaleDragGestureDetector owner;


    ScaleListener(ScaleDragGestureDetector owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        final float scaleFactor = detector.getScaleFactor();
        // A NaN or infinite factor is not passed on, and the scale detector is told the event was
        // not handled.
        if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
            return false;
        }
        owner.listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        // Always accepting the start lets every pinch begin scaling.
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
    }


}
