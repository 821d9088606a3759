/*
 * An ImageView that draws a snapshot of itself through a 3D camera transform, whose rotation and
 * scale depend on its slot (mIndex 0 to 4) and the current scroll offset. The switch view sets
 * those values through setRotateData. Each setImage override clears and recaptures the snapshot
 * from the drawing cache. onDraw draws normally when there is no snapshot, skips drawing when
 * isImageVisible reports the slot off screen, and otherwise draws the snapshot through the
 * computed matrix. Scale comes from mDeep, which computeRotateData derives and then offsets by
 * BASE_DEEP, half the screen width.
 */
package com.melreto.social.CustomBanner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class Image3DView extends ImageView {
    private Camera mCamera = new Camera();
    private Matrix mMaxtrix = new Matrix();
    private Bitmap mBitmap;
    private int mIndex;
    private int mWidth;
    private int mLayoutWidth;
    private int mScrollX;
    private float mDeep;
    private float mDx;
    private float mRotateDegree;
    private static final float BASE_DEGREE = 0;
    private float BASE_DEEP;
    private boolean isScrolling;

    public boolean isScrolling() {
        return isScrolling;
    }

    public void setIsScrolling(boolean isScrolling) {
        this.isScrolling = isScrolling;
    }

    public Image3DView(Context context) {
        super(context);
        // The context must be an Activity, because the cast is needed to read the display metrics.
        // BASE_DEEP is half the screen width, for example 540 on a 1080-pixel display.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        BASE_DEEP = dm.widthPixels / 2;
        mDeep = BASE_DEEP;
    }

    public Image3DView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        BASE_DEEP = dm.widthPixels / 2;
        mDeep = BASE_DEEP;
    }

    public void initImageViewBitmap() {
        // The snapshot is captured only when none is cached, which is why every setImage override
        // nulls mBitmap first.
        if (mBitmap == null) {
            this.setDrawingCacheEnabled(true);
            buildDrawingCache();
            mBitmap = getDrawingCache();
        }

        mLayoutWidth = Image3DSwitchView.mWidth;
        // mWidth holds this view's own width at capture time, while mLayoutWidth is the switch
        // view's width read from its static field.
        mWidth = this.getWidth() + 0;
    }

    public void setRotateData(int index, int scroll) {
        this.mIndex = index;
        this.mScrollX = scroll;
    }

    public void recycleBitmap() {
        if ((null != mBitmap) && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        mBitmap = null;
        initImageViewBitmap();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {

        super.setImageBitmap(bm);
        mBitmap = null;
        initImageViewBitmap();

    }

    @Override
    public void setImageDrawable(Drawable drawable) {

        super.setImageDrawable(drawable);
        mBitmap = null;
        initImageViewBitmap();

    }

    @Override
    public void setImageURI(Uri uri) {

        super.setImageURI(uri);

        mBitmap = null;

        initImageViewBitmap();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            super.onDraw(canvas);
        } else if (isImageVisible()) {

            computeRotateData(); // 计算旋转数据

            // save and restore keep each frame's Y rotation from accumulating in the shared
            // Camera.
            mCamera.save();

            mCamera.rotateY(mRotateDegree);

            mCamera.getMatrix(mMaxtrix);

            mCamera.restore();

            // scale: sx / sy 是x方向和y方向各自的缩放，px / py 是缩放的中心点
            mMaxtrix.postScale(mDeep / getWidth(), mDeep / getWidth(),getWidth() / 2, getHeight() / 2);

            // The scale factor is mDeep over the view width, applied about the centre, so when
            // mDeep equals the width the snapshot is drawn at full size.
            canvas.drawBitmap(mBitmap, mMaxtrix, null);

        }
    }

    /**
     * Both rates are per pixel of scroll. With BASE_DEGREE at 0, degreePerPix is 0, so every
     * rotation comes out as 0 or 360 degrees. For depth, with a width of 600 and BASE_DEEP of 540,
     * deepPerPix is (600 - 540) / 600 = 0.1.
     */
    private void computeRotateData() {
        // 每像素旋转的角度

        float degreePerPix = BASE_DEGREE / mWidth;

        // 每像素增大的深度差
        float deepPerPix = (mWidth - BASE_DEEP) / getWidth();

        switch (mIndex) {
            case 0:

                mDx = mWidth;

                mRotateDegree = (360 - (mWidth * 2 + mScrollX) * degreePerPix);

                // Once this outer slot has scrolled more than one width past, depth is fixed at 1,
                // which becomes 541 after the BASE_DEEP offset in the example above.
                if (mScrollX < -mWidth)
                    mDeep = 1;
                else
                    mDeep = (mWidth + mScrollX) * deepPerPix;

                break;

            case 1:

                if (mScrollX > 0) {
                    mDx = mWidth;
                    mRotateDegree = (360 - mScrollX * degreePerPix);
                    mDeep = -mScrollX * deepPerPix;
                } else if (mScrollX < -mWidth) {

                    mDx = 0;
                    mRotateDegree = ((-mScrollX - mWidth) * degreePerPix);
                    mDeep = (mWidth * 2 + mScrollX) * deepPerPix;

                } else {

                    mDx = mWidth;
                    mRotateDegree = (360 - (mWidth + mScrollX)
                            * degreePerPix);
                    mDeep = -mScrollX * deepPerPix;
                }
                break;

            // The centre slot shrinks symmetrically as it leaves the middle. Scroll 0 gives 600 ×
            // 0.1 = 60, plus 540 is 600, so the scale is 1. Scroll ±300 gives 30 + 540 = 570, so
            // the scale is 0.95.
            case 2:

                if (mScrollX > 0) {
                    mDx = mWidth;
                    mRotateDegree = (360 - mScrollX * degreePerPix);
                    mDeep = (mWidth - mScrollX) * deepPerPix;
                } else {
                    mDx = 0;
                    mRotateDegree = (-mScrollX * degreePerPix);
                    mDeep = (mWidth + mScrollX) * deepPerPix;
                }

                break;

            case 3:

                if (mScrollX < 0) {
                    mDx = 0;
                    mRotateDegree = (0 - mScrollX * degreePerPix);
                    mDeep = mScrollX * deepPerPix;
                } else if (mScrollX > mWidth) {
                    mDx = mWidth;
                    mRotateDegree = (360 - (mScrollX - mWidth)
                            * degreePerPix);
                    mDeep = (mWidth * 2 - mScrollX) * deepPerPix;
                } else {
                    mDx = 0;
                    mRotateDegree = (0 - mScrollX * degreePerPix);
                    mDeep = mScrollX * deepPerPix;
                }

                break;

            case 4:

                mDx = 0;
                mRotateDegree = ((mWidth * 2 - mScrollX) * degreePerPix);

                if (mScrollX > mWidth)
                    mDeep = 1;
                else
                    mDeep = (mWidth - mScrollX) * deepPerPix;

                break;
        }

        // BASE_DEEP is added after the switch, so each case computes only an offset from half the
        // screen width.
        mDeep += BASE_DEEP;

    }

    /**
     * Returns false for any mIndex outside 0 to 4, so such an image is not drawn once a snapshot
     * exists. The thresholds use the side margin (mLayoutWidth - mWidth) / 2. With a layout of
     * 1080 and a width of 600 that margin is 240, so slot 1 is visible while scroll is at most 240
     * and slot 3 while it is at least -240. Slot 0 is visible only below 240 - 600 = -360, and
     * slot 4 only above 360.
     */
    private boolean isImageVisible() {
        boolean isVisible = false;
        switch (mIndex) {
            case 0:
                if (mScrollX < ((mLayoutWidth - mWidth) / 2 - mWidth))
                    isVisible = true;
                else
                    isVisible = false;
                break;

            case 1:
                if (mScrollX > ((mLayoutWidth - mWidth) / 2))
                    isVisible = false;
                else
                    isVisible = true;

                break;

            case 2:

                if ((mScrollX > (mLayoutWidth / 2 + mWidth / 2))
                        || (mScrollX < (-mLayoutWidth / 2 - mWidth / 2)))
                    isVisible = false;
                else
                    isVisible = true;

                break;

            case 3:
                if (mScrollX < (-(mLayoutWidth - mWidth) / 2))
                    isVisible = false;
                else
                    isVisible = true;
                break;
            case 4:

                if (mScrollX > (mWidth - (mLayoutWidth - mWidth) / 2))
                    isVisible = true;
                else
                    isVisible = false;
                break;

        }
        return isVisible;
    }

}
