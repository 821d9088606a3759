package com.melreto.social.CustomBanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A banner of Image3DView children shown five at a time: the current picture in the middle
 * (slot 2) and two on each side, each drawn by Image3DView from its slot and the scroll offset.
 * scrollToNext slides one picture on and tells the OnImageSwitchListener the new current one.
 */
public class Image3DSwitchView extends ViewGroup {

    public interface OnImageSwitchListener {
        void onImageSwitch(int currentImage);
    }

    /** The width of the switch view, read by every Image3DView. */
    public static int mWidth;

    /** Each picture takes this share of the view's width. */
    private static final float IMAGE_WIDTH_RATIO = 0.6f;

    private static final int SLOTS = 5;

    private static final int SCROLL_DURATION = 600;

    private final Scroller mScroller;

    private OnImageSwitchListener mListener;

    private int mImageWidth;

    private int mCurrentImage;

    /** How far the pictures have moved left from their slots, in pixels. */
    private int mScrollOffset;

    public Image3DSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    public void setOnImageSwitchListener(OnImageSwitchListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mImageWidth = (int) (getMeasuredWidth() * IMAGE_WIDTH_RATIO);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(mImageWidth, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mWidth = getWidth();
        layoutImages();
    }

    /**
     * Puts the pictures of the five slots around the current one, moved by the scroll offset;
     * the others are hidden.
     */
    private void layoutImages() {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            getChildAt(i).setVisibility(View.INVISIBLE);
        }
        int left = (getWidth() - mImageWidth) / 2;
        for (int slot = 0; slot < SLOTS && slot < count + 2; slot++) {
            int index = ((mCurrentImage + slot - 2) % count + count) % count;
            View child = getChildAt(index);
            int x = left + (slot - 2) * mImageWidth - mScrollOffset;
            child.layout(x, 0, x + mImageWidth, getHeight());
            child.setVisibility(View.VISIBLE);
            if (child instanceof Image3DView) {
                Image3DView image = (Image3DView) child;
                image.setRotateData(slot, mScrollOffset);
                image.initImageViewBitmap();
                image.invalidate();
            }
        }
    }

    /**
     * Slides the next picture into the middle.
     */
    public void scrollToNext() {
        if (getChildCount() < 2 || !mScroller.isFinished()) {
            return;
        }
        mScroller.startScroll(0, 0, mImageWidth, 0, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mScrollOffset = mScroller.getCurrX();
            if (mScroller.isFinished()) {
                finishSwitch();
            }
            layoutImages();
            postInvalidate();
        } else if (mScrollOffset != 0) {
            finishSwitch();
            layoutImages();
        }
    }

    private void finishSwitch() {
        mScrollOffset = 0;
        mCurrentImage = (mCurrentImage + 1) % getChildCount();
        if (mListener != null) {
            mListener.onImageSwitch(mCurrentImage);
        }
    }
}
