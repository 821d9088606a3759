/*
 * A draggable range over group positions that passes start and end to ItemDraggableRange unchanged
 * and differs only in the class name it reports.
 */
package com.melreto.social.customview.advrecyclerview.expandable;

import com.melreto.social.customview.advrecyclerview.draggable.ItemDraggableRange;

public class GroupPositionItemDraggableRange extends ItemDraggableRange {
    public GroupPositionItemDraggableRange(int start, int end) {
        super(start, end);
    }

    @Override
    protected String getClassName() {
        return "GroupPositionItemDraggableRange";
    }
}
