/*
 * Draws its picture through drawMatrix, which is the fitting baseMatrix followed by the user's
 * suppMatrix. GestureDetectorCompat turns touches into onDrag, onScale and onFling calls, and each
 * of these changes suppMatrix and reapplies it. checkBoundsAndApply keeps the picture centred or
 * edge to edge after drags and pinches, and FlingRunnable scrolls it frame by frame within the
 * same limits. A new drawable or a new view size resets the zoom.
 */
package com.yj.image.browse.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * An ImageView that fits its picture in the middle, zooms it on pinch (up to MAX_SCALE) and pans
 * it on drag and fling. When the picture is at its left or right edge, a drag that way is left to
 * the parent (the pager), so it turns the page.
 */
public class PhotoView extends ImageView implements GestureDetectorCompat.GestureListener {
  /**
   * Relative to the fitted size: a suppMatrix scale of 1 is the fit, and 3 is three times it.
   */
  private static final float MAX_SCALE = 3f;

  /** Fits the picture in the view. */
  private final Matrix baseMatrix = new Matrix();
  /** The user's zoom and pan on top of baseMatrix. */
  private final Matrix suppMatrix = new Matrix();
  private final Matrix drawMatrix = new Matrix();
  private final RectF displayRect = new RectF();
  private final float[] values = new float[9];
  private final GestureDetectorCompat detector;
  private FlingRunnable fling;

  public PhotoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The MATRIX scale type is needed for setImageMatrix to decide where the picture is drawn.
    super.setScaleType(ScaleType.MATRIX);
    detector = GestureDetectorCompat.create(context, this);
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    // ImageView's constructor may set a drawable before this class's fields exist.
    if (suppMatrix != null) {
      resetMatrix();
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    resetMatrix();
  }

  private int viewWidth() {
    return getWidth() - getPaddingLeft() - getPaddingRight();
  }

  private int viewHeight() {
    return getHeight() - getPaddingTop() - getPaddingBottom();
  }

  private void resetMatrix() {
    baseMatrix.reset();
    suppMatrix.reset();
    Drawable d = getDrawable();
    // Without a drawable or a laid-out view, both matrices stay identity.
    if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth() > 0
        && viewHeight() > 0) {
      baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
          new RectF(0, 0, viewWidth(), viewHeight()), Matrix.ScaleToFit.CENTER);
    }
    applyMatrix();
  }

  private void applyMatrix() {
    drawMatrix.set(baseMatrix);
    drawMatrix.postConcat(suppMatrix);
    setImageMatrix(drawMatrix);
  }

  /** Where the picture is drawn, in view coordinates. */
  private RectF getDisplayRect() {
    Drawable d = getDrawable();
    // Fills and returns the shared displayRect, so its values change on the next call; the
    // drawable must not be null.
    displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
    drawMatrix.mapRect(displayRect);
    return displayRect;
  }

  private float getScale() {
    suppMatrix.getValues(values);
    // Only uniform scales and translations are ever posted to suppMatrix, so MSCALE_X is the zoom.
    return values[Matrix.MSCALE_X];
  }

  /** Centres a picture smaller than the view and keeps a larger one from leaving a gap at an edge. */
  private void checkBoundsAndApply() {
    applyMatrix();
    RectF rect = getDisplayRect();
    float dx = 0, dy = 0;
    // Example: in a view 1000 wide, a picture 600 wide at left 100 gives dx 100 and sits from 200
    // to 800. A picture 1500 wide at left 50 gives dx -50.
    if (rect.width() <= viewWidth()) {
      dx = (viewWidth() - rect.width()) / 2 - rect.left;
    } else if (rect.left > 0) {
      dx = -rect.left;
    } else if (rect.right < viewWidth()) {
      dx = viewWidth() - rect.right;
    }
    if (rect.height() <= viewHeight()) {
      dy = (viewHeight() - rect.height()) / 2 - rect.top;
    } else if (rect.top > 0) {
      dy = -rect.top;
    } else if (rect.bottom < viewHeight()) {
      dy = viewHeight() - rect.bottom;
    }
    suppMatrix.postTranslate(dx, dy);
    applyMatrix();
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    Drawable d = getDrawable();
    if (d == null || d.getIntrinsicWidth() <= 0) {
      return super.onTouchEvent(ev);
    }
    // The pager may not intercept this gesture until onDrag hands it back; a new touch also stops
    // any running fling.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      ViewParent parent = getParent();
      if (parent != null) {
        parent.requestDisallowInterceptTouchEvent(true);
      }
      if (fling != null) {
        fling.cancel();
        fling = null;
      }
    }
    detector.onTouchEvent(ev);
    // Taps still reach the click listener.
    super.onTouchEvent(ev);
    return true;
  }

  @Override
  public void onDrag(float dx, float dy) {
    // No panning happens while the detector reports a pinch in progress.
    if (detector.isInProgress()) {
      return;
    }
    suppMatrix.postTranslate(dx, dy);
    checkBoundsAndApply();
    RectF rect = getDisplayRect();
    // Edges are tested after the bounds correction, with half a pixel of slack. At fit scale both
    // edges hold, so any sideways drag of at least 1 pixel goes to the pager.
    boolean atLeft = rect.left >= -0.5f;
    boolean atRight = rect.right <= viewWidth() + 0.5f;
    ViewParent parent = getParent();
    if (parent != null && ((atLeft && dx >= 1f) || (atRight && dx <= -1f))) {
      parent.requestDisallowInterceptTouchEvent(false);
    }
  }

  @Override
  public void onFling(float startX, float startY, float velocityX, float velocityY) {
    fling = new FlingRunnable(getContext());
    fling.start((int) velocityX, (int) velocityY);
    // Runs on the next animation frame, and run reposts itself until the scroller finishes.
    postOnAnimation(fling);
  }

  @Override
  public void onScale(float scaleFactor, float focusX, float focusY) {
    float scale = getScale();
    // Example: a scale of 2.5 and a factor of 1.5 give 3.75, which is clamped to 3, so the post is
    // a 1.2 scale around the focus. Zooming out stops at the fit.
    float target = Math.max(1f, Math.min(MAX_SCALE, scale * scaleFactor));
    suppMatrix.postScale(target / scale, target / scale, focusX, focusY);
    checkBoundsAndApply();
  }

  /** Moves the picture along a fling, in scroll coordinates (how far its left/top is past the view's). */
  private class FlingRunnable implements Runnable {
    private final ScrollerCompat scroller;
    private int currentX;
    private int currentY;

    FlingRunnable(Context context) {
      scroller = ScrollerCompat.create(context);
    }

    void start(int velocityX, int velocityY) {
      RectF rect = getDisplayRect();
      // The scroll position is the negated left and top, so a picture at left -200 is scrolled 200
      // in.
      currentX = Math.round(-rect.left);
      currentY = Math.round(-rect.top);
      // A side no larger than the view stays where it is.
      int minX = currentX, maxX = currentX, minY = currentY, maxY = currentY;
      if (rect.width() > viewWidth()) {
        minX = 0;
        // Example: a picture 1500 wide in a view 1000 wide may scroll from 0 to 500.
        maxX = Math.round(rect.width() - viewWidth());
      }
      if (rect.height() > viewHeight()) {
        minY = 0;
        maxY = Math.round(rect.height() - viewHeight());
      }
      scroller.fling(currentX, currentY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
    }

    void cancel() {
      // Forcing the scroller to finish makes the next run end without reposting.
      scroller.forceFinished(true);
    }

    @Override
    public void run() {
      if (!scroller.computeScrollOffset()) {
        return;
      }
      int newX = scroller.getCurrX();
      int newY = scroller.getCurrY();
      // The translation has the opposite sign to the scroll change, so the picture moves left as
      // the scroll position grows.
      suppMatrix.postTranslate(currentX - newX, currentY - newY);
      applyMatrix();
      currentX = newX;
      currentY = newY;
      postOnAnimation(this);
    }
  }
}
