package com.melreto.social.customview.advrecyclerview.utils;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Adapter of groups and their children for RecyclerViewExpandableItemManager: subclasses give
 * counts, ids and view holders per group and child. The list itself is driven by the adapter
 * the manager wraps around this one; notify changes on this adapter as usual.
 */
public abstract class AbstractExpandableItemAdapter<GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupPosition);

    public abstract long getGroupId(int groupPosition);

    public abstract long getChildId(int groupPosition, int childPosition);

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GVH holder, int groupPosition, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int groupPosition, int childPosition, int viewType);

    /**
     * Whether a tap at (x, y) on the group row expands (expand true) or collapses it.
     */
    public abstract boolean onCheckCanExpandOrCollapseGroup(GVH holder, int groupPosition, int x, int y, boolean expand);

    // The wrapping adapter creates and binds the rows; these are never called on this adapter.

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        throw new IllegalStateException("Use the adapter from RecyclerViewExpandableItemManager.createWrappedAdapter");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        throw new IllegalStateException("Use the adapter from RecyclerViewExpandableItemManager.createWrappedAdapter");
    }
}
