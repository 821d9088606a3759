/*
 * Abstract RecyclerView adapter over CommRecyclerViewHolder rows; subclasses must provide setData
 * and addData, each taking an ArrayList of items.
 */
package com.melreto.social.main.home.search.adapter;

import android.support.v7.widget.RecyclerView;

import com.melreto.social.adapter.CommRecyclerViewHolder;

import java.util.ArrayList;

public abstract class HomeSearchBaseAdapter<T> extends RecyclerView.Adapter<CommRecyclerViewHolder>{

    public abstract void setData(ArrayList<T> data);
    public abstract void addData(ArrayList<T> data);
}
