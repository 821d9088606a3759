/*
 * Shows a song list in a RecyclerView and highlights the song whose media id matches the bean
 * marked as current. setData replaces the rows, and setCurrentPlayBean records which song is
 * current and whether it is playing; both then redraw every row. Each bind gives the matching row
 * gold text and a stop or play icon that follows isPlaying, and gives every other row grey text
 * and a play icon. Row clicks go to the registered listener with the position and bean.
 */
package com.melreto.social.main.rapspecialist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.main.rapspecialist.bean.MusicPlayBean;
import com.melreto.social.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayListAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {
    private OnMusicPlayListItemClickListener mOnMusicPlayListItemClickListener;
    private boolean isPlaying;
    /**
     * Owned by the adapter. setData copies the caller's elements into it, so later changes to the
     * caller's list are not seen until setData is called again.
     */
    private ArrayList<MusicPlayBean> mMusicPlayBeen;
    /**
     * Null means no row is highlighted. Rows are matched to it by getMediaId, not by object
     * identity.
     */
    private MusicPlayBean mCurrentPlayBean;

    public MusicPlayListAdapter() {
        mMusicPlayBeen = new ArrayList<>();
    }

    /**
     * Clears first and then copies, so the adapter holds exactly the new elements with no
     * leftovers. A null argument makes addAll throw after the old rows are already gone.
     */
    public void setData(List<MusicPlayBean> musicPlayBeen){
        mMusicPlayBeen.clear();
        mMusicPlayBeen.addAll(musicPlayBeen);
        notifyDataSetChanged();
    }

    /**
     * Both fields are set before one full refresh, so every visible row re-checks its state. For
     * example, passing the same bean with false turns its icon from stop back to play.
     */
    public void setCurrentPlayBean(MusicPlayBean currentPlayBean,boolean isPlaying){
        this.mCurrentPlayBean = currentPlayBean;
        this.isPlaying = isPlaying;
        notifyDataSetChanged();
    }

    public void setOnMusicPlayListItemClickListener(OnMusicPlayListItemClickListener onMusicPlayListItemClickListener) {
        this.mOnMusicPlayListItemClickListener = onMusicPlayListItemClickListener;
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_music_play_list_item,parent,false);
        return new MusicPlayListItemHolder(parent.getContext(),view);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns MusicPlayListItemHolder.
        bindHolder((MusicPlayListItemHolder)holder,position);
    }

    private void bindHolder(MusicPlayListItemHolder holder, final int position){
        final MusicPlayBean musicPlayBean = mMusicPlayBeen.get(position);
        Glide.with(holder.getContext()).load(musicPlayBean.getCover()).centerCrop().into(holder.mCoverImg);
        holder.mNameTxt.setText(musicPlayBean.getName());
        holder.mSingTxt.setText(AppUtil.getApplicationContext().getResources().getString(R.string.rap_specialist_ranking_singer,musicPlayBean.getAuthor()));
        holder.mAuthorTxt.setTextColor(AppUtil.getColor(R.color.theme_gold_few_transparency));
        //检测播放状态
        if (mCurrentPlayBean != null && musicPlayBean.getMediaId() == mCurrentPlayBean.getMediaId()){
            // Current song: the stop icon shows while it plays, the play icon while it is paused,
            // and its texts turn gold.
            holder.mPlayImg.setImageResource(isPlaying ? R.mipmap.home_focus_stop_small : R.mipmap.home_focus_play_small);
            //将项正在播放的歌曲样式添加
            holder.mNameTxt.setTextColor(AppUtil.getColor(R.color.theme_gold));
            holder.mSingTxt.setTextColor(AppUtil.getColor(R.color.theme_gold_few_transparency));
            holder.mAuthorTxt.setTextColor(AppUtil.getColor(R.color.theme_gold_few_transparency));
        }else{
            // Every colour is set again for non-matching rows because a recycled holder may still
            // carry the gold style from an earlier bind.
            holder.mPlayImg.setImageResource(R.mipmap.home_focus_play_small);
            holder.mNameTxt.setTextColor(AppUtil.getColor(R.color.color_b2));
            holder.mSingTxt.setTextColor(AppUtil.getColor(R.color.color_777777));
            holder.mAuthorTxt.setTextColor(AppUtil.getColor(R.color.color_777777));
        }

        // Rebound on each bind. The click reports the position and bean captured at bind time, and
        // does nothing when no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMusicPlayListItemClickListener != null){
                    mOnMusicPlayListItemClickListener.onItemClick(position,musicPlayBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMusicPlayBeen.size();
    }

    /**
     * Looks up the five child views once through getView, so binds do not search the layout again.
     */
    private class MusicPlayListItemHolder extends CommRecyclerViewHolder{
        private ImageView mCoverImg;
        private ImageView mPlayImg;
        private TextView mNameTxt;
        private TextView mSingTxt;
        private TextView mAuthorTxt;

        public MusicPlayListItemHolder(Context context, View itemView) {
            super(context, itemView);
            mCoverImg = getView(R.id.layout_music_play_list_item_cover_img);
            mPlayImg = getView(R.id.layout_music_play_list_item_status_img);
            mNameTxt = getView(R.id.layout_music_play_list_item_name_txt);
            mSingTxt = getView(R.id.layout_music_play_list_item_sing_txt);
            mAuthorTxt = getView(R.id.layout_music_play_list_item_author_txt);
        }
    }

    public interface OnMusicPlayListItemClickListener{
        void onItemClick(int position,MusicPlayBean musicPlayBean);
    }
}
