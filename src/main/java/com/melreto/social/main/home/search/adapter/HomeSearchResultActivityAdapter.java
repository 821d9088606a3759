/*
 * Binds search-result activity items into rows of the layout given to the constructor, showing a
 * rounded cover image, the name and the fans count, and forwards row taps to an optional
 * OnSearchActivityItemClickListener. Item storage and holder creation come from
 * CommRecyclerViewAdapter, and convert fills one row from one bean.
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
import com.melreto.social.main.home.search.model.SearchActivityBean;

public class HomeSearchResultActivityAdapter extends CommRecyclerViewAdapter<SearchActivityBean> {
    private OnSearchActivityItemClickListener mOnSearchActivityItemClickListener;

    public void setOnSearchActivityItemClickListener(OnSearchActivityItemClickListener onSearchActivityItemClickListener) {
        mOnSearchActivityItemClickListener = onSearchActivityItemClickListener;
    }

    /**
     * layoutId goes straight to the base class; convert looks up three view ids inside it.
     */
    public HomeSearchResultActivityAdapter(Context context, CustomGroup<SearchActivityBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(final CommRecyclerViewHolder holder, final SearchActivityBean bean) {
        ImageView previewImg = (ImageView) holder.getView(R.id.item_search_activity_img);
        TextView contentTxt = (TextView) holder.getView(R.id.item_search_activity_content_txt);
        TextView playCountTxt = (TextView) holder.getView(R.id.item_search_activity_play_count_txt);

        // Only the first cover is used; with no cover the image view is cleared.
        if (bean.getCover() != null && bean.getCover().size() > 0) {
            // Loads the first cover through GlideImgManager using the rounded default style.
            GlideImgManager.loadImage(mContext, bean.getCover().get(0),
                    previewImg
                    , new GlideConfigInfo(GlideConfigType.IMG_TYPE_DEFAULT_ROUND, 10));
        } else {
            previewImg.setImageDrawable(null);
        }
        contentTxt.setText(bean.getName());
        // Concatenating with an empty string turns the fans count into a String for setText.
        playCountTxt.setText(bean.getFansCount() + "");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSearchActivityItemClickListener != null) {
                    // Both the listener and the position are read at click time, so a listener set
                    // after binding still receives taps, and the position reflects any moves since
                    // binding.
                    mOnSearchActivityItemClickListener.onItemClick(bean, holder.getAdapterPosition());
                }
            }
        });
    }

    public interface OnSearchActivityItemClickListener {
        void onItemClick(SearchActivityBean bean, int position);
    }
}
