/*
 * Lists popular DJ entries with a rank number on the first three rows, a cover, a name and an
 * author. A row tap converts the whole list into MusicPlayBean items through
 * MusicPlayManager.valueOfHotDJBean and passes that list and the tapped position to the listener
 * from the base class.
 */
package com.melreto.social.main.rankings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.rankings.bean.RankingsHotDJBean;
import com.melreto.social.main.rapspecialist.bean.MusicPlayBean;
import com.melreto.social.main.rapspecialist.manager.MusicPlayManager;

import java.util.ArrayList;

/**
 * Function：热门打碟Adapter
 */
public class RankingsHotDJAdapter extends RankingsMusicBaseAdapter<RankingsHotDJBean> {

    /**
     * Backing list, replaced by setData and appended to by addData. Neither method refreshes the
     * view.
     */
    private ArrayList<RankingsHotDJBean> mRankingsHotDJBeen = new ArrayList<>();

    @Override
    public void setData(ArrayList<RankingsHotDJBean> data) {
        // A null list keeps the current rows, while an empty list clears them.
        if (data == null) {
            return;
        }
        mRankingsHotDJBeen.clear();
        mRankingsHotDJBeen.addAll(data);
    }

    @Override
    public void addData(ArrayList<RankingsHotDJBean> data) {
        if (data == null) {
            return;
        }
        mRankingsHotDJBeen.addAll(data);
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rankings_music_item, parent, false);
        return new RankingsHotDJViewHolder(parent.getContext(), inflatView);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        // Each holder comes from onCreateViewHolder, so this cast always holds.
        bindHotDJViewHolder((RankingsHotDJViewHolder) holder, position);
    }

    public class RankingsHotDJViewHolder extends CommRecyclerViewHolder {
        private TextView mRankTxt;
        private ImageView mCoverImg;
        private TextView mNameTxt;
        private TextView mNickNameTxt;

        public RankingsHotDJViewHolder(Context context, View itemView) {
            super(context, itemView);
            mRankTxt = (TextView) getView(R.id.layout_rankings_music_rank_txt);
            mCoverImg = (ImageView) getView(R.id.layout_rankings_music_cover_img);
            mNameTxt = (TextView) getView(R.id.layout_rankings_music_name_txt);
            mNickNameTxt = (TextView) getView(R.id.layout_rankings_music_nickname_txt);

        }
    }

    private void bindHotDJViewHolder(RankingsHotDJViewHolder holder, final int position) {
        // Position 0 to 2 show "1" to "3". Later rows get an empty text so recycled holders drop
        // an old rank.
        if (position < 3){
            holder.mRankTxt.setText(position + 1 + "");
        }else{
            holder.mRankTxt.setText("");
        }
        // A null entry in the list shows an empty cover, name and author instead of throwing.
        GlideImgManager.loadImage(holder.getContext(), mRankingsHotDJBeen.get(position) != null ? mRankingsHotDJBeen.get(position).getCover() : "", holder.mCoverImg);
        holder.mNameTxt.setText(mRankingsHotDJBeen.get(position) != null ? mRankingsHotDJBeen.get(position).getName() : "");
        holder.mNickNameTxt.setText(mRankingsHotDJBeen.get(position) != null ? mRankingsHotDJBeen.get(position).getAuthor() : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null){
                    // The conversion runs on every tap and covers the whole current list, not only
                    // the tapped row. The position is passed through unchanged.
                    ArrayList<MusicPlayBean> musicPlayBeen = MusicPlayManager.valueOfHotDJBean(mRankingsHotDJBeen);
                    mItemClickListener.onItemClick(musicPlayBeen, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the backing list, so a change through setData or addData shows only
        // after the caller notifies the adapter.
        return mRankingsHotDJBeen.size();
    }
}
