package com.melreto.social.customview.viewpager.infiniteviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for an InfinitePagerAdapter: it starts in the middle of the repeated items, so it
 * can be swiped both ways, and startAutoScroll moves it one page on at a fixed interval while
 * it is not being touched.
 */
public class InfiniteViewPager extends ViewPager {

    private long mAutoScrollDelay;
    private boolean mAutoScrolling;

    private final Runnable mAutoScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            postDelayed(this, mAutoScrollDelay);
        }
    };

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        moveToMiddle();
    }

    /**
     * Moves one page on every delayMillis from now on; a new call restarts the interval.
     */
    public void startAutoScroll(long delayMillis) {
        moveToMiddle();
        mAutoScrollDelay = delayMillis;
        removeCallbacks(mAutoScrollTask);
        mAutoScrolling = true;
        postDelayed(mAutoScrollTask, delayMillis);
    }

    /**
     * While the pager is still in the first round of items, jumps to the same item in the
     * middle round.
     */
    private void moveToMiddle() {
        if (getAdapter() instanceof InfinitePagerAdapter) {
            int count = ((InfinitePagerAdapter) getAdapter()).getItemCount();
            if (count > 1 && getCurrentItem() < count) {
                setCurrentItem(count * (InfinitePagerAdapter.ROUNDS / 2) + getCurrentItem(), false);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Auto-scrolling pauses while a finger is on the pager.
        if (mAutoScrolling) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(mAutoScrollTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(mAutoScrollTask);
                postDelayed(mAutoScrollTask, mAutoScrollDelay);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAutoScrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScrolling) {
            removeCallbacks(mAutoScrollTask);
            postDelayed(mAutoScrollTask, mAutoScrollDelay);
        }
    }
}
