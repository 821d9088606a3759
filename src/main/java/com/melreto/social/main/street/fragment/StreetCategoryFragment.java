/*
 * Lists street categories from the server followed by one locally built category, each row drawn
 * by a StreetCategoryItem. onActivityCreated asks StreetCategoryPresenter for the categories and
 * attaches the adapter; the success callback rebuilds mData and refreshes the list. Taps on a
 * child category go through mChildClickListener, which reports a click event and then opens either
 * a web page or the category list screen.
 */
package com.melreto.social.main.street.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melreto.social.R;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.ex.BaseFragmentEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.main.street.bean.StreetCategoryItemBean;
import com.melreto.social.main.street.bean.StreetChildItemBean;
import com.melreto.social.main.street.customview.StreetCategoryItem;
import com.melreto.social.main.street.presenter.StreetCategoryPresenter;
import com.melreto.social.main.street.views.IStreetCategoryView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 街区分类
 */

public class StreetCategoryFragment extends BaseFragmentEx implements IStreetCategoryView {

    @InjectView(id = R.id.recycle_view)
    private RecyclerView mRecyclerView;

    private StreetCategoryPresenter mPresenter;

    /**
     * Backs the adapter directly and is replaced in full on every successful load.
     */
    private List<StreetCategoryItemBean> mData = new ArrayList<StreetCategoryItemBean>();

    private CategoryViewAdatper mAdapter;

    /**
     * Category id of the locally built group, which the click listener checks for.
     */
    public static final int CATEGORY_LOCAL = -1000;//伪造的本地分类ID

    public static final int CATEGORY_LOCAL_CIRCLE = -100;//同城

    /**
     * Battle and topic are the two children buildLocalCategory places in the CATEGORY_LOCAL group.
     */
    public static final int CATEGORY_LOCAL_BATTLE = -300;//随斗

    public static final int CATEGORY_LOCAL_TOPIC = -200;//话题

    /**
     * Checked only in the click listener, where together with CATEGORY_LOCAL it opens a web page
     * instead of the list screen.
     */
    public static final int CATEGORY_LOCAL_TICKET = -4;//抢票，活动

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_street_category, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPresenter.retrieveStreetCategory();
        mAdapter = new CategoryViewAdatper();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Builds the life-style group with two children, battle (-300) and topic (-200), each with its
     * own label and icon.
     */
    private StreetCategoryItemBean buildLocalCategory() {
        StreetCategoryItemBean bean = new StreetCategoryItemBean();
        bean.setCategoryName(getString(R.string.street_category_name_life_style));
        bean.setCategoryId(CATEGORY_LOCAL);
        List<StreetChildItemBean> list = new ArrayList<StreetChildItemBean>();
        list.add(new StreetChildItemBean(CATEGORY_LOCAL_BATTLE, getString(R.string.street_category_battle), R
            .mipmap
            .street_category_battle));
        list.add(new StreetChildItemBean(CATEGORY_LOCAL_TOPIC, getString(R.string.street_category_topic), R
            .mipmap
            .street_category_topic));
        bean.setChild(list);
        return bean;
    }

    @Override
    public void onReceiveStreetCategorySucceed(List<StreetCategoryItemBean> list) {
        // Clearing first stops repeated loads from stacking rows; the local group is always
        // appended last, so 3 server categories give 4 rows.
        mData.clear();
        mData.addAll(list);
        mData.add(buildLocalCategory());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReceiveStreetCategoryFailed(int code, String message) {
        ToastTool.showShort(getContext(), message);
    }

    class CategoryViewAdatper extends RecyclerView.Adapter<CategoryViewHolder> {

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            StreetCategoryItem item = new StreetCategoryItem(getContext());
            return new CategoryViewHolder(item);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            DebugTool.debug(TAG, "onBindViewHolder : " + position + ", " + mData.get(position).getCategoryName());
            // A null child list is logged as size 0.
            DebugTool.debug(TAG, "Size : " + (mData.get(position).getChild() == null ? 0 : mData.get(position)
                .getChild().size()));
            holder.itemView.setData(mData.get(position));
            // All rows share the single mChildClickListener.
            holder.itemView.setOnChildCategoryClickListener(mChildClickListener);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    StreetCategoryItem.OnChildCategoryClickListener mChildClickListener = new StreetCategoryItem.OnChildCategoryClickListener() {

        @Override
        public void onChildCategoryClick(StreetCategoryItemBean bean, int childId) {
            PageEventReport.reportClickEvent(800000061);
            // Only the ticket child of the local group goes to a web page, opened with the fixed
            // argument 4. Any other pair, for example local -1000 with battle -300, opens the
            // category list screen with both ids.
            if(bean.getCategoryId() == CATEGORY_LOCAL
                    && childId == CATEGORY_LOCAL_TICKET) {
                BaseH5Activity.startWeb(getContext(), 4);
            } else {
                ActivityUtils.startStreetCategoryListActivity(getContext(), bean.getCategoryId(), childId);
            }
        }
    };

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shadows ViewHolder.itemView with the same view typed as StreetCategoryItem; the cast
         * holds because onCreateViewHolder creates only StreetCategoryItem views.
         */
        public StreetCategoryItem itemView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.itemView = (StreetCategoryItem) itemView;
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created on first request and reused afterwards.
        if (mPresenter == null) {
            mPresenter = new StreetCategoryPresenter();
        }
        return mPresenter;
    }
}
