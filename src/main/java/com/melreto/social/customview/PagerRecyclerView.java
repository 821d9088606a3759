/*
 * Turns a RecyclerView into a pager that moves one item at a time in response to vertical
 * gestures. dispatchTouchEvent measures each gesture's speed and drag. When the finger lifts, it
 * moves mCurrentPage by at most one and smooth-scrolls to it. onScrollStateChanged snaps back to
 * that same page whenever scrolling stops, so mCurrentPage decides which item ends up shown. Both
 * a LinearLayoutManager and an adapter must be set before the first finger lifts.
 */
package com.melreto.social.customview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * Function:自定义的综合Recycle，通过下拉和快速滑动进行Recycle的分页处理
 */
public class PagerRecyclerView  extends RecyclerView{
    private int mCurrentPage;
    private float mDownY;
    private VelocityTracker mVelocityTracker;
    private float mScrollY=0;
    private LinearLayoutManager mLinearLayoutManager;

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
        // A null layout also fails this check and throws.
        if (!(layout instanceof LinearLayoutManager)) {
            throw new IllegalArgumentException("这个PagerRecyclerView只支持LinearLayoutManager");
        }
        super.setLayoutManager(layout);
        mLinearLayoutManager = (LinearLayoutManager) getLayoutManager();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        mScrollY = dy ;
        super.onScrolled(dx, dy);
    }

    public int getCurrentPos(){
        return  mCurrentPage;
    }

    public void setCurrentPage(int page){

        // Does not scroll by itself; the new page is shown at the next idle state or finger lift.
        mCurrentPage=page;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {

            // Snaps a fling or drag that stopped between items back to the current page.
            smoothScrollToPosition(mCurrentPage);
        }
        super.onScrollStateChanged(state);
    }


    /**
     * 根据抬起时的速度和滑动距离决定翻到上一页或下一页
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Masking strips the pointer-index bits so only the action code is compared.
        // Secondary-pointer actions match none of the cases.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                mDownY = ev.getY();
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                } else {
                    mVelocityTracker.clear();
                }
                mVelocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A unit of 1000 gives pixels per second; positive Y velocity means the finger
                // moved down.
                mVelocityTracker.computeCurrentVelocity(1000);
                int yVelocity = (int) mVelocityTracker.getYVelocity();

                //代表向下滚动
                if (mCurrentPage > 0&& (yVelocity > 1500|| ev.getY() - mDownY > getHeight() / 2)) {
                    mCurrentPage--;
                    //代表向上滚动
                } else if ( mCurrentPage < getAdapter().getItemCount() && mCurrentPage!=getAdapter().getItemCount()-1&&(yVelocity < -1500|| ev.getY() - mDownY < -getHeight() / 2)) {
                    mCurrentPage++;
                }

                //平滑滚动到当前页
                smoothScrollToPosition(mCurrentPage);

                // The tracker is recycled after each gesture, and a fresh one is obtained on the
                // next down.
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }

                break;
        }
        // Always passes the event on, so the list still follows the finger before the snap.
        return super.dispatchTouchEvent(ev);
    }
}
