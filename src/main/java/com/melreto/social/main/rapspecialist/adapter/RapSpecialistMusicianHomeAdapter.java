/*
 * Shows a list of music entries with cover, name and author, plus a point line when ranking mode
 * is on. Taps on a row or on its more button go to an optional listener. The adapter owns the
 * list: setData replaces it and addData appends to it, but neither redraws, so the caller must
 * notify the adapter afterwards. setRanking is likewise read only at bind time, so it reaches rows
 * as they are next bound.
 */
package com.melreto.social.main.rapspecialist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.rapspecialist.bean.MusicPlayBean;
import com.melreto.social.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class RapSpecialistMusicianHomeAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {

    /**
     * Rows bind straight from this list by position, so it must not change without a matching
     * notify call.
     */
    private ArrayList<MusicPlayBean> mRapListBeen = new ArrayList<>();

    public void setData(List<MusicPlayBean> list) {
        mRapListBeen.clear();
        mRapListBeen.addAll(list);
    }

    public void addData(List<MusicPlayBean> list) {
        mRapListBeen.addAll(list);
    }

    public void setRanking(boolean isRanking){
        this.isRanking = isRanking;
    }
    /**
     * When true, each row shows its point through the rankings_musician_grade string. When false,
     * the point line is hidden.
     */
    private boolean isRanking;

    public void setOnMusicianHomeItemClickListener(OnMusicianHomeItemClickListener onItemClickListener) {
        this.mOnMusicianHomeItemClickListener = onItemClickListener;
    }

    private OnMusicianHomeItemClickListener mOnMusicianHomeItemClickListener;

    public interface OnMusicianHomeItemClickListener {
        /**
         * Receives the adapter's own list, not a copy, so a later setData or addData changes what
         * the listener holds.
         */
        void onClickItem(ArrayList<MusicPlayBean> items,MusicPlayBean rapBean);

        void onClickItemMore(MusicPlayBean rapBean);
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rap_specialist_musician_home_item, parent, false);
        return new MusicianHomeItemHolder(parent.getContext(),view);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        // The cast always holds because onCreateViewHolder only creates MusicianHomeItemHolder.
        bindMusicianHomeItemHolder((MusicianHomeItemHolder) holder, mRapListBeen.get(position));
    }

    private void bindMusicianHomeItemHolder(MusicianHomeItemHolder holder, final MusicPlayBean rapListBean) {
        GlideImgManager.loadImage(holder.getContext(), rapListBean.getCover(), holder.mCoverImg,
                new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
        holder.mNameTxt.setText(rapListBean.getName());
        holder.mTagTxt.setText(rapListBean.getAuthor());
        // Both branches set visibility, so a recycled row never keeps the point line from an
        // earlier bind made in the other mode.
        if(isRanking){
            holder.mPointTxt.setVisibility(View.VISIBLE);
            holder.mPointTxt.setText(AppUtil.getApplicationContext().getResources().getString(R.string.rankings_musician_grade, rapListBean.getPoint()));
        }else{
            holder.mPointTxt.setVisibility(View.GONE);
        }

        holder.mMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMusicianHomeItemClickListener != null) {
                    mOnMusicianHomeItemClickListener.onClickItemMore(rapListBean);
                }
            }
        });

        // Taps are dropped while no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnMusicianHomeItemClickListener != null){
                    mOnMusicianHomeItemClickListener.onClickItem(mRapListBeen,rapListBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRapListBeen.size();
    }

    /**
     * Holds the five views a row binds, found once when the holder is created.
     */
    private class MusicianHomeItemHolder extends CommRecyclerViewHolder {

        public MusicianHomeItemHolder(Context context, View itemView) {
            super(context, itemView);
            mCoverImg = (ImageView) getView(R.id.layout_rap_specialist_musician_home_item_img);
            mNameTxt = (TextView) getView(R.id.layout_rap_specialist_musician_home_item_name_img);
            mTagTxt = (TextView) getView(R.id.layout_rap_specialist_musician_home_item_tag_img);
            mPointTxt = (TextView) getView(R.id.layout_rap_specialist_musician_home_item_point_txt);
            mMoreView = getView(R.id.layout_rap_specialist_musician_home_item_more_img);
        }

        public ImageView mCoverImg;
        public TextView mNameTxt;
        public TextView mTagTxt;
        public TextView mPointTxt;
        public View mMoreView;
    }
}
