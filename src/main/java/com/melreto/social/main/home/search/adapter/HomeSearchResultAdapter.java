/*
 * Shows one mixed search-result list: all user entries of HomeSearchResultBean first, then all
 * content entries, each kind with its own row layout. getItemViewType, onBindViewHolder and
 * getItemCount share the same indexing, so user rows take positions 0 to users-1 and content rows
 * follow. setData swaps in a new bean and redraws everything, and the constructor's empty bean
 * gives the adapter a non-null bean before the first setData.
 */
package com.melreto.social.main.home.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.search.model.HomeSearchResultBean;

public class HomeSearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type ids for user rows and content rows.
     */
    private final int RESULT_TYPE_USER = 0x01;
    private final int RESULT_TYPE_CONTENT = 0x02;
    private Context mContext;
    HomeSearchResultBean mSearchResultBean;

    public HomeSearchResultAdapter(Context mContext) {
        this.mContext = mContext;
        mSearchResultBean = new HomeSearchResultBean();
    }

    /**
     * Keeps the caller's bean by reference rather than copying it, then rebinds all rows.
     */
    public void setData(HomeSearchResultBean searchResultBean) {
        this.mSearchResultBean = searchResultBean;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A null user list makes every position a content row.
        if (mSearchResultBean.getUserInfo() != null && position < mSearchResultBean.getUserInfo().size()) {
            return RESULT_TYPE_USER;
        } else {
            return RESULT_TYPE_CONTENT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == RESULT_TYPE_USER) {
            // Inflates with the parent's context, while binding uses mContext from the
            // constructor.
            return new HomeSearchResultUserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_search_result_recycler_user, parent, false));
        } else {
            return new HomeSearchResultContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_search_result_recycler_content, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HomeSearchResultUserViewHolder) {
            HomeSearchResultUserViewHolder viewHolder = (HomeSearchResultUserViewHolder) holder;
            viewHolder.mUserNameTxt.setText(mSearchResultBean.getUserInfo().get(position).getNickname());
            // The follow count is joined directly to the fans label resource, with no separator
            // added here.
            viewHolder.mUserCountTxt.setText(mSearchResultBean.getUserInfo().get(position).getFollowNum() + mContext.getString(R.string.home_play_video_fans));
            GlideImgManager.loadImage(mContext, mSearchResultBean.getUserInfo().get(position).getAvatar(), viewHolder.mUserIconImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        } else if (holder instanceof HomeSearchResultContentViewHolder) {
            // Shifts the adapter position past the user rows to index the content list; with 2
            // users and 3 contents, position 3 becomes content index 1.
            position = position - (mSearchResultBean.getUserInfo() == null ? 0 : mSearchResultBean.getUserInfo().size());
            HomeSearchResultContentViewHolder viewHolder = (HomeSearchResultContentViewHolder) holder;
            viewHolder.mContentTitleTxt.setText(mSearchResultBean.getContentInfo().get(position).getVideoInfo().getVideoName());
            // The second text view shows the video description, and the cover below loads in the
            // same circle style used for avatars.
            viewHolder.mContentDateTxt.setText(mSearchResultBean.getContentInfo().get(position).getVideoInfo().getDescribe());
            GlideImgManager.loadImage(mContext, mSearchResultBean.getContentInfo().get(position).getVideoInfo().getCover(), viewHolder.mContentPreviewImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // These null checks let a null bean or a null list count as zero rows; 2 users and 3
        // contents give 5 rows.
        if (mSearchResultBean != null
                && mSearchResultBean.getUserInfo() != null) {
            count += mSearchResultBean.getUserInfo().size();
        }
        if (mSearchResultBean != null
                && mSearchResultBean.getContentInfo() != null) {
            count += mSearchResultBean.getContentInfo().size();
        }
        return count;
    }

    /**
     * Holds the avatar, nickname and follow-count views of a user row, looked up once when the
     * holder is created.
     */
    class HomeSearchResultUserViewHolder extends RecyclerView.ViewHolder {
        ImageView mUserIconImg;
        TextView mUserNameTxt;
        TextView mUserCountTxt;

        public HomeSearchResultUserViewHolder(View itemView) {
            super(itemView);
            mUserIconImg = (ImageView) itemView.findViewById(R.id.home_search_result_recycler_user_img);
            mUserNameTxt = (TextView) itemView.findViewById(R.id.home_search_result_recycler_user_name_txt);
            mUserCountTxt = (TextView) itemView.findViewById(R.id.home_search_result_recycler_user_count_txt);
        }
    }

    /**
     * Holds the cover, title and description views of a content row.
     */
    class HomeSearchResultContentViewHolder extends RecyclerView.ViewHolder {
        ImageView mContentPreviewImg;
        TextView mContentTitleTxt;
        TextView mContentDateTxt;

        public HomeSearchResultContentViewHolder(View itemView) {
            super(itemView);
            mContentPreviewImg = (ImageView) itemView.findViewById(R.id.home_search_result_recycler_content_img);
            mContentTitleTxt = (TextView) itemView.findViewById(R.id.home_search_result_recycler_content_txt);
            mContentDateTxt = (TextView) itemView.findViewById(R.id.home_search_result_recycler_content_date_txt);
        }
    }
}
