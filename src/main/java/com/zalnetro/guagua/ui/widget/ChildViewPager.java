/*
 * A ViewPager that hands a horizontal drag to its parent when the user keeps swiping past the
 * first or last page, so an enclosing scrollable view can take the gesture. Both touch entry
 * points run handleMotionEvent first. It records the down point and measures horizontal travel on
 * each move. At an edge it re-allows parent interception and makes both entry points return false.
 */
package com.zalnetro.guagua.ui.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ChildViewPager extends ViewPager {
    // 触摸时按下的点
    private PointF downP = new PointF();
    // 触摸时当前的点
    private PointF curP = new PointF();

    /**
     * Pixels a finger must travel before a move counts as a swipe, taken from ViewConfiguration
     * for the current screen density.
     */
    private int touchSlop;

    private final static long POST_DELAY_TIME = 4000;

    public ChildViewPager(Context context) {
        super(context);
        init(context);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A true result means this pager declines the event, so the parent, now allowed to
        // intercept, receives the rest of the drag.
        if (handleMotionEvent(ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (handleMotionEvent(ev)) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Returns true only for a move whose horizontal travel from the last ACTION_DOWN exceeds
     * touchSlop toward a side with no page left. For example, with touchSlop 8, page 0 and the
     * finger 20 px to the right, dx is 20, which is above 8 and positive, so it returns true.
     */
    private boolean handleMotionEvent(MotionEvent ev) {
        int action = ev.getAction();
        curP.set(ev.getX(), ev.getY());

        // getAction is compared unmasked, so secondary-pointer down and up actions match neither
        // branch.
        if (action == MotionEvent.ACTION_DOWN) {
            downP.set(ev.getX(), ev.getY());
        } else if (action == MotionEvent.ACTION_MOVE) {
            // 获取到距离差
            int currentItem = this.getCurrentItem();
            // An adapter must be set before the first move. With count 0, only the first-page test
            // can match.
            int count = this.getAdapter().getCount();

            float dx = curP.x - downP.x;
            if (Math.abs(dx) > touchSlop) {
                if (currentItem == 0 && dx > 0) {
                    // 已到第一页继续右滑，让父view处理事件
                    requestDisallowInterceptTouchEvent(false);
                    return true;
                } else if (currentItem == count - 1 && dx < 0) {
                    // 已到最后一页继续左滑，道理同上
                    requestDisallowInterceptTouchEvent(false);
                    return true;
                }
            }

        }
        return false;
    }
}
