package com.melreto.social.customview.advrecyclerview.swipeable;

import android.view.View;

/**
 * A view holder whose row can be swiped; the container view is the part that moves.
 */
public interface SwipeableItemViewHolder {

    /**
     * The view moved by a swipe; a view inside the item view, not the item view itself.
     */
    View getSwipeableContainerView();
}
