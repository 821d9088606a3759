/*
 * The pinned header, index bar and preview are not list children: onMeasure measures them,
 * onLayout places them and dispatchDraw draws them after the rows, so they float above the list.
 * The adapter is taken as IPinnedHeader in setAdapter. Header placement is worked out in
 * configureHeaderView, which this class never calls itself, so it changes only when a caller
 * invokes it with the first visible position. Touches that start over the index bar go to it; its
 * filterList callback scrolls the list and shows the preview until the finger lifts.
 */
package com.melreto.social.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a section header pinned at its top (filled and moved by an IPinnedHeader
 * adapter through configureHeaderView), a letter index bar along its right edge and a preview
 * of the touched letter in its middle. Touching the index bar jumps to the section.
 */
public class PinnedHeaderListView extends ListView implements IIndexBarFilter {

    private View mHeaderView;
    private boolean mHeaderVisible;
    /**
     * Top of the pinned header in list coordinates: 0 when fully shown, negative while the next
     * section pushes it up.
     */
    private int mHeaderTop;
    private IndexBarView mIndexBarView;
    private boolean mIndexBarVisible = true;
    /**
     * Decided on ACTION_DOWN and kept for the whole gesture, so a drag that moves off the bar
     * still goes to it.
     */
    private boolean mIndexBarTouched;
    private View mPreviewView;
    /**
     * Set by filterList and cleared when the index-bar touch ends or is cancelled.
     */
    private boolean mPreviewVisible;
    private IPinnedHeader mPinnedHeaderAdapter;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        // A layout pass is requested so the new view is measured and placed before it is drawn.
        requestLayout();
    }

    public void setIndexBarView(IndexBarView indexBarView) {
        mIndexBarView = indexBarView;
        requestLayout();
    }

    public void setPreviewView(View previewView) {
        mPreviewView = previewView;
        requestLayout();
    }

    public void showIndexBarView() {
        mIndexBarVisible = true;
        invalidate();
    }

    public void hideIndexBarView() {
        mIndexBarVisible = false;
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // An adapter that doesn't implement IPinnedHeader turns the pinned header off, and
        // configureHeaderView then returns at once.
        mPinnedHeaderAdapter = adapter instanceof IPinnedHeader ? (IPinnedHeader) adapter : null;
        super.setAdapter(adapter);
    }

    /**
     * Shows, hides or pushes up the pinned header for the first visible row (list header
     * views not counted).
     */
    public void configureHeaderView(int position) {
        if (mHeaderView == null || mPinnedHeaderAdapter == null) {
            return;
        }
        int headerHeight = mHeaderView.getHeight();
        switch (mPinnedHeaderAdapter.getPinnedHeaderState(position)) {
            case IPinnedHeader.PINNED_HEADER_VISIBLE:
                mPinnedHeaderAdapter.configurePinnedHeader(mHeaderView, 255);
                mHeaderTop = 0;
                mHeaderVisible = true;
                break;
            case IPinnedHeader.PINNED_HEADER_PUSHED_UP:
                // The next section's row pushes the header up and fades it.
                View firstView = getChildAt(0);
                // With no rows, bottom equals headerHeight, which leaves the header at the top and
                // fully opaque.
                int bottom = firstView == null ? headerHeight : firstView.getBottom();
                int alpha = 255;
                if (bottom < headerHeight) {
                    mHeaderTop = bottom - headerHeight;
                    // Example: headerHeight 40 and first row bottom 30 give mHeaderTop -10 and
                    // alpha 255 * 30 / 40 = 191, so the header slides up and fades together with
                    // the row. The zero check avoids dividing by the height of an unmeasured
                    // header.
                    alpha = headerHeight == 0 ? 255 : 255 * (headerHeight + mHeaderTop) / headerHeight;
                } else {
                    mHeaderTop = 0;
                }
                mPinnedHeaderAdapter.configurePinnedHeader(mHeaderView, alpha);
                mHeaderVisible = true;
                break;
            default:
                // Any other state, including an unknown value, hides the header.
                mHeaderVisible = false;
                break;
        }
        // The header is placed again right away instead of waiting for onLayout, so the new
        // mHeaderTop shows on the next redraw.
        layoutHeader();
        invalidate();
    }

    @Override
    public void filterList(float percent, int count, String index) {
        // percent is a fraction of count: 0.5 of 20 items gives position 10. The list's header
        // views are added so the number counts data rows only.
        int position = Math.round(percent * count);
        setSelection(position + getHeaderViewsCount());
        if (mPreviewView != null) {
            // Only a TextView preview shows the letter; any other preview view is just made
            // visible.
            if (mPreviewView instanceof TextView) {
                ((TextView) mPreviewView).setText(index);
            }
            mPreviewVisible = true;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
        }
        if (mIndexBarView != null) {
            // The bar gets exactly the list's height and chooses its own width, no wider than the
            // list.
            mIndexBarView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (mPreviewView != null) {
            measureChild(mPreviewView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        layoutHeader();
        int width = r - l;
        int height = b - t;
        if (mIndexBarView != null) {
            // Right-aligned against the list edge and as tall as the list.
            mIndexBarView.layout(width - mIndexBarView.getMeasuredWidth(), 0, width, height);
        }
        if (mPreviewView != null) {
            // Centred in the list using its measured size.
            int left = (width - mPreviewView.getMeasuredWidth()) / 2;
            int top = (height - mPreviewView.getMeasuredHeight()) / 2;
            mPreviewView.layout(left, top, left + mPreviewView.getMeasuredWidth(), top + mPreviewView.getMeasuredHeight());
        }
    }

    private void layoutHeader() {
        if (mHeaderView != null) {
            mHeaderView.layout(0, mHeaderTop, mHeaderView.getMeasuredWidth(), mHeaderTop + mHeaderView.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after super so they sit above the rows; the order of header, then bar, then
        // preview puts the preview on top.
        super.dispatchDraw(canvas);
        long time = getDrawingTime();
        if (mHeaderView != null && mHeaderVisible) {
            drawChild(canvas, mHeaderView, time);
        }
        if (mIndexBarView != null && mIndexBarVisible) {
            drawChild(canvas, mIndexBarView, time);
        }
        if (mPreviewView != null && mPreviewVisible) {
            drawChild(canvas, mPreviewView, time);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mIndexBarView != null && mIndexBarVisible) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // The hit test uses x only, so a touch right of the bar's left edge goes to the
                // bar at any height.
                mIndexBarTouched = ev.getX() >= mIndexBarView.getLeft();
            }
            if (mIndexBarTouched) {
                MotionEvent local = MotionEvent.obtain(ev);
                // The bar expects coordinates relative to itself, so a copy is shifted by its left
                // and top and then recycled, leaving the original event unchanged.
                local.offsetLocation(-mIndexBarView.getLeft(), -mIndexBarView.getTop());
                mIndexBarView.onTouchEvent(local);
                local.recycle();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    mIndexBarTouched = false;
                    mPreviewVisible = false;
                    invalidate();
                }
                // The list never sees an index-bar gesture, so its rows are not scrolled or
                // clicked while letters are dragged.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
