/*
 * Shows search results held by the host SearchActivity in a list, with an empty-state layout when
 * there are none. The fragment keeps no results of its own: initData reads activity.list each time
 * and builds a new adapter over it. initData runs when the view is created and again whenever the
 * fragment is shown after being hidden, so the host must fill its list before showing this
 * fragment. Tapping a row opens ShowDetailActivity with that row's id.
 */
package com.melreto.social.main.frag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.ShowDetailInfo;
import com.melreto.social.customview.CommSet;
import com.melreto.social.main.SearchActivity;
import com.melreto.social.main.ticket.ShowDetailActivity;
import com.melreto.social.utils.BasicTool;

/**
 * 搜索结果的fragment
 *
 */
public class SearchResultFrag extends Fragment {

    private View view;

    /**
     * Host cast in onAttach; throws ClassCastException unless the fragment sits in a
     * SearchActivity.
     */
    private SearchActivity activity;

    private RelativeLayout layoutEmpty;
    private ListView lvSearchResult;

    /**
     * Same object as activity.list at the last initData call; item clicks index into it.
     */
    private CustomGroup<ShowDetailInfo> list;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_search_result, container, false);
        initView();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (SearchActivity) activity;
    }

    private void initView() {
        layoutEmpty = (RelativeLayout) view.findViewById(R.id.layout_empty);
        lvSearchResult = (ListView) view.findViewById(R.id.lv_search_result);

        lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the field that initData refreshes, so the id belongs to the row the
                // current adapter shows.
                String pid = list.get(position).getId();
                Intent intent = new Intent(activity, ShowDetailActivity.class);
                intent.putExtra("id", pid);
                startActivity(intent);
            }
        });
        initData();
    }

    /**
     * A null list and an empty list both show the empty layout. The adapter is still rebuilt over
     * whatever list is, so any old rows are replaced.
     */
    public void initData() {
        list = activity.list;
        if (list == null || list.size() == 0) {
            layoutEmpty.setVisibility(View.VISIBLE);
        } else {
            layoutEmpty.setVisibility(View.GONE);
        }
        CommAdapter<ShowDetailInfo> adapter = new CommAdapter<ShowDetailInfo>(activity, list,
                R.layout.item_search_result) {
            @Override
            public void convert(CommViewHolder holder, ShowDetailInfo item) {
                ImageView imgShow = holder.getView(R.id.img_show);
                // CommSet sizes the image view before the image is loaded into it.
                CommSet.setSearchImgListHeight(activity, imgShow);
                BaseApplication.imageLoader.displayImage(
                        item.getMedium(), imgShow,
                        BaseApplication.middleLongRoundOptions
                );


                holder.setText(R.id.tv_show_name, item.getName());
                // Each label merges a string resource with the item's value through formatHtml and
                // is turned into a String with toString before setText.
                holder.setText(R.id.tv_show_time, BasicTool.formatHtml(activity, getString(R.string.search_list_time), item.getTime()).toString());
                holder.setText(R.id.tv_show_place, BasicTool.formatHtml(activity, getString(R.string.search_list_place), item.getPlace()).toString());
                holder.setText(R.id.tv_show_price, BasicTool.formatHtml(activity, getString(R.string.search_list_price), item.getPriceDesc()).toString());
            }
        };
        lvSearchResult.setAdapter(adapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onCreateView does not run again when a hidden fragment is shown, so this reload picks up
        // a new result list from the host.
        if (!hidden) {
            initData();
        }
    }
}
