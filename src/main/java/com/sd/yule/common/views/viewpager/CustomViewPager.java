/*
 * Measures the horizontal speed of each swipe inside dispatchTouchEvent, which runs before the
 * pager's own touch handling, so a value set on ACTION_UP is already available to anything the
 * pager triggers for that same event. The VelocityTracker is obtained lazily on the first event,
 * fed every event, and recycled when the gesture ends.
 */
package com.sd.yule.common.views.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * ViewPager that records the horizontal speed (px/s, negative towards the left) of the last
 * swipe when the finger lifts, before the pager picks its page, so listeners can read it.
 */
public class CustomViewPager extends ViewPager {

    /**
     * Null between gestures; recycled on up or cancel and obtained again on the next event.
     */
    private VelocityTracker velocityTracker;
    private float speed = 0;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // A new gesture clears old samples and resets speed to 0, so a cancelled gesture leaves
        // speed at 0.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            velocityTracker.clear();
            speed = 0;
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                // Units of 1000 give pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                speed = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        // The event is always passed on; this class only observes touches.
        return super.dispatchTouchEvent(ev);
    }
}
