/*
 * Lists this week's BGM usage ranking with a rank number on the first three rows, a cover, a name
 * and an author. The items are already MusicPlayBean, so a row tap passes the adapter's own list
 * and the tapped position straight to the listener from the base class.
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
import com.melreto.social.main.rapspecialist.bean.MusicPlayBean;

import java.util.ArrayList;

/**
 * Function：本周BGM使用榜Adapter
 */
public class RankingsMusicAdapter extends RankingsMusicBaseAdapter<MusicPlayBean> {

    /**
     * Backing list, replaced by setData and appended to by addData. Neither method refreshes the
     * view.
     */
    private ArrayList<MusicPlayBean> mRankingsMusicBeen = new ArrayList<>();

    @Override
    public void setData(ArrayList<MusicPlayBean> data) {
        // A null list keeps the current rows, while an empty list clears them.
        if (data == null) {
            return;
        }
        mRankingsMusicBeen.clear();
        mRankingsMusicBeen.addAll(data);
    }

    @Override
    public void addData(ArrayList<MusicPlayBean> data) {
        if (data == null) {
            return;
        }
        mRankingsMusicBeen.addAll(data);
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rankings_music_item, parent, false);
        return new RankingsMusicViewHolder(parent.getContext(), inflatView);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        bindMusicViewHolder((RankingsMusicViewHolder) holder, position);
    }

    public class RankingsMusicViewHolder extends CommRecyclerViewHolder {
        private TextView mRankTxt;
        private ImageView mCoverImg;
        private TextView mNameTxt;
        private TextView mNickNameTxt;

        public RankingsMusicViewHolder(Context context, View itemView) {
            super(context, itemView);
            mRankTxt = (TextView) getView(R.id.layout_rankings_music_rank_txt);
            mCoverImg = (ImageView) getView(R.id.layout_rankings_music_cover_img);
            mNameTxt = (TextView) getView(R.id.layout_rankings_music_name_txt);
            mNickNameTxt = (TextView) getView(R.id.layout_rankings_music_nickname_txt);

        }
    }

    private void bindMusicViewHolder(RankingsMusicViewHolder holder, final int position) {
        // Position 0 to 2 show "1" to "3". Later rows get an empty text so recycled holders drop
        // an old rank.
        if (position < 3){
            holder.mRankTxt.setText(position + 1 + "");
        }else{
            holder.mRankTxt.setText("");
        }
        // A null entry shows an empty cover, name and author.
        GlideImgManager.loadImage(holder.getContext(), mRankingsMusicBeen.get(position) != null ? mRankingsMusicBeen.get(position).getCover() : "", holder.mCoverImg);
        holder.mNameTxt.setText(mRankingsMusicBeen.get(position) != null ? mRankingsMusicBeen.get(position).getName() : "");
        holder.mNickNameTxt.setText(mRankingsMusicBeen.get(position) != null ? mRankingsMusicBeen.get(position).getAuthor() : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null){
                    // The listener gets this adapter's own list object, so later setData or
                    // addData calls change what it holds, and any change it makes alters the
                    // adapter's rows.
                    mItemClickListener.onItemClick(mRankingsMusicBeen, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRankingsMusicBeen.size();
    }
}
