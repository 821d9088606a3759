/*
 * Drives a two-kind list for the user search screen. The row at position 0 is always a shortcut to
 * the contacts screen, and every later row is a recommended user with avatar, name, signature,
 * verification badge and a follow control. Row kind depends only on position, both when the layout
 * is chosen and when the row is bound, so the bean at position 0 is never displayed. Tapping
 * follow checks login and asks the helper to follow the user; on success the bean is marked
 * followed and the button is swapped for the followed tag.
 */
package com.melreto.social.main.home.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.adapter.MultiItemCommonAdapter;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.search.model.SearchUserBean;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.ToastTool;

public class HomeSearchUserRecommendAdapter extends MultiItemCommonAdapter<SearchUserBean> {


    public HomeSearchUserRecommendAdapter(Context context, CustomGroup<SearchUserBean> datas) {
        // Position 0 gives view type 0 and the contacts layout; position 1 and up give type 1 and
        // the recommendation layout. For example, a group of five entries yields one contacts row
        // and four user rows.
        this(context, datas, new MultiItemTypeSupport<SearchUserBean>() {
            @Override
            public int getItemViewType(int position, SearchUserBean bean) {
                return position == 0 ? position : 1;
            }

            @Override
            public int getLayoutId(int viewType) {
                if (viewType == 0) {
                    return R.layout.item_home_search_user_mail_list;
                } else {
                    return R.layout.item_home_search_user_recommend;
                }
            }
        });
    }


    public void refresh(CustomGroup<SearchUserBean> datas, boolean isLoadData) {
        // With isLoadData false the old rows are dropped, so the first entry of the new group
        // lands at position 0 and is bound as the contacts row.
        if (!isLoadData) {
            mDatas.clear();
        }
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public HomeSearchUserRecommendAdapter(Context context, CustomGroup<SearchUserBean> datas, MultiItemTypeSupport<SearchUserBean> support) {
        super(context, datas, support);

    }


    @Override
    public void convert(CommRecyclerViewHolder holder, SearchUserBean searchUserRecommendBean) {

        // Checks the holder's layout position rather than the view type; the two agree because
        // both depend on index 0 alone.
        if (holder.getLayoutPosition() == 0) {
            mailList(holder);
        } else {
            recommend(holder, searchUserRecommendBean);
        }

    }

    private void mailList(CommRecyclerViewHolder holder) {
        holder.setOnClickListener(R.id.rl_mail_list, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startContactsActivty(mContext);
            }
        });
    }

    private void recommend(CommRecyclerViewHolder holder, final SearchUserBean searchUserRecommendBean) {

        ImageView recommendImg = holder.getView(R.id.iv_user_recommend);
        ImageView vIcon = holder.getView(R.id.iv_user_v);
        GlideImgManager.loadImage(holder.getContext(), searchUserRecommendBean.getAvatar(), recommendImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));

        holder.setText(R.id.tv_user_name, searchUserRecommendBean.getNickname());
        // Uses the application context to fetch the placeholder text when the signature is null or
        // empty.
        holder.setText(R.id.tv_user_signature,
                TextUtils.isEmpty(searchUserRecommendBean.getSignature()) ? BaseApplication.m_appContext.getString(R.string.home_search_user_not_tag) : searchUserRecommendBean.getSignature());

        final TextView tvFollow = holder.getView(R.id.tv_user_follow);

        final ImageView ivTag = holder.getView(R.id.iv_tag);

        vIcon.setVisibility(searchUserRecommendBean.isAuth() ? View.VISIBLE : View.GONE);

        // Both views are set in each branch because holders are reused; otherwise a recycled row
        // would keep the previous user's follow state.
        if (searchUserRecommendBean.isFollow()) {
            tvFollow.setVisibility(View.GONE);
            ivTag.setVisibility(View.VISIBLE);
        } else {
            tvFollow.setVisibility(View.VISIBLE);
            ivTag.setVisibility(View.GONE);
            // In this branch isFollow is always false, so the helper styles the button for the
            // not-followed state.
            PersonalSheetHelper.newInstance().updateFollow(tvFollow, searchUserRecommendBean.isFollow());
        }

        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips a repeat request when an earlier success has already marked the bean as
                // followed.
                if (searchUserRecommendBean.isFollow()) return;
                follow(searchUserRecommendBean, tvFollow, ivTag);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startPersonalSheet(mContext, String.valueOf(searchUserRecommendBean.getId()));
            }
        });
    }

    private void follow(final SearchUserBean searchUserRecommendBean, final TextView tvFollow, final ImageView ivTag) {

        // Returns here when the helper reports no login, and nothing on the row changes.
        if (!PersonalSheetHelper.newInstance().verifyLogin(mContext)) return;
        PersonalSheetHelper.newInstance().followUser(String.valueOf(searchUserRecommendBean.getId()), new PersonalSheetHelper.FollowAction() {
            @Override
            public void followSuccess(String msg) {
                ToastTool.showShort(mContext, R.string.home_page_follow_success_tip);

                // Updating the bean keeps the followed state when the row is rebound later,
                // because convert reads isFollow.
                searchUserRecommendBean.setFollow(true);

                tvFollow.setVisibility(View.GONE);
                ivTag.setVisibility(View.VISIBLE);
            }

            @Override
            public void followFail(int code, String msg) {

            }
        });
    }
}
