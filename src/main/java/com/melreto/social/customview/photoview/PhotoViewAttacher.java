/*
 * Zooms and pans an ImageView's picture through three matrices. mBaseMatrix fits the picture into
 * the padded area, mSuppMatrix holds the user's zoom and pan, and mDrawMatrix applies the first
 * and then the second. Every change goes through applyMatrix, which first moves mSuppMatrix so the
 * picture is centred or fills the edges, then sets the image matrix. update rebuilds the fit and
 * drops the zoom; it runs on construction, on a size change and, through PhotoView, on a new
 * drawable.
 */
package com.melreto.social.customview.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Makes the picture of an ImageView zoomable: it is first fitted into the view and centred;
 * pinching or double-tapping zooms it (up to 3x), and a zoomed picture can be dragged. A single
 * tap performs the view's click. The OnTouchDwonListener is told where each touch goes down
 * and comes up.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * Only ever scaled and translated, so its x scale is the zoom factor relative to the fitted
     * picture.
     */
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private final float[] mValues = new float[9];
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private boolean mZoomable = true;
    private OnTouchDwonListener mOnTouchDwon;
    private float mLastX;
    private float mLastY;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        // The touch listener is set before setAttacher, so a replaced attacher no longer gets
        // touches and detach only has to drop its layout listener.
        if (imageView instanceof PhotoView) {
            ((PhotoView) imageView).setAttacher(this);
        }
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Runs only after the double-tap timeout, so a double tap does not also click.
                return mImageView.performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2x the picture zooms to 2x about the tap (from 1x the factor is 2, from
                // 1.5x it is 1.33); from 2x up it returns to the fit.
                if (getScale() < DOUBLE_TAP_SCALE) {
                    scaleBy(DOUBLE_TAP_SCALE / getScale(), e.getX(), e.getY());
                } else {
                    mSuppMatrix.reset();
                    applyMatrix();
                }
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        update();
    }

    public void setOnTouchDwon(OnTouchDwonListener listener) {
        mOnTouchDwon = listener;
    }

    /**
     * false leaves touches to the view (clicks still work) and shows the picture unzoomed.
     */
    void setZoomable(boolean zoomable) {
        mZoomable = zoomable;
        if (!zoomable) {
            mSuppMatrix.reset();
            applyMatrix();
        }
    }

    /**
     * Fits the current picture into the view again, unzoomed.
     */
    void update() {
        Drawable drawable = mImageView.getDrawable();
        // Area inside the padding; before the first layout it is 0, so the base matrix stays
        // identity until onLayoutChange calls this again.
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            // CENTER keeps the aspect ratio: a 2000x1000 picture in a 1000x1000 area is scaled by
            // 0.5 and moved down 250 px.
            mBaseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private float getScale() {
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        // Clamps the resulting zoom to 1..3: at 2.5x a factor of 1.5 would give 3.75, so the
        // target is 3 and the matrix is scaled by 3 / 2.5 = 1.2 about the focus.
        float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * factor));
        float ratio = target / getScale();
        mSuppMatrix.postScale(ratio, ratio, focusX, focusY);
        applyMatrix();
    }

    /**
     * Keeps the picture centred where it is smaller than the view and without gaps at the edges
     * where it is larger, then shows it.
     */
    private void applyMatrix() {
        Drawable drawable = mImageView.getDrawable();
        if (drawable != null) {
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
            mRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mDrawMatrix.mapRect(mRect);
            int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
            int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
            // The correction is added to the zoom matrix, so it carries into later gestures; the
            // draw matrix is then rebuilt to include it.
            mSuppMatrix.postTranslate(correction(mRect.left, mRect.right, viewWidth),
                    correction(mRect.top, mRect.bottom, viewHeight));
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(mDrawMatrix);
    }

    /**
     * For a 1000 px side, a picture spanning 100..700 shifts by (1000 - 600) / 2 - 100 = 100 to
     * start at 200; one spanning -300..900 shifts by 100 to close the end gap.
     */
    private static float correction(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The listener hears down and up even while zooming is off.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                if (mOnTouchDwon != null) {
                    mOnTouchDwon.onTouchDwon(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mOnTouchDwon != null) {
                    mOnTouchDwon.onTouchUp(this, event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        if (!mZoomable) {
            // Returning false leaves the event to the view itself, so its click still fires.
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // A drag moves only a zoomed picture, and not during a pinch; each step is measured from
        // the previous event.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !mScaleDetector.isInProgress() && getScale() > 1f) {
            mSuppMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
            applyMatrix();
        }
        mLastX = event.getX();
        mLastY = event.getY();
        // A zoomed picture keeps the gesture from a pager around it.
        ViewParent parent = v.getParent();
        if (parent != null) {
            // Two fingers also hold the gesture, so a pinch that starts at 1x is not taken away.
            parent.requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
        }
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    /**
     * Release of this attacher when another one takes over the view.
     */
    void detach() {
        mImageView.removeOnLayoutChangeListener(this);
    }

    public interface OnTouchDwonListener {
        void onTouchDwon(float x, float y);

        void onTouchUp(PhotoViewAttacher attacher, float x, float y);
    }
}
