package com.melreto.social.customview.advrecyclerview.draggable;

import android.support.v7.widget.RecyclerView;

/**
 * Base of the decorations that show an edge glow while an item is dragged against an edge of
 * the list; subclasses say which two edges (0 left, 1 top, 2 right, 3 bottom) they use.
 */
abstract class BaseEdgeEffectDecorator extends RecyclerView.ItemDecoration {

    protected final RecyclerView mRecyclerView;

    public BaseEdgeEffectDecorator(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    /**
     * @param which 0 for the first edge, 1 for the second
     * @return the edge: 0 left, 1 top, 2 right, 3 bottom
     */
    protected abstract int getEdgeDirection(int which);
}
