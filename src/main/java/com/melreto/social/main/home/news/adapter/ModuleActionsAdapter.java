/*
 * Module adapter for action-style rows. Each row shows a title, the add time and a rounded
 * landscape cover, and the divider is hidden on the last row. Row clicks come from
 * BaseModuleAdapter through super.convert.
 */
package com.melreto.social.main.home.news.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.news.bean.HomeModuleSuperInfo;

public class ModuleActionsAdapter extends BaseModuleAdapter {
    /**
     * Keeps its own reference to the group so convert can find the last row by its size.
     */
    private CustomGroup<HomeModuleSuperInfo.HomeModuleInfo> data;

    public ModuleActionsAdapter(Context context, CustomGroup<HomeModuleSuperInfo.HomeModuleInfo> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
        this.data = data;
    }

    @Override
    public void convert(CommRecyclerViewHolder holder, HomeModuleSuperInfo.HomeModuleInfo homeModuleInfo) {
        super.convert(holder, homeModuleInfo);
        holder.setText(R.id.tv_name, homeModuleInfo.getTitle());
        holder.setText(R.id.tv_time, homeModuleInfo.getAddTime());
        ImageView imgCover = (ImageView) holder.getView(R.id.img_cover);
        GlideImgManager.loadImage(mContext, homeModuleInfo.getPicture(), imgCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND, 5));
        // Only the row at index size minus one is affected: with 4 items, only position 3 hides
        // view_line.
        if (holder.getAdapterPosition() == data.size() - 1) {
            holder.getView(R.id.view_line).setVisibility(View.GONE);
        }
    }
}
