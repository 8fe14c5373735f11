/*
 * Extends the single-touch detector so that drag coordinates follow one chosen pointer during
 * multitouch. Each event first updates the tracked pointer id, handing it to another finger when
 * the tracked one lifts. The id is then converted to this event's pointer index, which the
 * overridden coordinate getters read while the base class handles the event.
 */
package com.jaltalio.market.photoview.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

@TargetApi(5)
public class PointerTrackingGestureDetector extends TouchGestureDetector {
    /**
     * Id of the pointer that drags follow; -1 between gestures.
     */
    private int activePointerId = -1;
    /**
     * Index of that pointer within the current event, refreshed on every event before the base
     * logic runs.
     */
    private int activePointerIndex = 0;

    public PointerTrackingGestureDetector(Context context) {
        super(context);
    }

    @Override
    final float getEventX(MotionEvent event) {
        float x;
        try {
            // If reading by index throws, the primary pointer's coordinate is used instead.
            x = event.getX(this.activePointerIndex);
        } catch (Exception e) {
            x = event.getX();
        }
        return x;
    }

    @Override
    final float getEventY(MotionEvent event) {
        float y;
        try {
            y = event.getY(this.activePointerIndex);
        } catch (Exception e) {
            y = event.getY();
        }
        return y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int ptrIdx;
        int newPtrIdx;
        // Masking strips the pointer index, so pointer-up events reach their case.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.activePointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Reads which pointer lifted from the index bits of the action.
                ptrIdx = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                if (event.getPointerId(ptrIdx) == this.activePointerId) {
                    // When the tracked pointer lifts, tracking moves to index 1 if it was index 0
                    // and to index 0 otherwise. lastX/lastY are reset to that pointer, so the next
                    // move does not report a jump as a drag delta.
                    if (ptrIdx == 0) {
                        newPtrIdx = 1;
                    } else {
                        newPtrIdx = 0;
                    }
                    this.activePointerId = event.getPointerId(newPtrIdx);
                    this.lastX = event.getX(newPtrIdx);
                    this.lastY = event.getY(newPtrIdx);
                    break;
                }
                break;
        }
        // With no active gesture, pointer id 0 is looked up instead.
        ptrIdx = this.activePointerId;
        if (this.activePointerId == -1) {
            ptrIdx = 0;
        }
        this.activePointerIndex = event.findPointerIndex(ptrIdx);
        // The base logic runs only after activePointerIndex is set, so getEventX/getEventY read
        // the right pointer for this event.
        return super.onTouchEvent(event);
    }
}
