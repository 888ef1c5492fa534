/*
 * Swipes between pages can be refused in one or both horizontal directions: every touch passes
 * through shouldIntercept, and a refused event is neither intercepted nor handled by the pager.
 */
package com.mitabex.epub;

import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class PreventSwipeViewPager extends ViewPager {

    public enum SwipeDirection {
        LEFT, RIGHT, ALL, NONE
    }

    private SwipeDirection preventSwipeDirection = SwipeDirection.NONE;

    private float startX;

    public PreventSwipeViewPager(Context context) {
        super(context);
    }

    /**
     * ALL refuses every event and NONE refuses none. Otherwise the down position is recorded and
     * each move is judged by the sign of its distance from it: rightward (positive) moves are
     * refused for RIGHT and leftward ones for LEFT, and other actions pass.
     */
    private boolean shouldIntercept(MotionEvent ev) {
        if (preventSwipeDirection == SwipeDirection.ALL)
            return false;

        if (preventSwipeDirection == SwipeDirection.NONE)
            return true;

        // startX must come from the down event, since later moves are measured against it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startX = ev.getX();
            return true;
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            final float distance = ev.getX() - startX;
            if (distance > 0) {
                if (preventSwipeDirection == SwipeDirection.RIGHT)
                    return false;
            } else if (distance < 0) {
                if (preventSwipeDirection == SwipeDirection.LEFT)
                    return false;
            }
            return true;
        }

        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (shouldIntercept(ev)) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (shouldIntercept(ev)) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    public void setPreventSwipeDirection(final SwipeDirection direction) {
        this.preventSwipeDirection = direction;
    }
}
