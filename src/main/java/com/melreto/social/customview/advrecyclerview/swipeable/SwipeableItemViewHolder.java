// SKELETON
package com.melreto.social.customview.advrecyclerview.swipeable;


public interface SwipeableItemViewHolder  {
}
