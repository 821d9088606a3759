/*
 * Looks up the swipeable container view of a view holder, returning null when the holder is not
 * both a RecyclerView.ViewHolder and a SwipeableItemViewHolder.
 */
package com.melreto.social.customview.advrecyclerview.swipeable;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class SwipeableViewHolderUtils {
    public static View getSwipeableContainerView(RecyclerView.ViewHolder vh) {
        if (vh instanceof SwipeableItemViewHolder) {
            return getSwipeableContainerView((SwipeableItemViewHolder) vh);
        } else {
            return null;
        }
    }

    public static View getSwipeableContainerView(SwipeableItemViewHolder swipeableItemVh) {
        if (!(swipeableItemVh instanceof RecyclerView.ViewHolder)) {
            return null;
        }

        View v = swipeableItemVh.getSwipeableContainerView();

        // The container is compared by reference with itemView and must be a different view, while
        // a null container passes the check and is returned as is.
        if (v == ((RecyclerView.ViewHolder) swipeableItemVh).itemView) {
            throw new IllegalStateException("Inconsistency detected! getSwipeableContainerView() returns itemView");
        }

        return v;
    }
}
