/*
 * Binds TidalPatHomeBean items into rows of a caller-chosen layout through the shared recycler
 * adapter base. convert shows the nickname and a play-count label made of a string resource
 * followed by StringUtil.numberChangeToW of the count. It sizes the cover view with ComParamsSet,
 * then loads the cover as a portrait and the avatar as a circle. It keeps no state and adds no
 * click handling, so the layout passed in must contain all four view ids used.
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

public class NewsHiptersAdapter extends CommRecyclerViewAdapter<TidalPatHomeBean> {
    public NewsHiptersAdapter(Context mContext, List<TidalPatHomeBean> mData, int mLayoutId) {
        super(mContext, mData, mLayoutId);
    }

    @Override
    public void convert(CommRecyclerViewHolder holder, TidalPatHomeBean tidalPatHomeBean) {
        holder.setText(R.id.tv_user_nickname, tidalPatHomeBean.getNickname());
        holder.setText(R.id.tv_hipsters_time, mContext.getString(R.string.hipsters_play_number) + StringUtil.numberChangeToW(tidalPatHomeBean.getPlayNum()));
        ImageView ivNewHipstersImage = holder.getView(R.id.iv_new_hipsters_image);
        // The sizing call uses the holder's context, while the image loads use the adapter's
        // mContext.
        ComParamsSet.setTidalHomeImgHeight(holder.getContext(), ivNewHipstersImage);
        GlideImgManager.loadImage(mContext, tidalPatHomeBean.getCover(), ivNewHipstersImage, new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT));
        ImageView ivNewHipstersIcon = holder.getView(R.id.iv_new_hipsters_icon);
        GlideImgManager.loadImage(mContext, tidalPatHomeBean.getAvatar(), ivNewHipstersIcon, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
    }
}
