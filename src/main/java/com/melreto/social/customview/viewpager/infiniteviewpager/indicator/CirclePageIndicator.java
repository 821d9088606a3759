/*
 * Binding a pager registers the indicator as its page-change listener. Each page selection is
 * folded to a dot index with toPage and the view redraws. All three pager callbacks are also
 * handed on to an optional second listener. The number of dots comes from getPageCount, and every
 * pager position is reduced modulo that count, so the large positions of a repeating adapter still
 * land on a real dot.
 */
package com.melreto.social.customview.viewpager.infiniteviewpager.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.melreto.social.customview.viewpager.infiniteviewpager.InfinitePagerAdapter;

/**
 * Row of dots, one per page, centred in the view; the current page's dot is filled with the
 * fill colour, the others with the page colour. With an InfinitePagerAdapter there is one dot
 * per real item.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Written only through toPage, so with 5 real items a pager position of 2005 becomes dot 0.
     */
    private int mCurrentPage;
    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius is 3 dp, turned into pixels once here; at a density of 2 it is 6 px.
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mPagePaint.setColor(Color.GRAY);
        mFillPaint.setColor(Color.WHITE);
    }

    public void setFillColor(int fillColor) {
        mFillPaint.setColor(fillColor);
        invalidate();
    }

    public void setPageColor(int pageColor) {
        mPagePaint.setColor(pageColor);
        invalidate();
    }

    /**
     * Zero when no pager or adapter is bound, which makes onDraw draw nothing and toPage return 0.
     */
    private int getPageCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter instanceof InfinitePagerAdapter) {
            return ((InfinitePagerAdapter) adapter).getItemCount();
        }
        return adapter.getCount();
    }

    /**
     * With 4 real items, pager position 2002 gives 2002 % 4 = dot 2.
     */
    private int toPage(int position) {
        int count = getPageCount();
        return count == 0 ? 0 : position % count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Centres sit three radii apart, so neighbouring dots have a gap of one radius.
        float spacing = mRadius * 3;
        // The row starts half its span left of centre: 5 dots, 6 px radius, 100 px wide gives 50 -
        // 4 * 18 / 2 = 14.
        float left = getWidth() / 2f - (count - 1) * spacing / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, cy, mRadius, i == mCurrentPage ? mFillPaint : mPagePaint);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again returns here, so the listener is not added a second time.
        if (mViewPager == view) {
            return;
        }
        // The old pager is unhooked first so it stops moving this indicator's dot.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        // view must not be null here; a null view only returns early when no pager was bound
        // before.
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = toPage(mViewPager.getCurrentItem());
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // initialPosition is a pager position: the pager gets it unchanged and only the dot is
        // folded.
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item);
        }
        // The dot is set directly, so it also moves when no pager is bound.
        mCurrentPage = toPage(item);
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mViewPager != null) {
            // The page count may have changed, so the pager's position is folded again against the
            // new count.
            mCurrentPage = toPage(mViewPager.getCurrentItem());
        }
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The second listener receives the raw pager position, not the folded dot index.
        mCurrentPage = toPage(position);
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
