/*
 * Shows an image that a two-finger pinch can scale, keeping the zoom between 1 and MAX_ZOOM. The
 * first pinch switches from the layout's scale type to MATRIX, starting from a matrix that fills
 * the view. Each scale step then applies the change in zoom around the pinch's focus point.
 * onTouchEvent feeds every event to the detector and decides whether ImageView's own tap handling
 * still sees it.
 */
package com.fenlenor.kapishgroup.apphelper;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a two-finger pinch (between 1x and 4x of its fitted size).
 * Taps still reach its click listener.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;

    private ScaleGestureDetector scaleDetector;
    private Matrix zoomMatrix = new Matrix();
    private float zoom = 1f;
    /**
     * Set once a second finger is down in the current gesture, and cleared by the next first
     * finger.
     */
    private boolean multiTouch = false;

    public TouchImageView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                Drawable drawable = getDrawable();
                // With no image, or one without an intrinsic size, the pinch is refused and the
                // view stays as it is.
                if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                    return false;
                }
                if (getScaleType() != ScaleType.MATRIX) {
                    // Start from the image as FIT_XY shows it
                    fitImage();
                    setScaleType(ScaleType.MATRIX);
                }
                // Keeps parents such as a pager from taking over the gesture mid-pinch.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The zoom is clamped, and the factor is rebuilt from the clamped value. At zoom
                // 3.5, a factor of 1.5 gives a zoom of 4 and an applied factor of about 1.14.
                float newZoom = Math.max(1f, Math.min(zoom * factor, MAX_ZOOM));
                factor = newZoom / zoom;
                zoom = newZoom;
                // The zoom is exactly 1 only when clamped at the lower bound. Refitting there
                // drops any offset left by focus-centred scaling.
                if (zoom == 1f) {
                    // Back at the fitted size: put the image back in place
                    fitImage();
                } else {
                    zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    setImageMatrix(zoomMatrix);
                }
                return true;
            }
        });
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        zoomMatrix.setRectToRect(
                new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()),
                Matrix.ScaleToFit.FILL);
        zoom = 1f;
        setImageMatrix(zoomMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            multiTouch = false;
        } else if (action == MotionEvent.ACTION_POINTER_DOWN && !multiTouch) {
            // A second finger makes this a pinch, not a tap: the click handling is cancelled
            multiTouch = true;
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        return multiTouch || super.onTouchEvent(event);
    }
}
