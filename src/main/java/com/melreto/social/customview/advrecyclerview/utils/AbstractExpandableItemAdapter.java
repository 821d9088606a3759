// SKELETON
package com.melreto.social.customview.advrecyclerview.utils;

import android.support.v7.widget.RecyclerView;

public abstract class AbstractExpandableItemAdapter <GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder> {
}
