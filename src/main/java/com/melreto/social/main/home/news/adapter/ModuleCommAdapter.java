/*
 * Common module adapter that shows a title and a rounded landscape cover whose height depends on
 * the protected type. Row clicks come from BaseModuleAdapter through super.convert.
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

public class ModuleCommAdapter extends BaseModuleAdapter {
    /**
     * Held so convert can compare the bound position with the group's size to find the last row.
     */
    private CustomGroup<HomeModuleSuperInfo.HomeModuleInfo> data;

    public ModuleCommAdapter(Context context, CustomGroup<HomeModuleSuperInfo.HomeModuleInfo> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
        this.data = data;
    }

    @Override
    public void convert(CommRecyclerViewHolder holder, HomeModuleSuperInfo.HomeModuleInfo homeModuleInfo) {
        super.convert(holder, homeModuleInfo);
        holder.setText(R.id.tv_content_bottom, homeModuleInfo.getTitle());
        ImageView imgCover = (ImageView) holder.getView(R.id.img_cover);
        GlideImgManager.loadImage(mContext, homeModuleInfo.getPicture(), imgCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND, 5));
        // Type 3 keeps the cover height from the layout; any other type lets ComParamsSet size the
        // cover for that type.
        if (type != 3)
            ComParamsSet.setHomeNewsHeight(mContext, imgCover, type);
        // The divider is hidden on the last row only for type 1. For example, with 5 items and
        // type 1, position 4 loses view_line, while with type 2 every row keeps it.
        if (type == 1)
            if (holder.getAdapterPosition() == data.size() - 1)
                holder.getView(R.id.view_line).setVisibility(View.GONE);
    }
}
