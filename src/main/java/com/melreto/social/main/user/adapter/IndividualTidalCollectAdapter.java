/*
 * Shows collected items as image tiles, all in one layout, each with its first cover and a like
 * count. Pages arrive through setData, which replaces the list for a first page and appends later
 * ones. convert loads the cover through Glide and sets a tap handler that opens the detail screen
 * for the item's media id.
 */
package com.melreto.social.main.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.bean.IndividualCollectInfo;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人个性收藏适配器(潮图)
 */
public class IndividualTidalCollectAdapter extends CommRecyclerViewAdapter<IndividualCollectInfo> {

    /**
     * Clearing only when isMore is false lets the same call serve both refresh and load-more. A
     * null or empty page still triggers a redraw.
     */
    public void setData(List<IndividualCollectInfo> list, boolean isMore) {
        if (isMore == false) {
            mDatas.clear();
        }
        if (list != null && list.size() > 0) {
            mDatas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public IndividualTidalCollectAdapter(Context context) {
        super(context, new ArrayList<IndividualCollectInfo>(), R.layout.item_individual_tidal_collect);
    }

    public IndividualTidalCollectAdapter(Context context, List<IndividualCollectInfo> list, int layoutId) {
        super(context, list, layoutId);
    }

    /**
     * Returns 0 instead of failing when the backing list is null.
     */
    public int size() {
        if (mDatas == null) {
            return 0;
        } else {
            return mDatas.size();
        }
    }

    @Override
    public void convert(CommRecyclerViewHolder holder, final IndividualCollectInfo individualCollectInfo) {
        ImageView ivTidal = holder.getView(R.id.iv_tidal_collect);
        TextView tvCount = holder.getView(R.id.tv_individual_fav_count);
        ComParamsSet.setIndividualMedia(mContext, ivTidal, true);
        String firstCover = individualCollectInfo.getFirstCover();
        // Loads with the application context and shows the same default image while loading and on
        // failure. The source data is cached on disk, and Glide's transformation and animation are
        // skipped, so the image is drawn as decoded.
        Glide.with(BaseApplication.m_appContext)
                .load(firstCover)
                .placeholder(R.mipmap.img_default_show)
                .error(R.mipmap.img_default_show)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontTransform()
                .dontAnimate()
                .into(ivTidal);
        // The like count is formatted by StringUtil.numberChangeToW, with 100000 passed as its
        // second argument.
        tvCount.setText(StringUtil.numberChangeToW(individualCollectInfo.getLikeNum(), 100000));

        // Set again on every bind with the current item captured, so a recycled tile opens the
        // item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startTidalpatDetailActivity(mContext, individualCollectInfo.getMediaId());
            }
        });
    }
}
