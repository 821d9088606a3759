/*
 * Implements a pull-down-to-dismiss container: a downward drag moves the whole layout with the
 * finger, and on release it either springs back or slides fully down. onInterceptTouchEvent takes
 * a gesture only when the drag is mostly vertical and downward, and only when no direct child of
 * the content view can still scroll up. onTouchEvent then moves the layout with scrollBy. On
 * release, scrollOrigin or scrollDown starts a Scroller that computeScroll drives frame by frame,
 * reporting each offset to OnScrollListener and calling OnPullListener.onPullDown when the dismiss
 * animation ends.
 */
package com.melreto.social.main.tidalpat.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class PullDownLayout extends FrameLayout {

    /**
     * Taken from the first child after inflation; canScroll inspects it to decide whether a
     * downward drag belongs to the content or to this layout.
     */
    private View mContentView;
    private Scroller mScroller;

    /**
     * Holds the last raw Y seen, so each move scrolls only by the change since the previous event,
     * not the distance from the start point.
     */
    private int tempY;
    private boolean isSilding;
    private int mTouchSlop;
    private int viewHeight;
    /**
     * Recorded on ACTION_DOWN in onInterceptTouchEvent, which runs before onTouchEvent; compared
     * against mTouchSlop to tell a vertical pull from a sideways or upward move.
     */
    private int downY;
    private int downX;
    /**
     * Set when scrollDown starts; while set, onTouchEvent ignores every event, and computeScroll
     * fires onPullDown when the animation ends. scrollOrigin and scrollOriginForInit clear it.
     */
    private boolean isFinish;

    private OnScrollListener onScrollListener;
    private OnPullListener onPullListener;

    /**
     * Defaults to false, so until setScrollable(true) is called the layout neither intercepts a
     * drag nor keeps receiving a gesture in onTouchEvent.
     */
    private boolean scrollable;


    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setOnPullListener(OnPullListener onPullListener){
        this.onPullListener = onPullListener;
    }

    public PullDownLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullDownLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context, new LinearInterpolator());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContentView = getChildAt(0);
    }

    private void setContentView(View contentView) {
        mContentView = contentView;
        this.removeAllViews();
        this.addView(mContentView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The height is refreshed only when the bounds change; it sets the dismiss distance and
        // the one-third release threshold.
        if (changed) {
            viewHeight = this.getHeight();
        }
    }
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.e("dispatchTouchEvent", "dispatchTouchEvent : " + ev.getAction());
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.e("dispatchTouchEvent", "onInterceptTouchEvent : " + ev.getAction());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getRawY();
                tempY = (int) ev.getRawY();
                downX = (int) ev.getRawX();
                Log.e("onInterceptTouchEvent", "downY" + (downY));
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a finger below its down point counts; upward or level moves fall through to
                // the default at the end of the method.
                if (ev.getRawY() - downY > 0) {
                    if (!canScroll(mContentView)){
                        if (Math.abs(ev.getRawY() - downY) > mTouchSlop && Math.abs(ev.getRawX() - downX) < mTouchSlop) {
                            // The gesture is taken when it passes the slop vertically, stays
                            // within it horizontally, and the listener is absent or returns false
                            // from getOtherScroll.
                            if (onPullListener == null || !onPullListener.getOtherScroll()) return scrollable;
                        };
                    }
                    break;
                }
        }
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (isFinish)
            return false;

        int moveY;
        int delta;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isSilding = false;
                Log.e("onInterceptTouchEvent", mTouchSlop + "  mContentView.getScrollY()" + mContentView.getScrollY() + " viewHeight" + viewHeight);
                // Scroll offsets are negative while pulled down. With viewHeight 900 the threshold
                // is -300: a release at -200 springs back, while one at -400 dismisses.
                if (getScrollY() > -viewHeight / 3) {
                    scrollOrigin();
                } else {
                    scrollDown();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = (int) event.getRawY();
                delta = tempY - moveY;

                tempY = moveY;

                // Sliding starts once the finger is more than mTouchSlop below the down point with
                // little sideways drift, and it stays on until the gesture ends.
                if (moveY - downY > mTouchSlop && Math.abs((int) event.getRawX() - downX) < mTouchSlop) {
                    isSilding = true;
                }
                Log.e("onInterceptTouchEvent", mTouchSlop + "  moveY" + moveY + " downY" + downY + " isSilding" + isSilding);
                if (moveY - downY < 0) {
                    break;
                } else {
                    if (isSilding) {
                        // Moving the finger down gives a negative delta, which lowers the scroll
                        // offset and shifts the content down; listeners get the negated value as a
                        // positive pull distance.
                        scrollBy(0, delta);
                        Log.e("computeScroll", getScrollY() + "");
                        if (onScrollListener != null)
                            onScrollListener.onScrolling(-getScrollY());
                    }
                }
                break;
        }
        return scrollable;
    }

    public void scrollDown() {
        // Example: viewHeight 900 at scrollY -400 gives delta 500, so the layout animates to -900
        // (fully below its top) over 125 ms.
        int delta = viewHeight + getScrollY();
        Log.e("onInterceptTouchEvent", " delta" + delta + "  getScrollY()" + getScrollY());
        mScroller.startScroll(0, getScrollY(), 0, -delta, Math.abs(delta / 4));
        isFinish = true;
        postInvalidate();
    }

    /**
     * 第一次进入需要移到顶部
     */
    public void scrollOriginForInit() {
        int delta = getHeight();
        // Starts one full height down and animates up to offset 0, so the layout slides in from
        // below; a height of 900 gives 450 ms.
        mScroller.startScroll(0, -getHeight(), 0, delta, Math.abs(getHeight()/2));
        isFinish = false;
        postInvalidate();
    }

    public void scrollOrigin() {
        // Example: at -200 the scroller moves by +200 back to 0 over 50 ms.
        int delta = getScrollY();
        Log.e("onInterceptTouchEvent", " delta" + delta + "  getScrollY()" + getScrollY());
        mScroller.startScroll(0, getScrollY(), 0, -delta, Math.abs((delta / 4)));
        isFinish = false;
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // Runs during each draw; postInvalidate requests the next frame, so the animation keeps
        // going until the scroller reports no more movement.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            if (onScrollListener != null)
                onScrollListener.onScrolling(-getScrollY());
            Log.e("computeScroll", getScrollY() + "");
            // The flag check limits onPullDown to the dismiss animation, firing on the frame where
            // the scroller reaches its end.
            if (mScroller.isFinished() && isFinish) {
                if (onPullListener != null)
                    onPullListener.onPullDown();
            }
        }
    }

    public boolean canChildScrollUp(View child) {
        if (child == null){
            return false;
        }

        // Before API 14, a list counts as scrollable up if it shows a later first item or if its
        // first row sits above the top padding; any other view uses its own scroll offset.
        if (Build.VERSION.SDK_INT < 14) {
            if (child instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) child;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                return child.getScrollY() > 0;
            }
        } else {
            // A negative direction asks whether the view can still scroll toward its top, meaning
            // it is not at its start.
            return child.canScrollVertically(-1);
        }
    }
    protected boolean canScroll(View view) {
        // For a group, only its direct children are checked, last to first, and the group itself
        // is not; an empty group returns false and so allows the pull.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (canChildScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
            return false;
        }
        return canChildScrollUp(view);
    }


    public interface OnScrollListener {
        void onScrolling(int scrollY);
    }


    public interface OnPullListener {

        /**
         * 返回true时，下拉手势不会被本布局拦截
         * @return
         */
        boolean getOtherScroll();

         /**
          * Called from computeScroll once the animation started by scrollDown has finished.
          */
         void onPullDown();
    }
}
