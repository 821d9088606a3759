/*
 * Generic RecyclerView holder that inflates its own item view from a layout resource, with a
 * refresh hook that subclasses override to bind one item.
 */
package com.melreto.social.main.home.news.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class BaseHolder<T> extends RecyclerView.ViewHolder {
    public BaseHolder(@LayoutRes int resource, ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself, while passing
        // parent still lets the inflater resolve the layout params.
        super(LayoutInflater.from(parent.getContext()).inflate(resource, parent, false));
    }

    /**
     * 函数功能：刷新数据
     */
    public void refreshData(final T data, final int positon) {

    }
}
