/*
 * Arranges visible children in rows, left to right. onMeasure and onLayout each walk the children
 * and apply the same wrap rule: a child goes to a new row when it would pass the usable width (the
 * view width minus padding). Margins count as part of each child's width and height. The spacing
 * fields add gaps between children in a row and between rows. Every child must carry
 * MarginLayoutParams, which the overrides at the end of the class guarantee.
 */
package com.melreto.social.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new row when a child does not fit, with
 * the gaps given to setChildPadding between them.
 */
public class FlowLayout extends ViewGroup {

    private int mHorizontalSpacing;
    private int mVerticalSpacing;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param horizontalSpacing gap between two children of a row, in pixels
     * @param verticalSpacing   gap between two rows, in pixels
     */
    public void setChildPadding(int horizontalSpacing, int verticalSpacing) {
        mHorizontalSpacing = horizontalSpacing;
        mVerticalSpacing = verticalSpacing;
        // A new layout pass is needed because both the measured size and the child positions
        // depend on the gaps.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so all children share one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        boolean firstLine = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // GONE children are skipped in both passes, so they take no space and add no gap.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Example: with a limit of 100, a gap of 10 and children 40 wide, the row reaches 40
            // and then 90; the third child would make it 140, so it wraps. The lineWidth > 0 check
            // places a child wider than the limit alone on its row instead of wrapping before it.
            if (lineWidth > 0 && lineWidth + mHorizontalSpacing + childWidth > maxLineWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                // The vertical gap is added only before rows after the first, so n rows get n-1
                // gaps.
                height += lineHeight + (firstLine ? 0 : mVerticalSpacing);
                firstLine = false;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? mHorizontalSpacing : 0) + childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The last row is never closed inside the loop, so it is added here. A layout with no
        // visible children stays at height 0 plus padding.
        if (lineWidth > 0 || lineHeight > 0) {
            usedWidth = Math.max(usedWidth, lineWidth);
            height += lineHeight + (firstLine ? 0 : mVerticalSpacing);
        }
        usedWidth += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        // With an EXACTLY width the given size is kept even when the rows are narrower.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : resolveSize(usedWidth, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // At this point left already includes the trailing gap, so this test matches the
            // measure pass: the row width plus the gap plus the child against the usable width.
            if (left > getPaddingLeft() && left + childWidth > maxRight) {
                left = getPaddingLeft();
                top += lineHeight + mVerticalSpacing;
                lineHeight = 0;
            }
            // The child sits inside its margins at its measured size; the margins stay as empty
            // space around it.
            child.layout(left + lp.leftMargin, top + lp.topMargin,
                    left + lp.leftMargin + child.getMeasuredWidth(), top + lp.topMargin + child.getMeasuredHeight());
            left += childWidth + mHorizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    /**
     * onMeasure and onLayout cast to MarginLayoutParams, so params from XML, defaults and other
     * layouts are all turned into that type. checkLayoutParams makes addView convert any other
     * type.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
