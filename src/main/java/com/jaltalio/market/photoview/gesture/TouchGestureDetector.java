/*
 * Turns single-pointer touch events into drag and fling callbacks. A down records the start
 * position and begins velocity tracking. Moves become a drag once the pointer has travelled the
 * touch slop, and from then on each move reports its delta. An up after a drag computes the
 * velocity and reports a fling if it is fast enough. Subclasses change which coordinates are read
 * by overriding getEventX/getEventY.
 */
package com.jaltalio.market.photoview.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class TouchGestureDetector implements GestureDetector {

    /**
     * Both thresholds come from the device's view configuration, scaled to pixels.
     */
    final float minFlingVelocity;
    final float touchSlop;
    /**
     * Position at the down or at the last reported drag step; deltas are measured from here.
     */
    float lastX;
    float lastY;
    protected GestureListener listener;
    /**
     * Created on down and recycled and cleared on up or cancel, so it is null between gestures.
     */
    private VelocityTracker velocityTracker;
    /**
     * Stays false within a gesture until movement passes the touch slop.
     */
    private boolean dragging;


    @Override
    public final void setListener(GestureListener listener) {
        this.listener = listener;
    }

    public TouchGestureDetector(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    float getEventX(MotionEvent event) {
        return event.getX();
    }

    float getEventY(MotionEvent event) {
        return event.getY();
    }

    @Override
    public boolean isScaling() {
        return false;
    }

    @Override
    public final boolean isDragging() {
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action is not masked, so down and up events of extra pointers match no case and only
        // the final return applies to them.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(event);
                }

                this.lastX = getEventX(event);
                this.lastY = getEventY(event);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = getEventX(event);
                final float y = getEventY(event);
                final float dx = x - lastX;
                final float dy = y - lastY;
                if (!dragging) {
                    // Example: with a touch slop of 8 px, a move of dx 6, dy 6 gives a distance of
                    // about 8.49, so dragging starts and this same move is reported.
                    dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                }
                if (dragging) {
                    // lastX/lastY advance only while dragging, so before the slop is crossed the
                    // distance is measured from the down point.
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;

                    // Movements are recorded only once dragging, so motion inside the slop does
                    // not count toward the velocity.
                    if (null != velocityTracker) {
                        velocityTracker.addMovement(event);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (null != velocityTracker) {
                        lastX = getEventX(event);
                        lastY = getEventY(event);

                        velocityTracker.addMovement(event);
                        // A unit of 1000 gives velocities in pixels per second.
                        velocityTracker.computeCurrentVelocity(1000);
                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();
                        // A fling is reported when either axis reaches the minimum, and both
                        // velocities are negated before they are passed on.
                        if ((Math.max(Math.abs(vX), Math.abs(vY))) >= minFlingVelocity) {
                            listener.onFling(-vX, -vY);
                        }
                    }
                }
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        // Every event is reported as handled.
        return true;
    }

}
