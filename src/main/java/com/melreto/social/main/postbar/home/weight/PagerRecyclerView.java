/*
 * Makes a vertical RecyclerView move one item at a time, like a pager. dispatchTouchEvent records
 * each gesture's velocity and drag distance. On release it moves mCurrentPage by at most one and
 * scrolls there. onScrollStateChanged scrolls back to mCurrentPage whenever scrolling stops. A
 * LinearLayoutManager and an adapter must be set before the first finger release.
 */
package com.melreto.social.main.postbar.home.weight;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * 通过监听SCROLL_STATE_IDLE状态和UP事件实现类似viewPager的效果
 */
public class PagerRecyclerView extends RecyclerView {

    /**
     * 当前页面
     */
    private int mCurrentPage;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Obtained on ACTION_DOWN and recycled, then set to null, on ACTION_UP or ACTION_CANCEL.
     */
    private VelocityTracker mVelocityTracker;
    private float mScrollY = 0;
    /**
     * The Y position at ACTION_DOWN; the drag distance on release is measured from it.
     */
    private float mDownY;

    public PagerRecyclerView(Context context) {
        super(context);
    }

    public PagerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // Any other layout manager is rejected at once. A subclass of LinearLayoutManager still
        // passes this check.
        if (!(layout instanceof LinearLayoutManager)) {
            throw new IllegalArgumentException("这个PagerRecyclerView只支持LinearLayoutManager");
        }
        super.setLayoutManager(layout);
        mLinearLayoutManager = (LinearLayoutManager) getLayoutManager();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // Keeps only the latest vertical delta; each call overwrites the previous value.
        mScrollY = dy;
        super.onScrolled(dx, dy);
    }

    public int getCurrentPos() {
        return mCurrentPage;
    }

    /**
     * Only changes the index and does not scroll. The view moves there at the next idle state or
     * the next finger release.
     */
    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case SCROLL_STATE_IDLE:
                // 停止滚动后对齐到当前页
                smoothScrollToPosition(mCurrentPage);
                break;
        }
        // The snap is requested before the listeners that super notifies are told the state has
        // changed.
        super.onScrollStateChanged(state);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                mDownY = ev.getY();
                // One tracker is reused across gestures and cleared, so velocity from an earlier
                // gesture does not carry over.
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                } else {
                    // 之前的数据清掉
                    mVelocityTracker.clear();
                }
                // 记录触摸事件
                mVelocityTracker.addMovement(ev);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // 记录触摸事件
                mVelocityTracker.addMovement(ev);

                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            // Velocity is in pixels per second, and positive means the finger moved down. With
            // height 1920, a 1000 px downward drag exceeds 960, so the page goes back one if it is
            // above 0. The page goes forward only when the index is at most itemCount - 2. With 5
            // items, index 3 can move to 4 but index 4 stays.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // 处理惯性操作，和其他处理
                VelocityTracker velocityTracker = mVelocityTracker;
                // 以每秒像素为单位计算速度
                velocityTracker.computeCurrentVelocity(1000);
                //取出手指离开时y方向的速度
                int yVelocity = (int) velocityTracker.getYVelocity();
                // 判断向下滑动还是向上滑动
                if (mCurrentPage > 0 && (yVelocity > 1500 || ev.getY() - mDownY > getHeight() / 2)) {
                    // 需要向上滚动
                    mCurrentPage--;
                } else if (mCurrentPage < getAdapter().getItemCount() && mCurrentPage != getAdapter().getItemCount() - 1
                        && (yVelocity < -1500 || ev.getY() - mDownY < -getHeight() / 2)) {
                    // 需要向下滚动
                    mCurrentPage++;
                }
                // The scroll runs even when the page did not change, so a short drag snaps back to
                // the current item.
                smoothScrollToPosition(mCurrentPage);
                if (mVelocityTracker != null) {
                    // 惯性运动结束需要释放资源
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            }
            default:
                break;
        }
        // Every event still reaches super, so normal RecyclerView scrolling runs alongside the
        // page tracking.
        return super.dispatchTouchEvent(ev);
    }
}
