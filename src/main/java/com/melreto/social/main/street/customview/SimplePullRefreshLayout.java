/*
 * Wraps a single content view (its first inflated child) and lets the user drag the whole layout
 * downward when that content can no longer scroll up, then either settles it at a fixed refresh
 * offset or springs it back. onInterceptTouchEvent decides when to take over the gesture,
 * onTouchEvent moves the layout with scrollBy, and a release hands off to the Scroller-based
 * methods, whose animation computeScroll advances frame by frame. Scroll offsets are negative
 * while pulled down, so listeners receive -getScrollY() as a positive pull distance. A refresh
 * started by scrollToRefresh is ended by refreshComplete, which keeps the refresh offset visible
 * for at least minRefreshTime milliseconds.
 */
package com.melreto.social.main.street.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.melreto.social.base.ex.SingleHandler;

/**
 * <p>
 * <b>类名称：</b> SimplePullRefreshLayout </br>
 * <p>
 * <b>类描述：</b> 简单的<b>scrollview</b>嵌套 下拉刷新效果<br />
 */
public class SimplePullRefreshLayout extends FrameLayout {
    //滑动对象
    private Scroller mScroller;
    //刷新监听事件
    private OnRefreshListener onRefreshListener;
    //滑动过程中监听
    private OnScrollListener onScrollListener;
    //上一次刷新的时间
    private long lastRefreshTime=0;
    //刷新的最小时间
    private long minRefreshTime=2000;
    //返回true时不拦截下拉事件
    private OnPullListener onPullListener;
    //tempY ,用于临时存放触摸事件的Y坐标
    private int tempY;
    //是否已滚动到底部结束
    private boolean isFinish = false;
    //view的高度
    private int viewHeight;
    //是否到达应该刷新的位置
    private boolean isToRefresh = false;
    //是否正在刷新
    private boolean isRefreshing = false;
    //是否正在滑动
    private boolean isSilding = false;
    //下滑距离
    private int pullRefreshHeight;
    //下滑后停留距离
    private int pullRefreshingHeight;
    //内容视图
    private View mContentView;
    //动画是否开始动画
    private boolean animhasBegin = false;
    /**
     * Platform touch slop in pixels; a move counts as a vertical pull only after exceeding it
     * vertically while staying within it horizontally.
     */
    private int mTouchSlop;
    //用于记录滑动开始的 Y坐标
    private int downY;
    //用于记录滑动开始的 X坐标
    private int downX;

    //滑动监听
    public interface OnScrollListener {
        /**
         * offsetLength is -getScrollY(), so it grows positive as the layout is pulled further down
         * and returns to 0 at rest.
         */
        public void onScrolling(int offsetLength);
    }

    //所有的刷新回调
    public interface OnRefreshListener {
        public void onRefresh();
        public void onRefreshDone();
    }

    //下拉时询问是否由其他控件处理滑动
    public interface OnPullListener{
        /**
         * Returning true leaves the move event to the children instead of starting a pull; the
         * argument passed in is the raw screen Y of the event.
         */
        public boolean getOtherScroll(int offsetLength);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setOnPullListener(OnPullListener onPullListener) {
        this.onPullListener = onPullListener;
    }

    public SimplePullRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A linear interpolator makes every settle animation move at constant speed.
        mScroller = new Scroller(context, new LinearInterpolator());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        // Both the release threshold and the resting refresh offset are 50dp, converted to pixels
        // for this screen (150px at density 3).
        pullRefreshHeight = dp2px(50);
        pullRefreshingHeight = dp2px(50);
    }

    public SimplePullRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child becomes the content whose scrollability gates pulling, so the layout
        // must be inflated from XML with that child placed first.
        mContentView = getChildAt(0);
    }

    private void setContentView(View contentView) {
        this.mContentView = contentView;
        this.removeAllViews();
        addView(mContentView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {//布局尺寸或位置变化时记录高度
            viewHeight = this.getHeight();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // 获得手指触碰位置 ， y坐标
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used throughout, so the reference points stay valid
                // even while this layout scrolls underneath the finger.
                downY = (int) ev.getRawY();
                downX = (int) ev.getRawX();
                tempY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercepts only a downward, mostly vertical move past the slop while no child of
                // the content can scroll up; otherwise the children keep the gesture.
                if (ev.getRawY() - downY > 0 && !canScroll(mContentView) && Math.abs(ev.getRawY() - downY) > mTouchSlop && Math.abs(ev.getRawX() - downX) < mTouchSlop) {
                    if (onPullListener != null) {
                        if (onPullListener.getOtherScroll((int) ev.getRawY())) { }
                        else return true;
                    } else return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After scrollDown the content sits fully below view and touches fall through to whatever
        // is underneath.
        if (isFinish)return false;//已滚动到底部结束时不再处理触摸
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // 获得手指触碰位置
                int currentY = (int) event.getRawY();
                //计算y轴偏移量
                int offset = tempY - currentY;
                // tempY is updated every move so each scrollBy applies only the delta since the
                // previous event; moving the finger down gives a negative offset and a more
                // negative scrollY.
                tempY = currentY;
                //判断是否是在滑动
                if (currentY - downY > mTouchSlop && Math.abs((int) event.getRawX() - downX) < mTouchSlop) isSilding = true;
                //向下滑动时让布局跟随手指滚动
                if ((currentY - downY) >= 0 && isSilding) {
                    scrollBy(0, offset);//开始滑动
                    //滑动距离 回调监听
                    if (onScrollListener != null) onScrollListener.onScrolling(-getScrollY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release distance is measured from the original down point, so a pull of at least
                // 50dp starts a refresh unless one is already running; anything shorter springs
                // back to 0.
                if (event.getRawY() - downY >= pullRefreshHeight && !isRefreshing) {
                    scrollToRefresh();
                } else {
                    isSilding = false;
                    scrollOrigin();
                }
                break;
        }
        return true;
    }

    public void refreshComplete() {
        // With minRefreshTime 2000 and 500ms elapsed since scrollToRefresh, the finish is posted
        // 1500ms later; at 2000ms or more it runs immediately.
        if (System.currentTimeMillis() - lastRefreshTime >= minRefreshTime) {
            refreshCompleleDone();  //已达到最小刷新时间，直接结束刷新
        } else {    //未达到最小刷新时间，延迟结束刷新
            SingleHandler.getsInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshCompleleDone();
                }
            }, minRefreshTime - (System.currentTimeMillis() - lastRefreshTime));

        }
    }

    /**
     * Springs back to the origin and then notifies the listener, clearing isRefreshing inside the
     * listener check.
     */
    private void refreshCompleleDone(){
        scrollOrigin();
        if (onRefreshListener != null) {
            onRefreshListener.onRefreshDone();
            isRefreshing = false;
        }
    }

    //滚动至 顶部刷新控件
    public void scrollToRefresh() {
        // Chosen so the animation ends at -pullRefreshingHeight from any start: with scrollY -200
        // and a 150px height, delta is -50, dy is +50 and the end is -150; from -100 the end is
        // also -150.
        int delta = getScrollY() + pullRefreshingHeight;
        //启动一个滚动动画
        mScroller.startScroll(0, getScrollY(), 0, -delta, Math.abs(delta / 4));
        isFinish = false;
        isToRefresh = true;
        //监听回调
        if (onRefreshListener != null) {
            isRefreshing = true;
            onRefreshListener.onRefresh();
        }
        postInvalidate();
        lastRefreshTime=System.currentTimeMillis();
    }

    //滚动至顶部刷新以外的控件
    public void scrollDown() {
        // Ends at scrollY -viewHeight, pushing the content a full view height down; viewHeight
        // comes from the last changed onLayout.
        int delta = viewHeight + getScrollY();
        mScroller.startScroll(0, getScrollY(), 0, -delta, Math.abs(delta / 4));
        isFinish = true;
        isToRefresh = false;
        postInvalidate();
    }

    //重置
    public void scrollOriginForInit() {
        // Animates from a full height above the rest position back to 0 over half the height in
        // milliseconds, for example 1000px over 500ms.
        mScroller.startScroll(0, -getHeight(), 0, getHeight(), Math.abs(getHeight() / 2));
        isFinish = false;
        isToRefresh = false;
        postInvalidate();
    }

    /**
     * Returns scrollY to 0 from wherever it is, with the same quarter-distance duration.
     */
    public void scrollOrigin() {
        int delta = getScrollY();
        mScroller.startScroll(0, getScrollY(), 0, -delta, Math.abs(delta / 4));
        isFinish = false;
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // Runs on each draw pass while the Scroller animation is active, applying its current
        // position and requesting another frame until it finishes.
        if (mScroller.computeScrollOffset()) {
            //滚动到指定位置
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            //滚动过程中监听回调   计算出滚动的距离
            if (onScrollListener != null) onScrollListener.onScrolling(-getScrollY());
            if (mScroller.isFinished()) {
                if (isFinish) {
                }
            }
        }
    }

    /**
     * Returns false for null, uses list position and top padding or the view's own scroll on API
     * levels below 14, and canScrollVertically(-1) otherwise.
     */
    public boolean canChildScrollUp(View mTarget) {

        if (mTarget == null) {
            return false;
        } else if (Build.VERSION.SDK_INT < 14) {
            if (mTarget instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) mTarget;
                return absListView.getChildCount() > 0 && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
            } else {
                return mTarget.getScrollY() > 0;
            }
        } else {
            return mTarget.canScrollVertically(-1);
        }
    }

    /**
     * For a ViewGroup only its direct children are tested, so any one child that can scroll up
     * blocks the pull; the group's own scroll is not checked.
     */
    protected boolean canScroll(View mTarget) {
        if (mTarget instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) mTarget;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (canChildScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
            return false;
        } else
            return canChildScrollUp(mTarget);
    }

    /**
     * Converts density-independent pixels to whole pixels, truncating any fraction.
     */
    public int dp2px(float dpVal) {
        return (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, dpVal, getResources().getDisplayMetrics());
    }
}
