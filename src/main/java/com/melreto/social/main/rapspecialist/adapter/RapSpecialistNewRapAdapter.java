/*
 * Shows a list of MusicPlayBean tracks in a RecyclerView, one row each with a cover image, the
 * track name, the author and a "more" button. setData replaces the rows and addData appends to
 * them, and both redraw the whole list. Taps on a row or on its "more" view go to an optional
 * listener. A row tap also hands over the adapter's own backing list, so the receiver gets the
 * whole list as well as the tapped track.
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

import java.util.ArrayList;
import java.util.List;

/**
 * New rap adapter
 */
public class RapSpecialistNewRapAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder>{

    /**
     * The adapter owns this list, and getItemCount and onBindViewHolder index into it by position;
     * setData and addData copy elements into it rather than keeping the caller's list.
     */
    private ArrayList<MusicPlayBean> mNewRapBeen = new ArrayList<>();

    /**
     * Set data
     * @param newRapBeen
     */
    public void setData(List<MusicPlayBean> newRapBeen){
        // Clearing first makes this a full replace, so an empty list empties the adapter; a null
        // list makes ArrayList.addAll throw NullPointerException.
        mNewRapBeen.clear();
        mNewRapBeen.addAll(newRapBeen);
        this.notifyDataSetChanged();
    }

    /**
     * Add data
     * @param newRapBeen
     */
    public void addData(List<MusicPlayBean> newRapBeen){
        // Appends with no duplicate check, so a track passed twice shows as two rows; the whole
        // list is rebound rather than only the new range.
        mNewRapBeen.addAll(newRapBeen);
        this.notifyDataSetChanged();
    }

    /**
     * Stays null until set; both click handlers read it at tap time, so a listener set after
     * binding still receives taps.
     */
    private OnNewRapItemClickListener mOnNewRapItemClickListener;

    public void setOnNewRapItemClickListener(OnNewRapItemClickListener onNewRapItemClickListener) {
        this.mOnNewRapItemClickListener = onNewRapItemClickListener;
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type uses the same row layout; passing false lets RecyclerView attach the
        // view itself.
        View commentItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rap_specialist_musician_home_item, parent, false);
        return new NewRapItemHolder(parent.getContext(),commentItemView);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        // onCreateViewHolder only builds NewRapItemHolder, so this check always passes here.
        if (holder instanceof NewRapItemHolder){
            bindNewRapHolder((NewRapItemHolder)holder,mNewRapBeen.get(position));
        }
    }

    private void bindNewRapHolder(NewRapItemHolder holder, final MusicPlayBean newRapBean){
        GlideImgManager.loadImage(holder.getContext(), newRapBean.getCover(),holder.mCoverImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
        holder.mNameTxt.setText(newRapBean.getName());
        holder.mTagTxt.setText(newRapBean.getAuthor());
        // Listeners are replaced on every bind, so a recycled row never reports the track it
        // showed earlier.
        holder.mMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnNewRapItemClickListener != null){
                    mOnNewRapItemClickListener.onClickItemMore(newRapBean);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnNewRapItemClickListener != null){
                    // Passes the live backing list rather than a copy, so any change the receiver
                    // makes to it alters the adapter's rows without a redraw.
                    mOnNewRapItemClickListener.onClickItem(mNewRapBeen , newRapBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mNewRapBeen.size();
    }

    private class NewRapItemHolder extends CommRecyclerViewHolder{
        public ImageView mCoverImg;
        public TextView mNameTxt;
        public TextView mTagTxt;
        public View mMoreView;
        public NewRapItemHolder(Context context, View itemView) {
            super(context, itemView);
            mCoverImg = (ImageView)getView(R.id.layout_rap_specialist_musician_home_item_img);
            mNameTxt = (TextView)getView(R.id.layout_rap_specialist_musician_home_item_name_img);
            mTagTxt = (TextView)getView(R.id.layout_rap_specialist_musician_home_item_tag_img);
            mMoreView = getView(R.id.layout_rap_specialist_musician_home_item_more_img);
        }
    }

    public interface OnNewRapItemClickListener{
        void onClickItem(ArrayList<MusicPlayBean> musicPlayBeans , MusicPlayBean musicPlayBean);
        void onClickItemMore(MusicPlayBean musicPlayBean);
    }
}
