package com.melreto.social.customview.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal RecyclerView that moves page by page: after a drag it settles with a page centred,
 * going on to the next page once the drag passed the trigger offset (a fraction of the page
 * width); a fling moves one page, or more by the fling factor unless single-page fling is on.
 * Page changes go to the OnPageChangedListeners and a tap on a page to the
 * OnSingleTouchListener.
 */
public class RecyclerViewPager extends RecyclerView {

    private float mTriggerOffset = 0.25f;
    private float mFlingFactor = 0.15f;
    private boolean mSinglePageFling;
    private final List<OnPageChangedListener> mOnPageChangedListeners = new ArrayList<>();
    private OnSingleTouchListener mOnSingleTouchListener;
    private int mPositionBeforeScroll = NO_POSITION;
    private int mCurrentPosition = NO_POSITION;
    private boolean mFlung;
    private final GestureDetector mGestureDetector;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = findChildViewUnder(e.getX(), e.getY());
                if (child != null && mOnSingleTouchListener != null) {
                    int position = getChildAdapterPosition(child);
                    if (position != NO_POSITION) {
                        mOnSingleTouchListener.onSingleTouch(toRealPosition(position));
                    }
                }
                return false;
            }
        });
    }

    /**
     * @param triggerOffset fraction of a page width a drag must pass to move to the next page
     */
    public void setTriggerOffset(float triggerOffset) {
        mTriggerOffset = triggerOffset;
    }

    /**
     * @param flingFactor how many pages a fling moves per page width of fling velocity per second
     */
    public void setFlingFactor(float flingFactor) {
        mFlingFactor = flingFactor;
    }

    /**
     * true: a fling never moves more than one page.
     */
    public void setSinglePageFling(boolean singlePageFling) {
        mSinglePageFling = singlePageFling;
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        mOnPageChangedListeners.add(listener);
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        mOnSingleTouchListener = listener;
    }

    /**
     * The position reported to the single-touch listener for an adapter position.
     */
    protected int toRealPosition(int position) {
        return position;
    }

    /**
     * Adapter position of the page nearest the centre.
     */
    private int getCurrentPosition() {
        View child = getCenterChild();
        return child == null ? NO_POSITION : getChildAdapterPosition(child);
    }

    private View getCenterChild() {
        int center = getWidth() / 2;
        View nearest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - center);
            if (distance < best) {
                best = distance;
                nearest = child;
            }
        }
        return nearest;
    }

    /**
     * Scrolls smoothly until the page is centred.
     */
    @Override
    public void smoothScrollToPosition(int position) {
        if (getLayoutManager() == null || getAdapter() == null
                || position < 0 || position >= getAdapter().getItemCount()) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }
        };
        scroller.setTargetPosition(position);
        getLayoutManager().startSmoothScroll(scroller);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        int current = mPositionBeforeScroll != NO_POSITION ? mPositionBeforeScroll : getCurrentPosition();
        if (current == NO_POSITION || getWidth() == 0 || Math.abs(velocityX) < getMinFlingVelocity()) {
            return super.fling(velocityX, velocityY);
        }
        int pages = mSinglePageFling ? 1 : Math.max(1, Math.round(Math.abs(velocityX) * mFlingFactor / getWidth()));
        mFlung = true;
        smoothScrollToPosition(Math.max(0, Math.min(getAdapter().getItemCount() - 1,
                current + (velocityX > 0 ? pages : -pages))));
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING) {
            mPositionBeforeScroll = getCurrentPosition();
            mFlung = false;
        } else if (state == SCROLL_STATE_IDLE) {
            if (mPositionBeforeScroll != NO_POSITION && !mFlung) {
                settleAfterDrag();
            } else {
                notifyPageChange();
            }
            mPositionBeforeScroll = NO_POSITION;
        }
    }

    /**
     * A drag ended without a fling: go to the next page when the drag passed the trigger
     * offset, otherwise back.
     */
    private void settleAfterDrag() {
        View child = findViewHolderForAdapterPosition(mPositionBeforeScroll) == null ? null
                : findViewHolderForAdapterPosition(mPositionBeforeScroll).itemView;
        int target = mPositionBeforeScroll;
        if (child != null && child.getWidth() > 0) {
            int offset = getWidth() / 2 - (child.getLeft() + child.getRight()) / 2;
            if (Math.abs(offset) > child.getWidth() * mTriggerOffset) {
                target += offset > 0 ? 1 : -1;
            }
        } else {
            target = getCurrentPosition();
        }
        target = Math.max(0, Math.min(getAdapter().getItemCount() - 1, target));
        mPositionBeforeScroll = NO_POSITION;
        smoothScrollToPosition(target);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The listeners learn the starting page once the first pages are laid out.
        if (mCurrentPosition == NO_POSITION) {
            notifyPageChange();
        }
    }

    private void notifyPageChange() {
        int position = getCurrentPosition();
        if (position != NO_POSITION && position != mCurrentPosition) {
            int old = mCurrentPosition;
            mCurrentPosition = position;
            for (OnPageChangedListener listener : mOnPageChangedListeners) {
                listener.OnPageChanged(old, position);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }

    public interface OnSingleTouchListener {
        /**
         * @param position the tapped page's position in the data
         */
        void onSingleTouch(int position);
    }
}
