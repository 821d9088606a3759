/*
 * Binds music search results into a list. Each row shows a cover loaded through the image manager
 * in the head image style, plus the item's name and author, and a tap opens the music screen for
 * that item's id. Result pages are either swapped in or appended through refresh, which also
 * advances a page counter that callers read back through getPageCount.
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
import com.melreto.social.main.home.search.model.SearchRapMusicBean;
import com.melreto.social.utils.ActivityUtils;

import java.util.List;

public class HomeSearchResultTidalMusicAdapter extends CommRecyclerViewAdapter<SearchRapMusicBean> {

    /**
     * 用以记录当前page,每次refresh都+1
     */
    private int mPageCount;

    public HomeSearchResultTidalMusicAdapter(Context context, List<SearchRapMusicBean> datas) {
        this(context, datas, R.layout.item_home_search_tidal_music);
        // The counter starts at 1 before any refresh, so after the first refresh getPageCount
        // reads 2.
        mPageCount = 1;
    }

    public HomeSearchResultTidalMusicAdapter(Context context, List<SearchRapMusicBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public void refresh(List<SearchRapMusicBean> datas, boolean isLoadData) {
        // With isLoadData false the current rows are dropped and replaced. With true the new items
        // are added after the existing rows.
        if (!isLoadData) {
            mDatas.clear();
        }
        mDatas.addAll(datas);
        mPageCount++;
        notifyDataSetChanged();
    }

    public int getPageCount() {
        return mPageCount;
    }

    @Override
    public void convert(CommRecyclerViewHolder holder, final SearchRapMusicBean bean) {
        ImageView imageView = holder.getView(R.id.iv_tidal_music);

        GlideImgManager.loadImage(holder.getContext(), bean.getCover(), imageView, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));

        holder.setText(R.id.tv_tidal_music_nm, bean.getName());
        holder.setText(R.id.tv_tidal_music_author, bean.getAuthor());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the id of the bean that was captured when this row was bound.
                ActivityUtils.startRapSpecialistMusic(mContext, bean.getMusicId());
            }
        });

    }
}
