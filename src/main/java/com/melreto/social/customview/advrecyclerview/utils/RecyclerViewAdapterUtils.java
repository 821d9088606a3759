/*
 * Static helpers for a view nested inside a RecyclerView item. They find the enclosing
 * RecyclerView by walking up the parent chain, then ask it for the item view or ViewHolder that
 * contains the view. Each helper returns null when the view is null or has no RecyclerView
 * ancestor.
 */
package com.melreto.social.customview.advrecyclerview.utils;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;

public class RecyclerViewAdapterUtils {

    private RecyclerViewAdapterUtils() {

    }

    @Nullable
    public static RecyclerView getParentRecyclerView(@Nullable View itemView) {

        RecyclerView result;

        if (itemView == null) {
            result = null;

        } else {
            final ViewParent parent = itemView.getParent();
            // The nearest ancestor wins, so with nested RecyclerViews the innermost one is
            // returned.
            if (parent instanceof RecyclerView) {
                result = (RecyclerView) parent;

            } else if (parent instanceof View) {
                result = getParentRecyclerView((View) parent);

            } else {
                result = null;
            }
        }

        return result;
    }

    @Nullable
    public static View getParentViewHolderItemView(@Nullable View view) {
        final RecyclerView rv = getParentRecyclerView(view);
        return (rv == null) ? null : rv.findContainingItemView(view);
    }

    @Nullable
    public static RecyclerView.ViewHolder getViewHolder(@Nullable View view) {
        final RecyclerView rv = getParentRecyclerView(view);
        return (rv == null) ? null : rv.findContainingViewHolder(view);
    }
}
