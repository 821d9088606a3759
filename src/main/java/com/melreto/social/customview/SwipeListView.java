package com.melreto.social.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView whose rows slide left to uncover a panel on their right. A row's layout is a
 * horizontal row as wide as the list followed by the panel, getRightViewWidth() wide; a
 * horizontal swipe moves the row, and on release it stays open if it was pulled past half the
 * panel. Only one row is open at a time; touching another row closes it.
 */
public class SwipeListView extends ListView {

    private final int mTouchSlop;
    private final int mRightViewWidth;
    private float mDownX;
    private float mDownY;
    private int mStartScroll;
    private boolean mSwiping;
    private View mTouchRow;
    private View mOpenRow;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRightViewWidth = (int) (80 * getResources().getDisplayMetrics().density);
    }

    /**
     * Width of the panel uncovered by a swipe, in pixels; row layouts size their right panel
     * with it.
     */
    public int getRightViewWidth() {
        return mRightViewWidth;
    }

    /**
     * How far the row may slide open.
     */
    protected int getSwipeDistance(View row) {
        return mRightViewWidth;
    }

    /**
     * Whether the row at this position may be swiped.
     */
    protected boolean canSwipe(int position) {
        return true;
    }

    /**
     * Slides the open row, if any, back.
     */
    protected void closeOpenRow() {
        if (mOpenRow != null) {
            mOpenRow.scrollTo(0, 0);
            mOpenRow = null;
        }
    }

    protected void closeRow(View row) {
        row.scrollTo(0, 0);
        if (row == mOpenRow) {
            mOpenRow = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                int position = pointToPosition((int) mDownX, (int) mDownY);
                mTouchRow = position != INVALID_POSITION && canSwipe(position)
                        ? getChildAt(position - getFirstVisiblePosition()) : null;
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    closeOpenRow();
                }
                mStartScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (!mSwiping && mTouchRow != null && Math.abs(dx) > mTouchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    // The list and the row lose the gesture from here on.
                    mSwiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    int scroll = (int) (mStartScroll - dx);
                    mTouchRow.scrollTo(Math.max(0, Math.min(getSwipeDistance(mTouchRow), scroll)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    int distance = getSwipeDistance(mTouchRow);
                    if (mTouchRow.getScrollX() > distance / 2) {
                        mTouchRow.scrollTo(distance, 0);
                        mOpenRow = mTouchRow;
                    } else {
                        closeRow(mTouchRow);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // A recycled row that was left open comes back closed.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mOpenRow && child.getScrollX() != 0) {
                child.scrollTo(0, 0);
            }
        }
    }
}
