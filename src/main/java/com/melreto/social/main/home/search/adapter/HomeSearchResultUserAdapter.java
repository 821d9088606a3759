/*
 * Shows users found by a search as rows with a circular avatar, nickname, signature and
 * verification badge. Row taps go to an optional listener along with the tapped user and its
 * position. The adapter owns its own list instance: setData empties it and copies in a new group,
 * addData copies a group onto the end, and both then redraw the whole list. Every row uses one
 * layout, and its holder looks up the row's views once when it is created.
 */
package com.melreto.social.main.home.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.search.model.SearchUserBean;
import com.melreto.social.utils.LevelResUtils;

/**
 * 描述：  搜索结果页面搜索到的用户Adapter
 */
public class HomeSearchResultUserAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {
    /**
     * Used for image loading and string lookups while binding rows.
     */
    private Context mContext;
    /**
     * Created empty in the constructor and never reassigned; only its contents change, so
     * getItemCount returns zero until data is added.
     */
    private CustomGroup<SearchUserBean> mSearchUserBeen;
    /**
     * May remain null, in which case row taps do nothing.
     */
    private OnSearchUserItemClickListener mOnSearchUserItemClickListener;


    public void setOnSearchUserItemClickListener(OnSearchUserItemClickListener listener) {
        mOnSearchUserItemClickListener = listener;
    }

    public HomeSearchResultUserAdapter(Context context) {
        mSearchUserBeen = new CustomGroup<>();
        mContext = context;
    }

    public void addData(CustomGroup<SearchUserBean> searchUserBeens) {
        mSearchUserBeen.addAll(searchUserBeens);
        notifyDataSetChanged();
    }

    /**
     * A null group leaves the list empty with zero rows instead of failing.
     */
    public void setData(CustomGroup<SearchUserBean> searchUserBeens) {
        mSearchUserBeen.clear();
        if (searchUserBeens != null) {
            mSearchUserBeen.addAll(searchUserBeens);
        }
        notifyDataSetChanged();
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_user, parent, false);
        // The holder gets the parent's context, while binding uses the adapter's own context.
        return new SearchResultUserHolder(parent.getContext(), view);
    }


    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        SearchResultUserHolder searchResultUserHolder = (SearchResultUserHolder) holder;
        // The position is captured at bind time, and a click looks the user up again at that index
        // in the current list. This relies on rows being rebound whenever the list changes, which
        // addData and setData do through notifyDataSetChanged.
        final int index = position;
        SearchUserBean searchUserBean = mSearchUserBeen.get(position);
        GlideImgManager.loadImage(mContext, searchUserBean.getAvatar(),
                searchResultUserHolder.imageView, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        searchResultUserHolder.nameTxt.setText("" + searchUserBean.getNickname());
        // A null or empty signature falls back to a placeholder string resource.
        searchResultUserHolder.tagTxt.setText(TextUtils.isEmpty(searchUserBean.getSignature())
                ? mContext.getString(R.string.home_search_user_not_tag) : searchUserBean.getSignature());
        // The star badge is never shown in this list.
        searchResultUserHolder.mStarImg.setVisibility(View.GONE);

        searchResultUserHolder.mUserV.setVisibility(searchUserBean.isAuth() ? View.VISIBLE : View.GONE);

        // VIP level 0 leaves the icon at 0, meaning no icon; any other level is mapped to a
        // drawable by LevelResUtils.
        int vipIcon = 0;
        if (searchUserBean.getVip() != 0) {
            vipIcon = LevelResUtils.getVIPLevelIcon(searchUserBean.getVip());
        }
        searchResultUserHolder.mVipImg.setVisibility(vipIcon == 0 ? View.GONE : View.VISIBLE);
        searchResultUserHolder.mVipImg.setImageResource(vipIcon);
        searchResultUserHolder.mVipImg.setVisibility(View.GONE);
        searchResultUserHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSearchUserItemClickListener != null) {
                    mOnSearchUserItemClickListener.onItemClick(mSearchUserBeen.get(index), index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSearchUserBeen.size();
    }

    public interface OnSearchUserItemClickListener {
        void onItemClick(SearchUserBean searchUserBean, int position);
    }

    /**
     * Caches the row's child views so that binding does not search the layout each time.
     */
    class SearchResultUserHolder extends CommRecyclerViewHolder {
        ImageView imageView;
        TextView nameTxt;
        TextView tagTxt;
        ImageView mGenderImg;
        ImageView mStarImg;
        ImageView mVipImg;
        ImageView mUserV;

        public SearchResultUserHolder(Context context, View itemView) {
            super(context, itemView);
            imageView = getView(R.id.item_search_result_user_img);
            nameTxt = getView(R.id.item_search_result_user_name_txt);
            tagTxt = getView(R.id.item_search_result_user_tag_txt);

            mGenderImg = getView(R.id.item_search_result_user_gender_img);
            mStarImg = getView(R.id.item_search_result_user_star_img);
            mVipImg = getView(R.id.item_search_result_user_vip_img);
            mUserV = getView(R.id.iv_search_result_v);
        }
    }
}
