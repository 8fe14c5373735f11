/*
 * Contract for detectors that take motion events, report whether a scale or drag is under way, and
 * call back a listener.
 */
package com.jaltalio.market.photoview.gesture;

import android.view.MotionEvent;

public interface GestureDetector {

    public boolean onTouchEvent(MotionEvent event);

    public boolean isScaling();

    public boolean isDragging();

    public void setListener(GestureListener listener);

}
