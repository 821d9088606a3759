/*
 * Gives the shared edge-effect decorator its horizontal pair of edges by mapping the two edge
 * indices it asks about to directions 0 and 2.
 */
package com.melreto.social.customview.advrecyclerview.draggable;

import android.support.v7.widget.RecyclerView;

class LeftRightEdgeEffectDecorator extends BaseEdgeEffectDecorator {
    public LeftRightEdgeEffectDecorator(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected int getEdgeDirection(int which) {
        // first edge -> left (0), second edge -> right (2)
        switch (which) {
            case 0:
                return 0;
            case 1:
                return 2;
            // Only indices 0 and 1 are valid.
            default:
                throw new IllegalArgumentException();
        }
    }
}
