/*
 * Binds each DailyHotInfo to an item_daily_hot_image row: getName goes into tv_title, the
 * formatNameAndTime text into tv_time, and the cover is loaded into img_cover through
 * GlideImgManager with a landscape config.
 */
package com.melreto.social.main.street.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.street.bean.DailyHotInfo;

import java.util.List;

/**
 * 日常精选更多: one row per daily hot video, its cover, title, category and duration.
 */
public class DailySelectionAdapter extends CommAdapter<DailyHotInfo> {

    public DailySelectionAdapter(Context context, List<DailyHotInfo> data) {
        super(context, data, R.layout.item_daily_hot_image);
    }

    @Override
    public void convert(CommViewHolder holder, DailyHotInfo dailyHotInfo) {
        ((TextView) holder.getView(R.id.tv_title)).setText(dailyHotInfo.getName());
        ((TextView) holder.getView(R.id.tv_time)).setText(dailyHotInfo.formatNameAndTime());
        // Loading uses the image view's own context, not the one given to the constructor. A new
        // GlideConfigInfo is built on every bind.
        ImageView imageView = (ImageView) holder.getView(R.id.img_cover);
        GlideImgManager.loadImage(imageView.getContext(), dailyHotInfo.getCover(), imageView,
                new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));
    }
}
