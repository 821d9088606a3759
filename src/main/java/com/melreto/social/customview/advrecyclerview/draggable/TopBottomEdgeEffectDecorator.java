/*
 * Gives the shared edge-effect decorator its vertical pair of edges by mapping edge indices 0 and
 * 1 to directions 1 and 3.
 */
package com.melreto.social.customview.advrecyclerview.draggable;

import android.support.v7.widget.RecyclerView;

class TopBottomEdgeEffectDecorator extends BaseEdgeEffectDecorator {
    public TopBottomEdgeEffectDecorator(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected int getEdgeDirection(int which) {
        // first edge -> top (1), second edge -> bottom (3)
        switch (which) {
            case 0:
                return 1;
            case 1:
                return 3;
            // Any other index throws, so only two edges exist.
            default:
                throw new IllegalArgumentException();
        }
    }
}
