package com.melreto.social.customview.advrecyclerview.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * View holder of an expandable list row; it carries the row's expand state flags (see
 * ExpandableItemConstants), set before each binding.
 */
public abstract class AbstractExpandableItemViewHolder extends RecyclerView.ViewHolder {

    private int mExpandStateFlags;

    public AbstractExpandableItemViewHolder(View itemView) {
        super(itemView);
    }

    public void setExpandStateFlags(int flags) {
        mExpandStateFlags = flags;
    }

    public int getExpandStateFlags() {
        return mExpandStateFlags;
    }
}
