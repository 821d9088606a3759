package com.melreto.social.customview.pull;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;

/**
 * Pull-to-refresh container with load-more.
 * <p>
 * It holds one content view (a list, a scroll view, a web view...) and an optional header above
 * it: the header given by setHeaderView, or the first of two XML children. Pulling the content
 * down while the PtrHandler allows it moves both; releasing past the header height starts a
 * refresh (PtrHandler.onRefreshBegin) and keeps the header shown until refreshComplete.
 * autoRefresh starts a refresh without a gesture.
 * <p>
 * Load-more: while enabled, a footer is shown at the end of the list (inside its
 * RecyclerAdapterWithHF, or as a ListView footer) and scrolling to the end calls
 * OnLoadMoreListener.loadMore once; loadMoreComplete ends that load and tells whether more pages
 * follow.
 */
public class PtrFrameLayout extends ViewGroup {

    private static final byte PTR_STATUS_INIT = 1;
    private static final byte PTR_STATUS_LOADING = 2;
    // Pull distance is the finger distance divided by this.
    private static final float RESISTANCE = 1.7f;
    private static final int DURATION_TO_HEADER = 200;
    private static final int DURATION_TO_CLOSE = 300;

    private View mHeaderView;
    private View mContent;
    private int mHeaderHeight;
    private float mCurrentPos;
    private byte mStatus = PTR_STATUS_INIT;
    private ValueAnimator mAnimator;

    private PtrHandler mPtrHandler;
    private OnPullListener mOnPullListener;
    private boolean mPullToRefresh = true;
    private boolean mCanScroll = true;
    private boolean mDisableWhenHorizontalMove;

    // touch state
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mPulling;
    private boolean mHorizontalMoving;

    // load-more state
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mLoadMoreEnable;
    private boolean mAutoLoadMore = true;
    private boolean mLoadingMore;
    private boolean mNoMore;
    private TextView mFooterView;
    private boolean mFooterInListView;
    private RecyclerView mScrollWatchedRecyclerView;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Two XML children and no header yet: the first one is the header.
        if (mHeaderView == null && getChildCount() >= 2) {
            mHeaderView = getChildAt(0);
            mContent = getChildAt(1);
        }
        watchListScroll();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The first child that is not the header is the content.
        if (child != mHeaderView && mContent == null) {
            mContent = child;
            watchListScroll();
        }
    }

    /**
     * Sets the view shown above the content while pulling and refreshing.
     */
    protected void setHeaderView(View header) {
        mHeaderView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    // ---------------------------------------------------------------- refresh

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void setOnPullListener(OnPullListener listener) {
        mOnPullListener = listener;
    }

    /**
     * false turns the pull gesture off; autoRefresh still works.
     */
    public void setPullToRefresh(boolean pullToRefresh) {
        mPullToRefresh = pullToRefresh;
    }

    /**
     * false stops the content from being pulled down, so only load-more is left.
     */
    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    /**
     * true leaves a gesture that starts horizontally to the children (e.g. a pager inside).
     */
    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    public boolean isRefreshing() {
        return mStatus == PTR_STATUS_LOADING;
    }

    public void autoRefresh() {
        autoRefresh(true);
    }

    /**
     * Starts a refresh as if the user had pulled. With atOnce the handler is called now,
     * otherwise once the header has slid in. Does nothing while a refresh is running.
     */
    public void autoRefresh(boolean atOnce) {
        if (mStatus != PTR_STATUS_INIT) {
            return;
        }
        mStatus = PTR_STATUS_LOADING;
        mNoMore = false;
        onRefreshStateChanged();
        if (atOnce) {
            animateTo(mHeaderHeight, DURATION_TO_HEADER, null);
            performRefresh();
        } else {
            animateTo(mHeaderHeight, DURATION_TO_HEADER, new Runnable() {
                @Override
                public void run() {
                    performRefresh();
                }
            });
        }
    }

    /**
     * Ends the running refresh and hides the header.
     */
    public void refreshComplete() {
        if (mStatus == PTR_STATUS_LOADING) {
            mStatus = PTR_STATUS_INIT;
            onRefreshStateChanged();
        }
        if (!mPulling) {
            animateTo(0, DURATION_TO_CLOSE, null);
        }
        syncFooter();
    }

    /**
     * Ends both a running refresh and a running load-more.
     */
    public void clearAllAnimation() {
        refreshComplete();
        mLoadingMore = false;
        updateFooter();
    }

    private void performRefresh() {
        if (mStatus == PTR_STATUS_LOADING && mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    /**
     * Called when the pull position or the refresh state changes, so a header can show it.
     */
    protected void onPositionChanged(int position, int refreshOffset, boolean refreshing) {
    }

    private void onRefreshStateChanged() {
        onPositionChanged((int) mCurrentPos, getRefreshOffset(), isRefreshing());
    }

    private int getRefreshOffset() {
        // Without a header a refresh needs a 60 dp pull.
        return mHeaderHeight > 0 ? mHeaderHeight : (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
    }

    private void moveTo(float position) {
        if (position < 0) {
            position = 0;
        }
        int change = Math.round(position) - Math.round(mCurrentPos);
        mCurrentPos = position;
        if (change != 0) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetTopAndBottom(change);
            }
            invalidate();
        }
        onPositionChanged(Math.round(position), getRefreshOffset(), isRefreshing());
        if (mOnPullListener != null) {
            mOnPullListener.onPull(Math.round(position));
            mOnPullListener.onPull();
        }
    }

    private void animateTo(int target, int duration, final Runnable onEnd) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (Math.round(mCurrentPos) == target) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mCurrentPos, target);
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled && onEnd != null) {
                    onEnd.run();
                }
            }
        });
        mAnimator.start();
    }

    private void onRelease() {
        if (mStatus == PTR_STATUS_INIT && mCurrentPos >= getRefreshOffset()) {
            mStatus = PTR_STATUS_LOADING;
            mNoMore = false;
            onRefreshStateChanged();
            animateTo(mHeaderHeight, DURATION_TO_HEADER, null);
            performRefresh();
        } else {
            animateTo(isRefreshing() ? mHeaderHeight : 0, DURATION_TO_CLOSE, null);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mContent == null || !mCanScroll || !mPullToRefresh) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                mPulling = false;
                mHorizontalMoving = false;
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                float step = y - mLastY;
                mLastY = y;
                if (!mPulling) {
                    float dx = ev.getX() - mDownX;
                    float dy = y - mDownY;
                    if (mDisableWhenHorizontalMove && !mHorizontalMoving
                            && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mHorizontalMoving = true;
                    }
                    boolean canPull = !mHorizontalMoving && mStatus == PTR_STATUS_INIT
                            && dy > mTouchSlop && mPtrHandler != null
                            && mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView);
                    if (!canPull) {
                        return super.dispatchTouchEvent(ev);
                    }
                    // The children lose this gesture from here on.
                    mPulling = true;
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    step = dy - mTouchSlop;
                }
                moveTo(mCurrentPos + step / RESISTANCE);
                if (mCurrentPos <= 0 && step < 0) {
                    // Pushed back to the top: the content gets the rest of the gesture.
                    mPulling = false;
                    mDownY = y;
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    super.dispatchTouchEvent(down);
                    down.recycle();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    onRelease();
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    // ---------------------------------------------------------------- load more

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
        watchListScroll();
    }

    /**
     * Shows or hides the load-more footer; while shown, reaching the end of the list loads more.
     */
    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        if (enable) {
            mNoMore = false;
        } else {
            mLoadingMore = false;
        }
        watchListScroll();
        syncFooter();
    }

    public boolean isLoadMoreEnable() {
        return mLoadMoreEnable;
    }

    /**
     * false: loading more starts only when the footer is tapped, not by scrolling to the end.
     */
    public void setAutoLoadMoreEnable(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
        updateFooter();
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    /**
     * Whether the last load reported that no more pages follow.
     */
    public boolean isLoadMoreNomore() {
        return mNoMore;
    }

    /**
     * Ends the running load-more; hasMore false keeps the footer at "no more" and stops further
     * loads until load-more is enabled again or a refresh runs.
     */
    public void loadMoreComplete(boolean hasMore) {
        mLoadingMore = false;
        mNoMore = !hasMore;
        syncFooter();
    }

    private void tryLoadMore(boolean byUser) {
        if (mLoadMoreEnable && (byUser || mAutoLoadMore) && !mLoadingMore && !mNoMore
                && mStatus == PTR_STATUS_INIT && mOnLoadMoreListener != null) {
            mLoadingMore = true;
            updateFooter();
            mOnLoadMoreListener.loadMore();
        }
    }

    /**
     * The list that load-more watches: the content itself or the first list inside it.
     */
    private View findList(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void watchListScroll() {
        View list = findList(mContent);
        if (list instanceof RecyclerView && list != mScrollWatchedRecyclerView) {
            mScrollWatchedRecyclerView = (RecyclerView) list;
            mScrollWatchedRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        tryLoadMore(false);
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.canScrollVertically(-1)
                            && !recyclerView.canScrollVertically(1)) {
                        tryLoadMore(false);
                    }
                }
            });
        }
    }

    // ListView and GridView: any scroll in the window is checked against the list's end.
    private final ViewTreeObserver.OnScrollChangedListener mListScrollChanged = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View list = findList(mContent);
            if (list instanceof AbsListView) {
                AbsListView absList = (AbsListView) list;
                int count = absList.getCount();
                if (count > 0 && absList.getLastVisiblePosition() == count - 1
                        && absList.canScrollVertically(-1) && !absList.canScrollVertically(1)) {
                    tryLoadMore(false);
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mListScrollChanged);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mListScrollChanged);
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    private TextView getFooterView() {
        if (mFooterView == null) {
            mFooterView = new TextView(getContext());
            mFooterView.setGravity(Gravity.CENTER);
            mFooterView.setTextColor(Color.GRAY);
            mFooterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tryLoadMore(true);
                }
            });
        }
        return mFooterView;
    }

    private int getFooterHeight() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
    }

    private void updateFooter() {
        if (mFooterView == null) {
            return;
        }
        if (mLoadingMore) {
            mFooterView.setText(R.string.loading_tip);
        } else if (mNoMore) {
            mFooterView.setText(R.string.no_more_data);
        } else if (mAutoLoadMore) {
            mFooterView.setText(R.string.load_more);
        } else {
            mFooterView.setText(R.string.click_load_more);
        }
    }

    /**
     * Puts the footer into the list or takes it out, as load-more is enabled.
     */
    private void syncFooter() {
        View list = findList(mContent);
        if (list instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
            if (adapter instanceof RecyclerAdapterWithHF) {
                RecyclerAdapterWithHF withHF = (RecyclerAdapterWithHF) adapter;
                TextView footer = getFooterView();
                boolean has = withHF.hasFooter(footer);
                if (mLoadMoreEnable && !has) {
                    footer.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, getFooterHeight()));
                    withHF.addFooter(footer);
                } else if (!mLoadMoreEnable && has) {
                    withHF.removeFooter(footer);
                }
            }
        } else if (list instanceof ListView) {
            ListView listView = (ListView) list;
            TextView footer = getFooterView();
            if (mLoadMoreEnable && !mFooterInListView) {
                footer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, getFooterHeight()));
                listView.addFooterView(footer, null, false);
                mFooterInListView = true;
            } else if (!mLoadMoreEnable && mFooterInListView) {
                listView.removeFooterView(footer);
                mFooterInListView = false;
            }
        }
        updateFooter();
    }

    /**
     * Whether the RecyclerView's footer does not match the load-more state, e.g. because its
     * adapter was set after load-more was enabled.
     */
    private boolean footerOutOfSync() {
        View list = findList(mContent);
        if (list instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
            if (adapter instanceof RecyclerAdapterWithHF) {
                return ((RecyclerAdapterWithHF) adapter).hasFooter(getFooterView()) != mLoadMoreEnable;
            }
        }
        return false;
    }

    private final Runnable mSyncFooter = new Runnable() {
        @Override
        public void run() {
            syncFooter();
        }
    };

    // ---------------------------------------------------------------- layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (child == mHeaderView) {
                mHeaderHeight = childHeight;
            } else {
                maxHeight = Math.max(maxHeight, childHeight);
            }
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
        }
        maxWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(maxWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(maxHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A refresh started before the first layout shows the header once its height is known.
        if (isRefreshing() && !mPulling && (mAnimator == null || !mAnimator.isRunning())) {
            mCurrentPos = mHeaderHeight;
        }
        int pos = Math.round(mCurrentPos);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin + pos;
            if (child == mHeaderView) {
                top -= mHeaderHeight;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        if (footerOutOfSync()) {
            post(mSyncFooter);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Told of every change of the pull position; implement the form you need.
     */
    public static abstract class OnPullListener {

        /**
         * @param moveY how far the content is pulled down, in pixels
         */
        public void onPull(int moveY) {
        }

        public void onPull() {
        }
    }
}
