/*
 * ViewPager that ignores swipe gestures while noScroll is true, which is the default, so pages
 * change only through setCurrentItem. That method always jumps without smooth scrolling.
 */
package com.elviro.annetconsultation.activity.main;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不可滚动的ViewPager
 */

public class NoScrollViewPager extends ViewPager
{
    private boolean noScroll = true;

    public NoScrollViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // With noScroll true this returns false without calling super, so the pager never takes
        // touches away from its children.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch(ev.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            return !noScroll && super.onTouchEvent(ev);
        case MotionEvent.ACTION_MOVE:
            return !noScroll && super.onTouchEvent(ev);
        case MotionEvent.ACTION_CANCEL:
            break;
        case MotionEvent.ACTION_UP:
            break;
        default:
            break;
        }
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item)
    {
        super.setCurrentItem(item, false);
    }

    /**
     * Passing false restores normal swiping through the superclass handlers.
     */
    public void setNoScroll(boolean noScroll)
    {
        this.noScroll = noScroll;
    }
}
