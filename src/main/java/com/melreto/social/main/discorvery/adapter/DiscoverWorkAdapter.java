/*
 * Binds each work entry into a cell: author avatar, nickname, auth badge, like count, and a cover
 * image whose height is set before it loads. Tapping the cell opens the work's detail screen by
 * media id. Tapping the avatar opens the author's personal sheet instead.
 */
package com.melreto.social.main.discorvery.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.discorvery.bean.DiscoverWorkInfo;
import com.melreto.social.utils.ActivityUtils;

import java.util.List;

/**
 * 发现tab 作品列表 adapter
 */
public class DiscoverWorkAdapter extends CommRecyclerViewAdapter<DiscoverWorkInfo> {


    /**
     * layoutId is the cell layout handed to the base adapter; it must contain every id looked up
     * in convert.
     */
    public DiscoverWorkAdapter(Context context, List<DiscoverWorkInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(CommRecyclerViewHolder holder, final DiscoverWorkInfo discoverWorkInfo) {
        ImageView imgCover = (ImageView) holder.getView(R.id.img_cover);
        ImageView imgHead = (ImageView) holder.getView(R.id.img_head);
        ImageView imgLevel = (ImageView) holder.getView(R.id.img_level);
        TextView tvNick = (TextView) holder.getView(R.id.tv_nick);
        GlideImgManager.loadImage(mContext, discoverWorkInfo.getAvatar(), imgHead
                , new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        tvNick.setText(discoverWorkInfo.getNickname());
        imgLevel.setVisibility(discoverWorkInfo.isAuth()?View.VISIBLE:View.GONE);
        // The like count is concatenated into a string so setText receives text rather than an int
        // that would be read as a resource id.
        holder.setText(R.id.tv_praise,discoverWorkInfo.getLikeNum()+"");

        // The cover height is applied before the image load starts.
        ComParamsSet.setWorkCoverHeight(mContext ,imgCover);
        GlideImgManager.loadImage(mContext, discoverWorkInfo.getCover(), imgCover
                , new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT));

        holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startTidalpatDetailActivity(mContext,discoverWorkInfo.getMediaId());
            }
        });

        // The avatar has its own listener, which takes the tap, so an avatar tap opens the
        // personal sheet and not the detail screen. The uid is passed as a string.
        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startPersonalSheet(mContext, discoverWorkInfo.getUid()+"");
            }
        });
    }
}
