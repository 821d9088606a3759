// Stand-in for Ultra-Pull-To-Refresh with load-more (repackaged as com.pulltorefresh.cube), which
// no registry serves: a layout holding one content child that
// follows the finger when pulled down (refresh) or up (load more), as the mode allows and the
// handler agrees, and calls the handler once pulled far enough.
package com.pulltorefresh.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PtrFrameLayout extends FrameLayout {

    public enum Mode {
        NONE,
        REFRESH,
        LOAD_MORE,
        BOTH
    }

    /** The content moves this many times less than the finger. */
    private static final float RESISTANCE = 1.7f;
    /** How far (in dp) the content must move to start a refresh or a load. */
    private static final int TRIGGER_DISTANCE_DP = 64;

    private final int mTouchSlop;
    private final float mTriggerDistance;
    private Mode mMode = Mode.BOTH;
    private PtrHandler mHandler;
    private float mDownY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int mPullDirection;
    /** A refresh or load runs until refreshComplete. */
    private boolean mBusy;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = TRIGGER_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setPtrHandler(PtrHandler handler) {
        mHandler = handler;
    }

    /** Ends the refresh or load, so a new pull can start one. */
    public void refreshComplete() {
        mBusy = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (!isEnabled() || content == null || mHandler == null || mMode == Mode.NONE) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mPullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = event.getY() - mDownY;
                if (mPullDirection == 0 && !mBusy) {
                    if (distance > mTouchSlop && canRefresh(content)) {
                        mPullDirection = 1;
                    } else if (distance < -mTouchSlop && canLoadMore(content)) {
                        mPullDirection = -1;
                    }
                    if (mPullDirection != 0) {
                        // The children stop handling this gesture.
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mPullDirection != 0) {
                    float offset = distance / RESISTANCE;
                    content.setTranslationY(mPullDirection > 0 ? Math.max(0, offset) : Math.min(0, offset));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPullDirection != 0) {
                    boolean reached = Math.abs(content.getTranslationY()) >= mTriggerDistance
                            && event.getActionMasked() == MotionEvent.ACTION_UP;
                    int direction = mPullDirection;
                    mPullDirection = 0;
                    content.setTranslationY(0);
                    if (reached) {
                        mBusy = true;
                        if (direction > 0) {
                            mHandler.onRefreshBegin(this);
                        } else {
                            ((PtrHandler2) mHandler).onLoadMoreBegin(this);
                        }
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean canRefresh(View content) {
        return (mMode == Mode.REFRESH || mMode == Mode.BOTH) && mHandler.checkCanDoRefresh(this, content, null);
    }

    private boolean canLoadMore(View content) {
        return (mMode == Mode.LOAD_MORE || mMode == Mode.BOTH) && mHandler instanceof PtrHandler2
                && ((PtrHandler2) mHandler).checkCanDoLoadMore(this, content, null);
    }
}
