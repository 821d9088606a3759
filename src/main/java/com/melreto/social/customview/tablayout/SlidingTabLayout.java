/*
 * Builds one FrameLayout per pager page, holding a title TextView at child 0 and a hidden dot View
 * at child 1; the dot methods and the style update rely on that order. The layout registers itself
 * as the pager's page-change listener. onPageScrolled records the page and fraction for the
 * sliding underline drawn in onDraw, and onPageSelected recolours the titles and centres the new
 * tab. Tab taps change the pager's page and report to the OnTabSelectListener. Tabs are built only
 * in notifyDataSetChanged, so it has to run again after the pager's adapter changes.
 */
package com.melreto.social.customview.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.customview.tablayout.listener.OnTabSelectListener;

/**
 * Row of tabs for a ViewPager, one per page titled with the adapter's page title. The current
 * tab is drawn in white with a line under it, the others in grey; tapping a tab shows its page
 * and the row scrolls to keep the current tab visible. Tabs share out the width when they fit,
 * otherwise the row scrolls. A tab can show a small red dot (showDot / hideMsg).
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout mTabsContainer;
    private ViewPager mViewPager;
    private OnTabSelectListener mListener;
    /**
     * Index of the page the pager is on or scrolling from; onDraw, updateTabStyles and
     * scrollToCurrentTab use it as an index into the tab container.
     */
    private int mCurrentTab;
    /**
     * Fraction of the way towards the next page, as the pager reports it; zero when a page is
     * settled.
     */
    private float mCurrentOffset;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turns dp sizes into pixels: for example, 15 dp of padding is 45 px at density 3.
        mDensity = getResources().getDisplayMetrics().density;
        // Stretches the container to the view's width when the tabs are narrower, so the weighted
        // tabs share the spare width.
        setFillViewport(true);
        // HorizontalScrollView skips onDraw by default, and the underline is drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            // Detaches from an earlier pager so its page changes no longer move these tabs.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Old tabs are dropped along with any dots shown, so dot states must be set again after a
        // rebuild.
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // Side padding of each title in pixels, also used to place the dot half that distance from
        // the tab's right edge.
        int padding = (int) (15 * mDensity);
        for (int i = 0; i < count; i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            CharSequence pageTitle = adapter.getPageTitle(i);
            // A page without a title gets an empty tab rather than null text.
            title.setText(pageTitle == null ? "" : pageTitle);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine();
            title.setPadding(padding, 0, padding, 0);
            tab.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

            View dot = new View(getContext());
            GradientDrawable dotShape = new GradientDrawable();
            dotShape.setShape(GradientDrawable.OVAL);
            dotShape.setColor(Color.RED);
            dot.setBackground(dotShape);
            dot.setVisibility(GONE);
            // The dot is a 6 dp circle placed 8 dp below the tab's top.
            int dotSize = (int) (6 * mDensity);
            FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.RIGHT);
            dotParams.topMargin = (int) (8 * mDensity);
            dotParams.rightMargin = padding / 2;
            tab.addView(dot, dotParams);

            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the current tab leaves the pager alone and is reported as a reselect
                    // instead.
                    if (mViewPager.getCurrentItem() != position) {
                        // setCurrentItem calls onPageSelected on this layout when the page
                        // changes, which restyles the titles and scrolls the row.
                        mViewPager.setCurrentItem(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    } else if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                }
            });
            // Each tab is as wide as its title, and weight 1 splits any spare width equally
            // between the tabs.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // The underline starts at the pager's current page with no offset.
        mCurrentTab = mViewPager == null ? 0 : mViewPager.getCurrentItem();
        mCurrentOffset = 0;
        updateTabStyles();
    }

    /**
     * Shows the red dot on a tab.
     */
    public void showDot(int position) {
        View dot = getDot(position);
        if (dot != null) {
            dot.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides the red dot of a tab.
     */
    public void hideMsg(int position) {
        View dot = getDot(position);
        if (dot != null) {
            dot.setVisibility(GONE);
        }
    }

    /**
     * Moves a tab's dot: leftPadding pixels further left from the tab's top-right corner and
     * bottomPadding pixels further down.
     */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        View dot = getDot(position);
        if (dot != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dot.getLayoutParams();
            // With both paddings zero the margins match those set when the tab was built, give or
            // take rounding: 15 dp is the title padding and 8 dp the default top margin.
            params.rightMargin = (int) (15 * mDensity / 2 + leftPadding);
            params.topMargin = (int) (8 * mDensity + bottomPadding);
            dot.setLayoutParams(params);
        }
    }

    private View getDot(int position) {
        if (position < 0 || position >= mTabsContainer.getChildCount()) {
            return null;
        }
        // Child 1 is the dot, added after the title in notifyDataSetChanged.
        return ((FrameLayout) mTabsContainer.getChildAt(position)).getChildAt(1);
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView title = (TextView) ((FrameLayout) mTabsContainer.getChildAt(i)).getChildAt(0);
            // 0xff999999 is an opaque grey for the titles that are not current.
            title.setTextColor(i == mCurrentTab ? Color.WHITE : 0xff999999);
        }
        invalidate();
    }

    private void scrollToCurrentTab() {
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        if (tab != null) {
            // Shifts the target by the fraction of a page scrolled; onPageSelected sets the
            // fraction to zero before calling this.
            int offset = (int) (mCurrentOffset * tab.getWidth());
            // The scroll target puts the tab's centre at the view's centre: a tab at 400 px, 200
            // px wide, in a 600 px view gives 400 − 200 = 200. smoothScrollTo clamps targets past
            // either end.
            smoothScrollTo(tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        // Between two pages the line slides towards the next tab.
        View next = mTabsContainer.getChildAt(mCurrentTab + 1);
        // The last tab has no next tab, so the line stays under it.
        if (next != null && mCurrentOffset > 0) {
            // Halfway to the next page (offset 0.5), with tabs at 0–100 and 100–300, the span
            // becomes 50–200.
            left += (next.getLeft() - left) * mCurrentOffset;
            right += (next.getRight() - right) * mCurrentOffset;
        }
        // The line is a third of that span, centred, 2 dp high and 2 dp above the bottom edge.
        float lineWidth = (right - left) / 3;
        float center = (left + right) / 2;
        float height = 2 * mDensity;
        canvas.drawRect(center - lineWidth / 2, getHeight() - height - 2 * mDensity,
                center + lineWidth / 2, getHeight() - 2 * mDensity, mIndicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left of the scroll, so the offset moves the line towards
        // position + 1.
        mCurrentTab = position;
        mCurrentOffset = positionOffset;
        // Only the underline moves while scrolling; the title colours change in onPageSelected.
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentTab = position;
        mCurrentOffset = 0;
        updateTabStyles();
        scrollToCurrentTab();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
