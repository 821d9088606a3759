/*
 * Module adapter for video rows. It binds the title, play and comment counts formatted by
 * StringUtil.numberChangeToW, and a rounded landscape cover that ComParamsSet sizes as type 2
 * whatever this adapter's own type is. Row clicks come from BaseModuleAdapter through
 * super.convert.
 */
package com.melreto.social.main.home.news.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.news.bean.HomeModuleSuperInfo;
import com.melreto.social.utils.StringUtil;

public class ModuleVideoAdapter extends BaseModuleAdapter {
    public ModuleVideoAdapter(Context context, CustomGroup<HomeModuleSuperInfo.HomeModuleInfo> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
    }

    @Override
    public void convert(CommRecyclerViewHolder holder, HomeModuleSuperInfo.HomeModuleInfo homeModuleInfo) {
        super.convert(holder, homeModuleInfo);
        View view = holder.getView(R.id.layout_nums);
        // The counts block is shown only for type 5 and set to GONE for every other type. Because
        // both branches set it, a recycled row never keeps the visibility from an earlier bind.
        if (type == 5) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        holder.setText(R.id.item_selection_recycler_child_item_title_txt, homeModuleInfo.getTitle());
        holder.setText(R.id.item_selection_recycler_child_item_play_count_txt, StringUtil.numberChangeToW(homeModuleInfo.getPlayNum()));
        holder.setText(R.id.item_selection_recycler_child_item_comment_txt, StringUtil.numberChangeToW(homeModuleInfo.getCommentNum()));
        ImageView imgCover = (ImageView) holder.getView(R.id.item_selection_recycler_child_item_preview_img);
        GlideImgManager.loadImage(mContext, homeModuleInfo.getPicture(), imgCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND, 5));
        // Uses a fixed 2 instead of type, so every video row gets the same cover height whatever
        // the module type.
        ComParamsSet.setHomeNewsHeight(mContext, imgCover, 2);
    }
}
