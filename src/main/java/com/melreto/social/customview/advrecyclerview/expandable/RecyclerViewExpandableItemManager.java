// SKELETON
package com.melreto.social.customview.advrecyclerview.expandable;


public class RecyclerViewExpandableItemManager  {
    public interface OnGroupCollapseListener  {}
    public interface OnGroupExpandListener  {}
}
