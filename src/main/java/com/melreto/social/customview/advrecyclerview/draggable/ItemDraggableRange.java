package com.melreto.social.customview.advrecyclerview.draggable;

/**
 * Inclusive range of positions an item may be dragged within.
 */
public class ItemDraggableRange {

    private final int mStart;
    private final int mEnd;

    public ItemDraggableRange(int start, int end) {
        mStart = start;
        mEnd = end;
    }

    /**
     * The name used by toString; subclasses tell which kind of positions they hold.
     */
    protected String getClassName() {
        return "ItemDraggableRange";
    }

    @Override
    public String toString() {
        return getClassName() + "{mStart=" + mStart + ", mEnd=" + mEnd + '}';
    }
}
