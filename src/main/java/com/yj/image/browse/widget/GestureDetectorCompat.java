/*
 * Turns raw touch events into drag, fling and pinch-scale callbacks on a GestureListener, choosing
 * an implementation by platform level. create builds one of three nested detectors and attaches
 * the listener, and the caller then feeds every MotionEvent to onTouchEvent. The detectors form a
 * chain: the scaling one passes each event to a ScaleGestureDetector, then to the multi-pointer
 * one, which picks the pointer to follow and then runs the base single-pointer drag and fling
 * logic. The base logic keeps the last position, a drag flag and a VelocityTracker across calls,
 * so events must arrive in stream order, starting with a down.
 */
package com.yj.image.browse.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class GestureDetectorCompat {
  
  /**
   * Set only by create before the detector is returned, and called by the base touch logic on
   * drags and flings.
   */
  GestureListener listener;
  static final String TAG = "VersionedGestureDetector";
  
  public interface GestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
  }
  
  /**
   * Below Eclair a single-pointer detector is used, below Froyo one that tracks a chosen pointer,
   * and otherwise one that also reports pinch scaling; since the nested classes are private, this
   * is the only way to get an instance.
   */
  public static GestureDetectorCompat create(Context context,
      GestureListener listener) {
    GestureDetectorCompat detector;
    int version = Build.VERSION.SDK_INT;
    if (version < Build.VERSION_CODES.ECLAIR) {
      detector = new BaseGestureDetector(context);
    } else if (version < Build.VERSION_CODES.FROYO) {
      detector = new MultiPointerGestureDetector(context);
    } else {
      detector = new ScalingGestureDetector(context);
    }
    detector.listener = listener;
    return detector;
  }

  /**
   * True while a pinch-scale gesture is running; only the scaling detector can report true, the
   * others always return false.
   */
  public abstract boolean isInProgress();

  public abstract boolean onTouchEvent(MotionEvent ev);

  private static class BaseGestureDetector extends GestureDetectorCompat {
    /**
     * Position of the last delivered drag step, or of the down point before the slop is crossed;
     * every MOVE delta is measured from here.
     */
    float lastX;
    float lastY;
    final float touchSlop;
    final float minFlingVelocity;
    private VelocityTracker velocityTracker;
    private boolean dragging;

    /**
     * Hook for reading the tracked coordinate; the multi-pointer subclass overrides this and getY
     * to read its active pointer.
     */
    float getX(MotionEvent e) {
      return e.getX();
    }

    float getY(MotionEvent e) {
      return e.getY();
    }

    public BaseGestureDetector(Context context) {
      final ViewConfiguration configuration = ViewConfiguration
          .get(context);
      minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
      touchSlop = configuration.getScaledTouchSlop();
    }
    
    @Override
    public boolean isInProgress() {
      return false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
      // The raw action is compared, so pointer-down and pointer-up events, which carry index bits,
      // match no case and are ignored here.
      switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // A fresh tracker for each gesture, fed the down event so that the velocity on release
        // covers the whole drag.
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);

        lastX = getX(ev);
        lastY = getY(ev);

        dragging = false;
        break;
      case MotionEvent.ACTION_MOVE:
        final float x = getX(ev);
        final float y = getY(ev);
        final float dx = x - lastX;
        final float dy = y - lastY;

        // Before the drag starts, dx and dy are measured from the down point because lastX and
        // lastY don't move yet: with a slop of 8, a move from the origin to (5,5) gives 7.07 and
        // is ignored, while (6,6) gives 8.49 and starts the drag with onDrag(6, 6).
        if (!dragging) {
          // Use Pythagoras to see if drag length is larger than
          // touch slop
          dragging = FloatMath
              .sqrt((dx * dx) + (dy * dy)) >= touchSlop;
        }

        // Once dragging, every move is reported as the step since the previous one, and only these
        // moves feed the tracker.
        if (dragging) {
          listener.onDrag(dx, dy);
          lastX = x;
          lastY = y;

          if (null != velocityTracker) {
            velocityTracker.addMovement(ev);
          }
        }
        break;
      // A cancelled gesture drops the tracker and never flings.
      case MotionEvent.ACTION_CANCEL:
        if (null != velocityTracker) {
          velocityTracker.recycle();
          velocityTracker = null;
        }
        break;
      case MotionEvent.ACTION_UP:
        // A touch that never passed the slop produces no fling.
        if (dragging) {
          if (null != velocityTracker) {
            lastX = getX(ev);
            lastY = getY(ev);

            // Compute velocity in pixels per second
            velocityTracker.addMovement(ev);
            velocityTracker.computeCurrentVelocity(1000);

            final float vX = velocityTracker.getXVelocity();
            final float vY = velocityTracker.getYVelocity();

            // If the velocity reaches minVelocity,
            // perform a fling
            if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
              // The faster axis decides: vX = -300 and vY = 50 with a minimum of 150 passes, and
              // the listener receives the negated values (300, -50) along with the release point.
              listener.onFling(lastX, lastY, -vX, -vY);
            }
          }
        }

        // Recycle Velocity Tracker
        if (null != velocityTracker) {
          velocityTracker.recycle();
          velocityTracker = null;
        }
        break;
      }

      // Returns true for every action.
      return true;
    }
  }
  
  @TargetApi(Build.VERSION_CODES.ECLAIR)
  private static class MultiPointerGestureDetector extends
      BaseGestureDetector {
    private static final int INVALID_POINTER_ID = -1;

    /**
     * Id of the pointer whose coordinates drive dragging; it is INVALID_POINTER_ID after an up or
     * cancel.
     */
    private int activePointerId = INVALID_POINTER_ID;
    /**
     * Recomputed from activePointerId on every event before the base logic reads any coordinates.
     */
    private int activePointerIndex = 0;

    public MultiPointerGestureDetector(Context context) {
      super(context);
    }

    @Override
    float getX(MotionEvent e) {
      // If the indexed read throws, for example when the active pointer is absent from this event,
      // the first pointer's coordinates are used instead.
      try {
        return e.getX(activePointerIndex);
      } catch (Exception e1) {
        return e.getX();
      }
    }

    @Override
    float getY(MotionEvent e) {
      try {
        return e.getY(activePointerIndex);
      } catch (Exception e1) {
        return e.getY();
      }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
      // The action is masked here, so a pointer-up for any pointer index reaches its case.
      switch (ev.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        activePointerId = ev.getPointerId(0);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        activePointerId = INVALID_POINTER_ID;
        break;
      case MotionEvent.ACTION_POINTER_UP:
        // When the active pointer goes up, switch to the other one
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
          // The replacement is index 1 if index 0 lifted, and index 0 otherwise; the last position
          // is reset to it so the next move delta doesn't jump by the distance between the two
          // fingers.
          final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
          activePointerId = ev.getPointerId(newPointerIndex);
          lastX = ev.getX(newPointerIndex);
          lastY = ev.getY(newPointerIndex);
        }
        break;
      } 

      // When there is no active pointer, pointer id 0 is looked up instead.
      activePointerIndex = ev.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
      // Pointer bookkeeping runs first, so the base drag logic reads the right pointer.
      return super.onTouchEvent(ev);
    }
  }
  
  @TargetApi(Build.VERSION_CODES.FROYO)
  private static class ScalingGestureDetector extends
      MultiPointerGestureDetector {
    private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleListener(this);
    private final ScaleGestureDetector scaleDetector;

    public ScalingGestureDetector(Context context) {
      super(context);
      // Field initializers run after the superclass constructor and before this body, so
      // scaleListener already exists when the scale detector is built.
      scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }
    
    @Override
    public boolean isInProgress(){
      return scaleDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
      // Every event goes to the scale detector first and then on to drag and fling handling; the
      // scale detector's return value is ignored.
      scaleDetector.onTouchEvent(ev);
      return super.onTouchEvent(ev);
    }
  }

}
