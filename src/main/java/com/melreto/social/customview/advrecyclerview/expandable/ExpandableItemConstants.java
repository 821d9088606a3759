// SKELETON
package com.melreto.social.customview.advrecyclerview.expandable;


public interface ExpandableItemConstants  {
}
