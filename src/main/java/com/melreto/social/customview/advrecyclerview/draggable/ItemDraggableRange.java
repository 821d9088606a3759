// SKELETON
package com.melreto.social.customview.advrecyclerview.draggable;


public class ItemDraggableRange  {
}
