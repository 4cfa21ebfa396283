/*
 * Subclasses the support ViewPager only to guard touch interception. Returning false from the
 * catch means the pager does not take over, so the event goes on to the child view.
 */
package com.yj.image.browse.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the large pictures. A pinch in a PhotoView can hand ViewPager a pointer it no longer
 * has, and its onInterceptTouchEvent then throws IllegalArgumentException; that event is left to
 * the child.
 */
public class HackyViewPager extends ViewPager {

  public HackyViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    try {
      return super.onInterceptTouchEvent(ev);
    } catch (IllegalArgumentException e) {
      return false;
    }
  }
}
