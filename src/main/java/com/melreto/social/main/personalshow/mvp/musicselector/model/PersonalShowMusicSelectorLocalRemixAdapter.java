/*
 * Adapter that always reports zero items, so a RecyclerView using it shows nothing and never asks
 * it to create or bind a holder.
 */
package com.melreto.social.main.personalshow.mvp.musicselector.model;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.melreto.social.adapter.CommRecyclerViewHolder;

public class PersonalShowMusicSelectorLocalRemixAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {
    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
