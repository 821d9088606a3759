// SKELETON
package com.melreto.social.customview.advrecyclerview.utils;

import android.support.v7.widget.RecyclerView;

public abstract class AbstractExpandableItemViewHolder extends RecyclerView.ViewHolder {
}
