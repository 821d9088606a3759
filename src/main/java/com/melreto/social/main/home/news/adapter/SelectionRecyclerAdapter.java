/*
 * Adapter for home video cards built from HomeVideoNewInfo. It binds the name, the play and
 * comment counts formatted by StringUtil.numberChangeToW, and a rounded landscape cover that
 * ComParamsSet sizes as type 2. Tapping a card opens the video detail screen for its media id and
 * then reports the click, with the id and name, to MobclickAgentManager.
 */
package com.melreto.social.main.home.news.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.news.bean.HomeVideoNewInfo;
import com.melreto.social.statistics.MobclickAgentManager;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.StringUtil;

/**
 * @desc 循环适配器
 */
public class SelectionRecyclerAdapter extends CommRecyclerViewAdapter<HomeVideoNewInfo> {

    public SelectionRecyclerAdapter(Context context, CustomGroup<HomeVideoNewInfo> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
    }

    @Override
    public void convert(CommRecyclerViewHolder holder, final HomeVideoNewInfo homeVideoInfo) {
        holder.setText(R.id.item_selection_recycler_child_item_title_txt,homeVideoInfo.getName());
        holder.setText(R.id.item_selection_recycler_child_item_play_count_txt, StringUtil.numberChangeToW(homeVideoInfo.getPlayNum()));
        holder.setText(R.id.item_selection_recycler_child_item_comment_txt,StringUtil.numberChangeToW(homeVideoInfo.getCommentNum()));
        ImageView imgCover = (ImageView) holder.getView(R.id.item_selection_recycler_child_item_preview_img);
        // Passes 10 as the second GlideConfigInfo argument, where the module adapters pass 5.
        GlideImgManager.loadImage(mContext, homeVideoInfo.getCover(), imgCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND, 10));
        ComParamsSet.setHomeNewsHeight(mContext, imgCover, 2);
        // No listener is involved here: the click handler starts the activity itself, using the
        // adapter's context.
        holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startVideoDetailsActivity(mContext,homeVideoInfo.getMediaId());
                // The statistics event is sent after the detail activity is started. Both calls
                // use the item captured when the row was bound, not the one at the current
                // position.
                MobclickAgentManager.getInstance().pushHomeVideoClick(homeVideoInfo.getMediaId()+"",homeVideoInfo.getName());
            }
        });
    }

}
