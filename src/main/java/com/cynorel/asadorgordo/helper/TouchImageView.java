/*
 * Scales its image with pinch gestures. The ScaleGestureDetector reports each pinch step, onScale
 * multiplies the current zoom and clamps it, and setZoom rebuilds the image matrix from scratch.
 * onSizeChanged repeats setZoom because the fit depends on the view's size, which is zero until
 * layout.
 */
package com.cynorel.asadorgordo.helper;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose image can be pinch-zoomed, from 1 (the whole image fitted to the view) to
 * MAX_ZOOM.
 */
public class TouchImageView extends ImageView {

    static final float MAX_ZOOM = 4f;

    /**
     * Current zoom factor, kept between 1 and MAX_ZOOM by onScale.
     */
    float zoom = 1f;
    ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Example: at zoom 3, a factor of 1.5 gives 4.5, which is clamped to 4; at
                        // zoom 1, a factor of 0.8 gives 0.8, which is raised to 1.
                        setZoom(Math.max(1f, Math.min(zoom * detector.getScaleFactor(), MAX_ZOOM)));
                        return true;
                    }
                });
    }

    /**
     * Sets the zoom about the view's centre; 1 fits the whole image in the view.
     */
    public void setZoom(float scale) {
        // Stored before the checks, so a zoom set before layout is applied when onSizeChanged next
        // runs.
        zoom = scale;
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || getWidth() == 0) {
            return;
        }
        // Example: a 400 by 800 view and a 200 by 100 image give fit = min(2, 8) = 2, so the image
        // is drawn at 400 by 200.
        float fit = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(fit, fit);
        // Centres the fitted image; in that example it moves down by (800 - 200) / 2 = 300 pixels.
        matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * fit) / 2,
                (getHeight() - drawable.getIntrinsicHeight() * fit) / 2);
        // Applied after the fit and centring, about the view's centre, so the middle of the view
        // stays put while zooming.
        matrix.postScale(zoom, zoom, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setZoom(zoom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Always consuming the event keeps the later events of the gesture coming to this view.
        return true;
    }
}
