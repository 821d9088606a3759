/*
 * Shows home-search street results through the shared CommRecyclerViewAdapter, which calls convert
 * for each bean. convert fills the cover, name and modify time, and a row click opens the video
 * details screen for that bean's id. refresh either replaces or appends the data and advances a
 * page counter that getPageCount returns.
 */
package com.melreto.social.main.home.search.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.search.model.SearchTidalStreetBean;
import com.melreto.social.utils.ActivityUtils;

import java.util.List;

/**首页搜索结果——街拍适配器*/
public class HomeSearchResultStreetAdapter extends CommRecyclerViewAdapter<SearchTidalStreetBean>{
    /**
     * Set to 1 only by the two-argument constructor. The three-argument constructor leaves it at
     * Java's default of 0.
     */
    private int mPageCount;
    /**
     * Uses item_home_search_video as the default row layout.
     */
    public HomeSearchResultStreetAdapter(Context context, List<SearchTidalStreetBean> streetBeens) {
        this(context, streetBeens, R.layout.item_home_search_video);
        mPageCount = 1;
    }
    public HomeSearchResultStreetAdapter(Context context, List<SearchTidalStreetBean> streetBeens, int layoutId) {
        super(context, streetBeens, layoutId);
    }

    /**
     * When isShowMore is false, the existing rows are cleared before the new batch is added.
     * Either way the counter rises by one: starting from 1, refresh(list, false) gives 2 and a
     * following refresh(list, true) gives 3.
     */
    public void refresh(List<SearchTidalStreetBean> tidalStreetBeen, boolean isShowMore) {
        if (!isShowMore) {
            mDatas.clear();
        }
        mDatas.addAll(tidalStreetBeen);
        mPageCount++;
        notifyDataSetChanged();
    }

    public int getPageCount() {
        return mPageCount;
    }

    /**
     * Fills one row from a street bean. The cover loads with the head-image configuration, and the
     * name and modify time are set as text.
     */
    @Override
    public void convert(CommRecyclerViewHolder holder, final SearchTidalStreetBean tidalStreetBean) {
        ImageView coverImg = (ImageView) holder.getView(R.id.item_home_search_video_cover_img);
        GlideImgManager.loadImage(holder.getContext(), tidalStreetBean.getCover(), coverImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
        holder.setText(R.id.item_home_search_video_name_txt, tidalStreetBean.getName());
        holder.setText(R.id.item_home_search_video_time_txt, tidalStreetBean.getModifyTime());

        // Opens the video details screen with the bean's id, using the adapter's context.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startVideoDetailsActivity(mContext, tidalStreetBean.getId());
            }
        });
    }
}
