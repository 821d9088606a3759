/*
 * Shows home-search album results through the shared CommRecyclerViewAdapter, which calls convert
 * for each SearchThemeBean. convert loads the landscape cover when one exists, sets the name and a
 * formatted update time, and reports row clicks to an optional OnSearchThemeItemClickListener. The
 * click handler reads the row's position when the click happens instead of when the row was bound.
 */
package com.melreto.social.main.home.search.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.search.model.SearchThemeBean;
import com.melreto.social.utils.DateUtil;

/**  首页搜索结果——专辑适配器  */
public class HomeSearchResultThemeAdapter extends CommRecyclerViewAdapter<SearchThemeBean> {

    /**
     * Checked for null at click time, so it can be set at any point after construction.
     */
    private OnSearchThemeItemClickListener mOnSearchThemeItemClickListener;

    public void setOnSearchThemeItemClickListener(OnSearchThemeItemClickListener mOnSearchThemeItemClickListener) {
        this.mOnSearchThemeItemClickListener = mOnSearchThemeItemClickListener;
    }

    /**
     * The row layout is chosen by the caller.
     */
    public HomeSearchResultThemeAdapter(Context context, CustomGroup<SearchThemeBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }


    /**
     * Finds the cover, name and update-time views in the recycled holder and fills them from the
     * bean.
     */
    @Override
    public void convert(final CommRecyclerViewHolder holder, final SearchThemeBean searchActivityBean) {
        ImageView coverImg = holder.getView(R.id.item_search_theme_img);
        TextView contentTxt = holder.getView(R.id.item_search_theme_content_txt);
        TextView playCountTxt = holder.getView(R.id.item_search_theme_play_count_txt);

        // The cover image load only happens when the bean has a cover.
        if(searchActivityBean.getCover() != null) {
            GlideImgManager.loadImage(mContext, searchActivityBean.getCover(), coverImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));
        }

        contentTxt.setText(searchActivityBean.getName());
        // Treats getUpdateTime as seconds. The 1000L literal keeps the multiplication in long
        // arithmetic, so 1,500,000,000 becomes 1,500,000,000,000 milliseconds before it reaches
        // DateUtil.
        playCountTxt.setText(mContext.getString(R.string.home_search_theme_update_time, DateUtil.getFormStringDate(searchActivityBean.getUpdateTime() * 1000L)));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSearchThemeItemClickListener != null) {
                    // getAdapterPosition is read when the click happens, so it reflects moves
                    // since binding. It returns RecyclerView.NO_POSITION (-1) when the row is no
                    // longer bound to a position.
                    mOnSearchThemeItemClickListener.onItemClick(searchActivityBean, holder.getAdapterPosition());
                }
            }
        });
    }


    public interface OnSearchThemeItemClickListener {
        void onItemClick(SearchThemeBean searchThemeBean, int position);
    }
}
