package com.melreto.social.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.melreto.social.R;

/**
 * Vertical layout of a top view, a tab strip and a pager (ids id_stickynavlayout_topview,
 * id_stickynavlayout_indicator, id_stickynavlayout_viewpager). Scrolling up first slides the
 * top view away until the tab strip sticks at the top, then scrolls the page content;
 * scrolling down brings the top view back once the content is at its top. The CriticalTask is
 * told when the tab strip starts and stops sticking.
 */
public class StickyNavLayout extends LinearLayout {

    private View mTopView;
    private View mNavView;
    private View mContentView;
    private CriticalTask mTask;
    private boolean mTopHidden;
    private final int mTouchSlop;
    private float mDownY;
    private float mLastY;

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setmTask(CriticalTask task) {
        mTask = task;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTopView = findViewById(R.id.id_stickynavlayout_topview);
        mNavView = findViewById(R.id.id_stickynavlayout_indicator);
        mContentView = findViewById(R.id.id_stickynavlayout_viewpager);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The pager fills what the tab strip leaves, so it fills the layout once the top is
        // gone; it reaches below the layout's bottom until then.
        if (mContentView != null && mNavView != null) {
            int contentHeight = getMeasuredHeight() - mNavView.getMeasuredHeight();
            mContentView.measure(MeasureSpec.makeMeasureSpec(mContentView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, contentHeight), MeasureSpec.EXACTLY));
        }
    }

    private int getTopHeight() {
        return mTopView == null ? 0 : mTopView.getMeasuredHeight();
    }

    @Override
    public void scrollTo(int x, int y) {
        y = Math.max(0, Math.min(getTopHeight(), y));
        super.scrollTo(x, y);
        boolean hidden = getTopHeight() > 0 && y >= getTopHeight();
        if (hidden != mTopHidden) {
            mTopHidden = hidden;
            if (mTask != null) {
                if (hidden) {
                    mTask.criticalShowTop();
                } else {
                    mTask.criticalHideTop();
                }
            }
        }
    }

    // Lists in the pager scroll through nested scrolling: this layout takes the part of the
    // scroll that moves the top view.
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        boolean hideTop = dy > 0 && getScrollY() < getTopHeight();
        boolean showTop = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideTop || showTop) {
            int before = getScrollY();
            scrollBy(0, dy);
            consumed[1] = getScrollY() - before;
        }
    }

    // A drag that starts on the top view or the tab strip moves the layout directly.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = mDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                boolean onTop = mDownY + getScrollY() < getTopHeight() + (mNavView == null ? 0 : mNavView.getHeight());
                if (onTop && Math.abs(dy) > mTouchSlop) {
                    mLastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollBy(0, (int) (mLastY - event.getY()));
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface CriticalTask {
        /**
         * The top view has been scrolled away; the tab strip sticks at the top.
         */
        void criticalShowTop();

        /**
         * The top view is coming back.
         */
        void criticalHideTop();
    }
}
