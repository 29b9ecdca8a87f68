/*
 * Drives all image placement through one Matrix. fitImage sets it to a centred fit with zoom 1,
 * and zoomBy scales it about a focus point while zoom tracks the scale relative to that fit.
 * keepInBounds pushes the result back onto the view after every change. onTouchEvent routes
 * pinches to the scale detector and taps and drags to the gesture detector, whose callbacks end in
 * zoomBy or a translation.
 */
package com.ak41.applock.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView for the slide view. The image is fitted into the view; a pinch zooms it between 1x
 * and 4x around the fingers, a double tap switches between 1x and 2.5x, and a drag pans it while
 * zoomed. The image never leaves a gap at an edge it covers, and stays centred where it is
 * smaller than the view.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    /**
     * zoom always equals the matrix scale divided by the fitted scale: only fitImage and zoomBy
     * change the scale, and both update zoom with it.
     */
    private final Matrix imageMatrix = new Matrix();
    private float zoom = MIN_ZOOM;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x goes back to 1x (factor 1/zoom). At 1x the factor is 2.5,
                // centred on the tapped point.
                zoomBy((zoom > MIN_ZOOM ? MIN_ZOOM : DOUBLE_TAP_ZOOM) / zoom, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoom > MIN_ZOOM) {
                    // distanceX and distanceY are the old position minus the new one, so they are
                    // negated to move the image with the finger. At 1x, dragging does nothing.
                    imageMatrix.postTranslate(-distanceX, -distanceY);
                    keepInBounds();
                }
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layout gives the view its size after a bitmap may already have been set, so the fit is
        // retried here.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While a pinch is running, the gesture detector gets no events, so the fingers do not
        // also pan or count as taps.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always true, so the view keeps receiving every event of the gesture.
        return true;
    }

    /**
     * Back to 1x: the whole image centred in the view. Waits for a drawable and a laid-out size.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        imageMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoom = MIN_ZOOM;
        setImageMatrix(imageMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The scale is clamped as a whole: zoom 3 with factor 2 asks for 6, becomes 4, and the
        // matrix is scaled by 4/3.
        float target = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * factor));
        imageMatrix.postScale(target / zoom, target / zoom, focusX, focusY);
        zoom = target;
        keepInBounds();
    }

    private void keepInBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the drawable's own rectangle through the matrix to find where its edges are on
        // screen.
        imageMatrix.mapRect(bounds);
        imageMatrix.postTranslate(shift(bounds.left, bounds.right, getWidth()),
                shift(bounds.top, bounds.bottom, getHeight()));
        setImageMatrix(imageMatrix);
    }

    /**
     * How far to move an image edge pair [start, end] so that it centres in, or covers, [0, size].
     */
    private static float shift(float start, float end, float size) {
        // Example for size 300: an image 200 wide starting at 30 moves by 20, so it starts at 50.
        // One 600 wide starting at 20 moves by -20. One from -400 to 200 moves by 100, so its
        // right edge meets 300.
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
