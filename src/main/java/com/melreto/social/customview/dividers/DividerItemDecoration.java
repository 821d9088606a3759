package com.melreto.social.customview.dividers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws, per item, the dividers its DividerLookup gives: a vertical line along the item's right
 * side and a horizontal line under it (null for none). Each item is given the room its lines
 * need.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private DividerLookup mDividerLookup;
    private final Paint mPaint = new Paint();

    public void setDividerLookup(DividerLookup dividerLookup) {
        mDividerLookup = dividerLookup;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (mDividerLookup == null || position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        Divider vertical = mDividerLookup.getVerticalDivider(position);
        Divider horizontal = mDividerLookup.getHorizontalDivider(position);
        outRect.set(0, 0, vertical == null ? 0 : vertical.getSize(), horizontal == null ? 0 : horizontal.getSize());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDividerLookup == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - lp.leftMargin;
            int top = child.getTop() - lp.topMargin;
            int right = child.getRight() + lp.rightMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            Divider vertical = mDividerLookup.getVerticalDivider(position);
            Divider horizontal = mDividerLookup.getHorizontalDivider(position);
            int verticalSize = vertical == null ? 0 : vertical.getSize();
            if (vertical != null) {
                mPaint.setColor(vertical.getColor());
                c.drawRect(right, top, right + verticalSize, bottom, mPaint);
            }
            if (horizontal != null) {
                mPaint.setColor(horizontal.getColor());
                c.drawRect(left, bottom, right + verticalSize, bottom + horizontal.getSize(), mPaint);
            }
        }
    }

    /**
     * Gives the dividers of each adapter position.
     */
    public interface DividerLookup {
        /**
         * The line along the item's right side, or null.
         */
        Divider getVerticalDivider(int position);

        /**
         * The line under the item, or null.
         */
        Divider getHorizontalDivider(int position);
    }
}
