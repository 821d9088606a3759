/*
 * Binds TidalPatHomeBean items into hipsters_remit_item rows through the shared recycler adapter
 * base, with the layout fixed in the constructor. convert shows the nickname and a play-count
 * label made of a string resource followed by StringUtil.numberChangeToW of the count. It then
 * resizes the cover view with ComParamsSet before loading the cover as a portrait, and loads the
 * avatar as a circle. No click handling or state is kept here.
 */
package com.melreto.social.main.tidalpat.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.utils.StringUtil;

import java.util.List;

public class HipstersRemitAdapter extends CommRecyclerViewAdapter<TidalPatHomeBean> {

    public HipstersRemitAdapter(Context mContext, List<TidalPatHomeBean> mData) {
        super(mContext, mData, R.layout.hipsters_remit_item);
    }

    @Override
    public void convert(CommRecyclerViewHolder holder, TidalPatHomeBean tidalPatHome) {
        holder.setText(R.id.tv_user_name, tidalPatHome.getNickname());
        holder.setText(R.id.tv_hipsters_time, mContext.getString(R.string.hipsters_play_number) + StringUtil.numberChangeToW(tidalPatHome.getPlayNum()));
        ImageView ivHipstersImage = holder.getView(R.id.iv_hipsters_image);
        // The cover height is set on every bind, before the image request, so a reused holder
        // always gets the current sizing.
        ComParamsSet.setTidalHomeImgHeight(mContext, ivHipstersImage);
        GlideImgManager.loadImage(mContext, tidalPatHome.getCover(), ivHipstersImage, new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT));
        ImageView ivHIpstersIcon = holder.getView(R.id.iv_hipsters_icon);
        GlideImgManager.loadImage(mContext, tidalPatHome.getAvatar(), ivHIpstersIcon, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
    }
}
