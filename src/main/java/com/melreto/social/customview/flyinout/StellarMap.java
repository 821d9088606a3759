package com.melreto.social.customview.flyinout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tag wall: the views of one group of the Adapter are scattered over the area, each in a
 * different cell of a grid (setRegularity), and fly in when the group is shown with animation.
 * A swipe shows the group the adapter names for that direction, a pinch the group it names for
 * zooming.
 */
public class StellarMap extends FrameLayout {

    private Adapter mAdapter;
    private int mGroup = -1;
    private int mXRegularity = 1;
    private int mYRegularity = 1;
    // grid cell of each child, as row * columns + column
    private final List<Integer> mCells = new ArrayList<>();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private boolean mZoomHandled;

    public StellarMap(Context context) {
        this(context, null);
    }

    public StellarMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mAdapter == null || e1 == null) {
                    return false;
                }
                float degree = (float) Math.toDegrees(Math.atan2(e2.getY() - e1.getY(), e2.getX() - e1.getX()));
                setGroup(mAdapter.getNextGroupOnPan(mGroup, degree), true);
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mZoomHandled = false;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // One group change per pinch, once it has clearly opened or closed.
                if (!mZoomHandled && mAdapter != null && Math.abs(detector.getScaleFactor() - 1) > 0.2f) {
                    mZoomHandled = true;
                    setGroup(mAdapter.getNextGroupOnZoom(mGroup, detector.getScaleFactor() > 1), true);
                }
                return mZoomHandled;
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        mGroup = -1;
        removeAllViews();
    }

    /**
     * The grid the views are spread over: xRegularity columns by yRegularity rows.
     */
    public void setRegularity(int xRegularity, int yRegularity) {
        mXRegularity = Math.max(1, xRegularity);
        mYRegularity = Math.max(1, yRegularity);
        assignCells();
        requestLayout();
    }

    /**
     * Shows the views of a group in place of the current ones.
     */
    public void setGroup(int group, boolean playAnimation) {
        if (mAdapter == null || group < 0 || group >= mAdapter.getGroupCount()) {
            return;
        }
        mGroup = group;
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(group); i++) {
            View child = mAdapter.getView(group, i, null);
            addView(child, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            if (playAnimation) {
                AnimationSet flyIn = new AnimationSet(true);
                flyIn.addAnimation(new ScaleAnimation(0, 1, 0, 1,
                        ScaleAnimation.RELATIVE_TO_PARENT, 0.5f, ScaleAnimation.RELATIVE_TO_PARENT, 0.5f));
                flyIn.addAnimation(new AlphaAnimation(0, 1));
                flyIn.setDuration(600);
                child.startAnimation(flyIn);
            }
        }
        assignCells();
    }

    /**
     * Gives every child its own random cell (cells are reused only when there are more children
     * than cells).
     */
    private void assignCells() {
        mCells.clear();
        List<Integer> free = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (free.isEmpty()) {
                for (int cell = 0; cell < mXRegularity * mYRegularity; cell++) {
                    free.add(cell);
                }
                Collections.shuffle(free);
            }
            mCells.add(free.remove(free.size() - 1));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left - getPaddingLeft() - getPaddingRight();
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        float cellWidth = width / (float) mXRegularity;
        float cellHeight = height / (float) mYRegularity;
        for (int i = 0; i < getChildCount() && i < mCells.size(); i++) {
            View child = getChildAt(i);
            int cell = mCells.get(i);
            float centerX = (cell % mXRegularity + 0.5f) * cellWidth;
            float centerY = (cell / mXRegularity + 0.5f) * cellHeight;
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Centred on its cell, but kept inside the area.
            int childLeft = (int) Math.max(0, Math.min(width - childWidth, centerX - childWidth / 2f));
            int childTop = (int) Math.max(0, Math.min(height - childHeight, centerY - childHeight / 2f));
            childLeft += getPaddingLeft();
            childTop += getPaddingTop();
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mScaleDetector.onTouchEvent(ev);
        mGestureDetector.onTouchEvent(ev);
        return ev.getPointerCount() > 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    public interface Adapter {
        int getGroupCount();

        int getCount(int group);

        View getView(int group, int position, View convertView);

        /**
         * The group to show after a swipe in the direction of degree (0 right, 90 down).
         */
        int getNextGroupOnPan(int group, float degree);

        /**
         * The group to show after a pinch.
         */
        int getNextGroupOnZoom(int group, boolean isZoomIn);
    }
}
