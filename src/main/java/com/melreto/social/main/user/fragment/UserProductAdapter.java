/*
 * Binds each IndividualMediaInfo to a grid cell showing its cover and either a like count or, for
 * the draft-box entry, a draft label. Taps go to the OnItemClickListener given to the constructor,
 * which may be null.
 */
package com.melreto.social.main.user.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.bean.IndividualMediaInfo;
import com.melreto.social.bean.IndividualMediaInfoAdapter;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;

import java.text.DecimalFormat;
import java.util.List;

/**
 * des: 我的作品和草稿箱Adapter
 */

public class UserProductAdapter extends CommRecyclerViewAdapter<IndividualMediaInfo>{

    private OnItemClickListener mListener;

    public UserProductAdapter(Context context, List<IndividualMediaInfo> data, int itemLayoutId, OnItemClickListener listener) {
        super(context, data, itemLayoutId);
        mListener = listener;
    }

    @Override
    public void convert(CommRecyclerViewHolder holder, final IndividualMediaInfo info) {

        ImageView ivLike = holder.getView(R.id.iv_like_icon);
        // The IndividualMediaInfoAdapter subtype marks the draft-box cell, which shows a fixed
        // label and draft icon in place of a like count.
        if (info instanceof IndividualMediaInfoAdapter) {
            holder.setText(R.id.tv_like_num, "草稿箱");
            ivLike.setImageResource(R.mipmap.wode_gerenzhuye_caogaoxiang);
        } else {
            ivLike.setImageResource(R.mipmap.icon_love_list);
            if (info.getLikeNum() > 0) {
                holder.setText(R.id.tv_like_num, formatLikeNum(info.getLikeNum()));
            } else {
                // Cells are reused, so a zero or negative count clears the text instead of leaving
                // an older cell's number.
                holder.setText(R.id.tv_like_num, null);
            }
        }

        ImageView ivCover = holder.getView(R.id.img_cover);
        GlideImgManager.loadImage(mContext, info.getCover(), ivCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));

        holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes taps do nothing.
                if (mListener != null) {
                    mListener.onItemClickListener(info);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClickListener(IndividualMediaInfo v);
    }

    private String formatLikeNum(int number) {
        // Numbers below 10000 are shown as they are, for example 9999.
        if (number < 10000) {
            return String.valueOf(number);
        } else {
            DecimalFormat df = new DecimalFormat(mContext.getString(R.string.format_like_number));
            // From 10000 up, the number is divided by 10000.0 and formatted with the pattern from
            // the resource; 12345 becomes 1.2345 before formatting.
            return df.format(number / 10000.0);
        }
    }
}
