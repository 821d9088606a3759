/*
 * Draws a divider drawable under each visible row of a vertical list. getItemOffsets reserves room
 * below a row only when overlap is off. onDrawOver then paints the divider into that room, or over
 * the row's last mHeight pixels, and follows the row's translation and alpha.
 */
package com.melreto.social.customview.advrecyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider drawable under every row of a vertical list: over the row's bottom edge when
 * overlap is true, otherwise in extra space below the row.
 */
public class SimpleListDividerDecorator extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final boolean mOverlap;
    private final int mHeight;

    public SimpleListDividerDecorator(Drawable divider, boolean overlap) {
        mDivider = divider;
        mOverlap = overlap;
        // The height is at least 1 so a drawable with no intrinsic height still shows; a null
        // divider gives 0, so no room is reserved and nothing is drawn.
        mHeight = divider == null ? 0 : Math.max(1, divider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mOverlap ? 0 : mHeight);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Adding translationY keeps the divider with a row while an animator moves it.
            int top = (int) (child.getBottom() + child.getTranslationY()) - (mOverlap ? mHeight : 0);
            mDivider.setAlpha((int) (child.getAlpha() * 255));
            mDivider.setBounds(child.getLeft(), top, child.getRight(), top + mHeight);
            mDivider.draw(c);
        }
    }
}
