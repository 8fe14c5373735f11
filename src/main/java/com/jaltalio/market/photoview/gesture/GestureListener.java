/*
 * Callbacks that a detector invokes with drag deltas, fling velocities and scale factors around a
 * focus point.
 */
package com.jaltalio.market.photoview.gesture;

public interface GestureListener {

    public void onDrag(float dx, float dy);

    public void onFling(float velocityX, float velocityY);

    public void onScale(float scaleFactor, float focusX, float focusY);
}
