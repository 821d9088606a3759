/*
 * Lists home-search post-bar results in a RecyclerView, each row showing a cover, a name, and post
 * and member totals. The backing list is created on the first setData or addData call. setData
 * replaces its contents, addData appends, and each then refreshes the whole list.
 * onCreateViewHolder always builds a PostBarHolder, and bindPostBarHolder fills it and wires row
 * clicks to an optional OnSearchPostBarItemClickListener.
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
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.search.model.SearchPostBarBean;
import com.melreto.social.utils.StringUtil;

import java.util.ArrayList;

/**首页搜索结果——帖吧适配器*/
public class HomeSearchResultPostBarAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder>{
    /**
     * Null until the first setData or addData call. getItemCount reports 0 until then.
     */
    public ArrayList<SearchPostBarBean> mSearchPostBarBeen;

    /**
     * Creates the list if needed, then replaces its contents. The argument must be non-null,
     * because ArrayList.addAll throws NullPointerException on null.
     */
    public void setData(ArrayList<SearchPostBarBean> postBarBeen) {
        if (mSearchPostBarBeen == null) {
            mSearchPostBarBeen = new ArrayList<>();
        }
        mSearchPostBarBeen.clear();
        mSearchPostBarBeen.addAll(postBarBeen);
        notifyDataSetChanged();
    }

    /**
     * Appends to the existing rows and creates the list first if this is the first load. As with
     * setData, the batch must not be null.
     */
    public void addData(ArrayList<SearchPostBarBean> postBarBeen) {
        if (mSearchPostBarBeen == null) {
            mSearchPostBarBeen = new ArrayList<>();
        }
        mSearchPostBarBeen.addAll(postBarBeen);
        notifyDataSetChanged();
    }

    public void setOnSearchPostBarItemClickListener(OnSearchPostBarItemClickListener onSearchPostBarItemClickListener) {
        mOnSearchPostBarItemClickListener = onSearchPostBarItemClickListener;
    }

    /**
     * Checked for null at click time, so rows bound before it is set still report clicks once it
     * is set.
     */
    private OnSearchPostBarItemClickListener mOnSearchPostBarItemClickListener;

    /**
     * Every view type uses item_search_result_post_bar and a PostBarHolder.
     */
    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_post_bar, parent, false);
        return new PostBarHolder(parent.getContext(), view);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        // Holders of any other class are left unbound.
        if(holder instanceof PostBarHolder) {
            bindPostBarHolder((PostBarHolder)holder, position);
        }
    }

    /**
     * Loads the cover with the head-image configuration and sets the name. Post and member totals
     * go through StringUtil.numberChangeToW into format strings taken from the application
     * context.
     */
    private void bindPostBarHolder(PostBarHolder holder, final int position) {
        final SearchPostBarBean searchPostBarBean = mSearchPostBarBeen.get(position);
        GlideImgManager.loadImage(holder.getContext(), searchPostBarBean.getCover(), holder.mImageView, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
        holder.mNameTxt.setText(searchPostBarBean.getName());
        holder.mDiscussionNumTxt.setText(String.format(BaseApplication.m_appContext.getString(R.string.postbar_count_format), StringUtil.numberChangeToW(searchPostBarBean.getTotalPost())));
        holder.mPersonNumTxt.setText(String.format(BaseApplication.m_appContext.getString(R.string.postbar_member_format), StringUtil.numberChangeToW(searchPostBarBean.getTotalMember())));

        // The bean and position are fixed when the row is bound, and a click reports those values.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSearchPostBarItemClickListener != null) {
                    mOnSearchPostBarItemClickListener.onItemClick(searchPostBarBean, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // the list is created lazily on the first setData/addData
        return mSearchPostBarBeen == null ? 0 : mSearchPostBarBeen.size();
    }

    public interface OnSearchPostBarItemClickListener {
        void onItemClick(SearchPostBarBean searchPostBarBean, int position);
    }

    /**
     * Looks up its four views once in the constructor, so each bind only sets values.
     */
    class PostBarHolder extends CommRecyclerViewHolder {
        public ImageView mImageView;
        public TextView mNameTxt;
        public TextView mDiscussionNumTxt;
        public TextView mPersonNumTxt;

        public PostBarHolder(Context context, View view) {
            super(context, view);
            mImageView = getView(R.id.item_search_post_bar_img);
            mNameTxt = getView(R.id.item_search_post_bar_name_txt);
            mDiscussionNumTxt = getView(R.id.item_search_post_bar_discussion_number_txt);
            mPersonNumTxt = getView(R.id.item_search_post_bar_person_number_txt);
        }
    }
}
