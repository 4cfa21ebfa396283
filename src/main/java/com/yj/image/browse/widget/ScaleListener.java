/*
 * Passes each pinch step's scale factor and focus point straight to the detector's listener.
 */
package com.yj.image.browse.widget;

import android.view.ScaleGestureDetector;

/**
 * The pinch listener GestureDetectorCompat gives its ScaleGestureDetector: hands each scale step
 * to the detector's listener.
 */
class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
  private final GestureDetectorCompat detector;

  ScaleListener(GestureDetectorCompat detector) {
    this.detector = detector;
  }

  @Override
  public boolean onScale(ScaleGestureDetector scaleDetector) {
    detector.listener.onScale(scaleDetector.getScaleFactor(),
        scaleDetector.getFocusX(), scaleDetector.getFocusY());
    // Returning true marks the step as handled, so the next factor is relative to this step.
    // PhotoView.onScale relies on that when it multiplies its current scale.
    return true;
  }

  @Override
  public boolean onScaleBegin(ScaleGestureDetector scaleDetector) {
    return true;
  }

  @Override
  public void onScaleEnd(ScaleGestureDetector scaleDetector) {
  }
}
