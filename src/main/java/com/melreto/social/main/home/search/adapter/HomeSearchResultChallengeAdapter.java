/*
 * Lists challenge search results, each row showing the challenge name and a formatted
 * participation count, and opens the challenge topic screen when tapped. refresh either replaces
 * or extends the list held in the base class's mDatas.
 */
package com.melreto.social.main.home.search.adapter;

import android.content.Context;
import android.view.View;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.main.home.search.model.SearchChallengeBean;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.StringUtil;

import java.util.List;

public class HomeSearchResultChallengeAdapter extends CommRecyclerViewAdapter<SearchChallengeBean> {

    /**
     * Uses the item_home_search_challenge row layout by default.
     */
    public HomeSearchResultChallengeAdapter(Context context, List<SearchChallengeBean> datas) {
        this(context, datas, R.layout.item_home_search_challenge);
    }

    public HomeSearchResultChallengeAdapter(Context context, List<SearchChallengeBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public void refresh(List<SearchChallengeBean> newData, boolean loadMore) {
        // When loadMore is false the list is cleared first, so the new page replaces it; when true
        // the page is appended.
        if (!loadMore) mDatas.clear();
        this.mDatas.addAll(newData);
        notifyDataSetChanged();
    }

    @Override
    public void convert(CommRecyclerViewHolder holder, final SearchChallengeBean searchChallengeBean) {
        holder.setText(R.id.tv_challenge_nm, searchChallengeBean.getName());
        // The show count passes through StringUtil.numberChangeToW with 1000000 before filling the
        // format string.
        holder.setText(R.id.tv_challenge_count, String.format(mContext.getString(R.string.home_search_part_count_format), StringUtil.numberChangeToW(searchChallengeBean.getShowNum(), 1000000)));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean captured at bind time supplies the id of the topic to open.
                ActivityUtils.startTidalPatTopic(mContext, searchChallengeBean.getId());
            }
        });
    }
}
