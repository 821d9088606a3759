/*
 * Lists local songs by name, with a "use" view on each row. Only a tap on that view, not on the
 * whole row, reports the row's LocalSongBean to the listener. The adapter keeps the list passed to
 * its constructor rather than a copy.
 */
package com.melreto.social.main.rapspecialist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.main.rapspecialist.bean.LocalSongBean;

import java.util.ArrayList;

public class RapSpecialistLocalMusicAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder>{
    /**
     * This is the caller's own list. Changes to it show up only after the caller notifies the
     * adapter, and a null list fails in getItemCount.
     */
    private ArrayList<LocalSongBean> mLocalSongBeen;
    private OnLocalMusicItemClickListener mOnItemClickListener;

    public RapSpecialistLocalMusicAdapter(ArrayList<LocalSongBean> localSongBeen) {
        this.mLocalSongBeen = localSongBeen;
    }

    public void setOnItemClickListener(OnLocalMusicItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rap_specialist_local_music, parent, false);
        return new LocalMusicViewHolder(parent.getContext(), view);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, final int position) {
        LocalMusicViewHolder localMusicViewHolder = (LocalMusicViewHolder) holder;
        localMusicViewHolder.mNameTxt.setText(mLocalSongBeen.get(position).getSong());
        // The bean is looked up when the tap happens, using the position captured at bind time.
        // With no listener the tap does nothing.
        localMusicViewHolder.mUseTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mLocalSongBeen.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLocalSongBeen.size();
    }

    /**
     * Holds the name text and the tappable "use" text for one row.
     */
    class LocalMusicViewHolder extends CommRecyclerViewHolder {
        public TextView mNameTxt;
        public TextView mUseTxt;


        public LocalMusicViewHolder(Context context, View itemView) {
            super(context, itemView);
            mNameTxt = getView(R.id.layout_rap_specialist_local_music_txt);
            mUseTxt = getView(R.id.layout_rap_specialist_local_music_use_txt);
        }
    }

    public interface OnLocalMusicItemClickListener{
        void onItemClick(LocalSongBean localSongBean);
    }
}
