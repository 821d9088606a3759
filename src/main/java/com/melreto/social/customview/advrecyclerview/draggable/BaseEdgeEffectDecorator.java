// SKELETON
package com.melreto.social.customview.advrecyclerview.draggable;

import android.support.v7.widget.RecyclerView;

public abstract class BaseEdgeEffectDecorator extends RecyclerView.ItemDecoration {
}
