/*
 * Displays a list of image URLs in a RecyclerView, one ImageView per URL loaded through
 * GlideImgManager, and reports taps to an optional listener. The constructor copies the URLs,
 * onCreateViewHolder inflates the item layout and finds its image view once per holder, and
 * onBindViewHolder loads the URL for that position and sets up the click.
 */
package com.melreto.social.main.home.concern.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;

import java.util.ArrayList;
import java.util.List;

public class HomeConcernIndexRecyclerImageChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Own copy of the URLs; getItemCount and onBindViewHolder read only this list.
     */
    private ArrayList<String> mImageUrls = new ArrayList<>();

    private OnImageItemClickListener mOnImageItemClickListener;

    private Context mContext;

    /**
     * addAll copies the caller's elements, so later changes to the caller's list are not shown; a
     * null list throws at addAll.
     */
    public HomeConcernIndexRecyclerImageChildAdapter(Context context, List<String> datas) {
        mImageUrls.clear();
        mImageUrls.addAll(datas);
        mContext = context;
    }

    /**
     * Must be set before items are bound, because holders bound while it is null get no click
     * handler.
     */
    public void setOnImageItemClickListener(OnImageItemClickListener onImageItemClickListener) {
        mOnImageItemClickListener = onImageItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_concern_index_recycler_image_child, parent, false);
        return new ConcernRecyclerImageChildViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ConcernRecyclerImageChildViewHolder childViewHolder = (ConcernRecyclerImageChildViewHolder) holder;
        // Loads the URL at this position into the holder's ImageView, passing the round head
        // config type and the value 5 to GlideConfigInfo.
        GlideImgManager.loadImage(mContext, mImageUrls.get(position), childViewHolder.mImageView, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD_ROUND, 5));
        if (null != mOnImageItemClickListener) {
            childViewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this holder was bound, together with the
                    // clicked ImageView.
                    mOnImageItemClickListener.onImageItemClick(childViewHolder.mImageView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mImageUrls.size();
    }

    class ConcernRecyclerImageChildViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        public ConcernRecyclerImageChildViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.concern_index_recycler_image_child_item_img);
        }
    }

    public interface OnImageItemClickListener {
        void onImageItemClick(View view, int position);
    }
}
