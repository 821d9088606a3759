/*
 * A FrameLayout that lets the user drag one child, found by the individual_center_layout id,
 * vertically with ViewDragHelper. The drag runs between the child's laid-out top and a lower
 * shrink position. Every layout records both positions: the shrink position is the measured height
 * less the layout's top padding, shrinkHeight and the child's top padding. Touch interception is
 * handed to the helper, except on up or cancel, which cancel the drag. onTouchEvent passes every
 * event to the helper, and computeScroll keeps any settling animation running.
 */
package com.melreto.social.main.user.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.melreto.social.R;
import com.melreto.social.utils.DebugTool;

/**
 * <br> ClassName: UserIndividualCenterLayout
 * <br> Description: individual center layout
 */
public class UserIndividualCenterLayout extends FrameLayout{

    private final String TAG = "individualCenter";
    private ViewDragHelper mDragHelper;
    private View   mContainer;
    private Point  mOrigin;         // 初始位置
    private Point  mShrink;         // 收缩后的位置
    private float  shrinkHeight;    // 收缩高度

    private Context                   mContext;

    public UserIndividualCenterLayout(Context context) {
        this(context, null);
    }

    public UserIndividualCenterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.user_individual_center_layout);
        if (null != array) {
            shrinkHeight = array.getDimension(0, 0);
        }
        init();
    }

    private void init() {
        // A sensitivity of 1f keeps the helper's default touch slop.
        mDragHelper = ViewDragHelper.create(this, 1f, new IndividualCenterCallBack());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);

        mOrigin = new Point();
        mShrink = new Point();
    }

    @Override
    protected void onFinishInflate() {
        mContainer = findViewById(R.id.individual_center_layout);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        // Ending the gesture cancels the helper's state and does not intercept, so child views
        // still receive the up or cancel event.
        if ((action == MotionEvent.ACTION_CANCEL) || (action == MotionEvent.ACTION_UP)) {
            mDragHelper.cancel();
            return false;
        }
        return mDragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps this layout receiving the rest of a gesture it has intercepted.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling returns true while the helper is still animating, so the view redraws
        // and this method is called again.
        if (mDragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    /**
     * Both positions are recomputed on every layout, so size or padding changes move the drag
     * limits.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mOrigin.x = mContainer.getLeft();
        mOrigin.y = mContainer.getTop();

        mShrink.x = mContainer.getLeft();
        // For example, a height of 1200 px, no layout padding, a shrinkHeight of 200 px and a
        // container top padding of 100 px give a shrink top of 900.
        mShrink.y = (int) (getMeasuredHeight() - getPaddingTop() - shrinkHeight - mContainer.getPaddingTop());

        DebugTool.warn(TAG, "mContainer top:" + mContainer.getTop() + "  ,mContainer paddingTop:" + mContainer.getPaddingTop() + "  ,getPaddingTop:" + getPaddingTop() + " ,getMeasuredHeight:" + getMeasuredHeight());
    }

    class IndividualCenterCallBack extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the registered container can be captured; other children are never dragged.
            return child == mContainer;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps the top between the origin plus the layout's top padding and the shrink
            // position. For example, with bounds 0 and 900, a requested top of -50 becomes 0 and
            // 1000 becomes 900.
            int topBounds = getPaddingTop() + mOrigin.y;
            int newTop = Math.min(Math.max(topBounds, top), mShrink.y);
            DebugTool.warn(TAG, "topBound:" + topBounds + "  ,top:" + top + "  ,mShrink.y:" + mShrink.y + "  ,newTop:" + newTop);
            return newTop;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A positive range lets the helper treat vertical movement past the slop as a drag and
            // intercept it.
            return getMeasuredHeight() - child.getMeasuredHeight();
        }
    }

}
