/*
 * Base for the ranking list adapters. It fixes the setData and addData contract for each item type
 * and holds one click listener, which always receives a list of MusicPlayBean and the tapped
 * position.
 */
package com.melreto.social.main.rankings.adapter;

import android.support.v7.widget.RecyclerView;

import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.main.rapspecialist.bean.MusicPlayBean;

import java.util.ArrayList;

/**
 * Function：BaseAdapter
 */

public abstract class RankingsMusicBaseAdapter<T> extends RecyclerView.Adapter<CommRecyclerViewHolder> {

    /**
     * Null until setItemClickListener is called. Subclasses check for null before calling it, so
     * taps before then are ignored.
     */
    protected OnRankingsMusicItemClickListener mItemClickListener;

    public abstract void setData(ArrayList<T> data);

    public abstract void addData(ArrayList<T> data);

    public void setItemClickListener(OnRankingsMusicItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public interface OnRankingsMusicItemClickListener{
        void onItemClick(ArrayList<MusicPlayBean> musicPlayBeen, int position);
    }
}
