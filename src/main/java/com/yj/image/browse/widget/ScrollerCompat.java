/*
 * Gives one fling-and-poll API over the platform scrollers: below Gingerbread a plain Scroller,
 * otherwise an OverScroller that may also run past the bounds by overX and overY. Callers start a
 * fling, then on each frame call computeScrollOffset and, while it returns true, read getCurrX and
 * getCurrY; forceFinished(true) stops the animation. Each wrapper owns one scroller and forwards
 * every call straight to it.
 */
package com.yj.image.browse.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;
import android.widget.Scroller;

public abstract class ScrollerCompat {
  
  /**
   * The wrapper is chosen once per instance from the running platform level.
   */
  public static ScrollerCompat create(Context context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
      return new ScrollerWrapper(context);
    } else {
      return new OverScrollerWrapper(context);
    }
  }
  
  /**
   * Advances the animation to the current time; returns true while it is still running, which is
   * when new positions should be read.
   */
  public abstract boolean computeScrollOffset();
  
  /**
   * Starts a fling from the start point with the given velocity in pixels per second, clamped to
   * the min and max bounds; overX and overY set how far past those bounds the OverScroller may
   * travel.
   */
  public abstract void fling(int startX, int startY, int velocityX, 
      int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY);
  
  /**
   * Passing true stops the current animation.
   */
  public abstract void forceFinished(boolean finished);
  
  public abstract int getCurrX();
  
  public abstract int getCurrY();
  
  private static class ScrollerWrapper extends ScrollerCompat {
    
    private Scroller scroller;
    
    public ScrollerWrapper(Context context){
      scroller = new Scroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
      return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX,
        int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
      // Scroller has no overscroll, so overX and overY are ignored
      scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    @Override
    public void forceFinished(boolean finished) {
      scroller.forceFinished(finished);
    }

    @Override
    public int getCurrX() {
      return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
      return scroller.getCurrY();
    }
  }
  
  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
  private static class OverScrollerWrapper extends ScrollerCompat {
    private OverScroller scroller;
    
    public OverScrollerWrapper(Context context) {
      scroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
      return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY,
        int minX, int maxX, int minY, int maxY, int overX, int overY) {
      scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY,
          maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
      scroller.forceFinished(finished);
    }

    @Override
    public int getCurrX() {
      return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
      return scroller.getCurrY();
    }
  }
}
