package com.belvinor.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that shows the whole image centred and lets the user pinch-zoom (up to
 * MAX_SCALE), pan the zoomed image and double-tap to zoom in or back out. A single tap is a
 * click.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix mMatrix = new Matrix();
    /** Zoom relative to the fitted image; 1 = whole image visible. */
    private float mScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mScale > 1f) {
                    fitImage();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScale > 1f) {
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    keepInBounds();
                    setImageMatrix(mMatrix);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (mScale > 1f && getParent() != null) {
            // Keep the parent (pager) from taking the drag while the image can still pan.
            getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP);
        }
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * True while the zoomed image can still move in that direction (negative = towards its left
     * edge), so a pager lets the image pan before turning the page.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF bounds = getImageBounds();
        if (bounds == null || mScale <= 1f) {
            return false;
        }
        if (direction < 0) {
            return bounds.left < -1;
        }
        return bounds.right > getWidth() + 1;
    }

    /** Shows the whole image centred (no zoom). */
    private void fitImage() {
        Drawable d = getDrawable();
        if (mMatrix == null) {
            // Called from the super constructor, before the fields exist.
            return;
        }
        mScale = 1f;
        mMatrix.reset();
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(mMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float newScale = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        factor = newScale / mScale;
        mScale = newScale;
        mMatrix.postScale(factor, factor, focusX, focusY);
        keepInBounds();
        setImageMatrix(mMatrix);
    }

    /** Centres an image smaller than the view and keeps a larger one from leaving a gap. */
    private void keepInBounds() {
        RectF b = getImageBounds();
        if (b == null) {
            return;
        }
        float dx = 0;
        float dy = 0;
        if (b.width() <= getWidth()) {
            dx = (getWidth() - b.width()) / 2 - b.left;
        } else if (b.left > 0) {
            dx = -b.left;
        } else if (b.right < getWidth()) {
            dx = getWidth() - b.right;
        }
        if (b.height() <= getHeight()) {
            dy = (getHeight() - b.height()) / 2 - b.top;
        } else if (b.top > 0) {
            dy = -b.top;
        } else if (b.bottom < getHeight()) {
            dy = getHeight() - b.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    private RectF getImageBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        return rect;
    }
}
