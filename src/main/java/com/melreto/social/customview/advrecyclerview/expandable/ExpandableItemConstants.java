package com.melreto.social.customview.advrecyclerview.expandable;

/**
 * Bits of the expand state flags a RecyclerViewExpandableItemManager gives each row's view
 * holder.
 */
public interface ExpandableItemConstants {

    /** The row is a group. */
    int STATE_FLAG_IS_GROUP = 1;
    /** The row is a child. */
    int STATE_FLAG_IS_CHILD = 1 << 1;
    /** The row's group is expanded. */
    int STATE_FLAG_IS_EXPANDED = 1 << 2;
    /** The flags differ from those of the holder's previous binding. */
    int STATE_FLAG_IS_UPDATED = 0x80000000;
}
