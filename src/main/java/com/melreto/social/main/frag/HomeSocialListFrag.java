/*
 * Shows a paged, two-column grid of shared videos of one "type", loads pages from the server and
 * lets the user like an item. httpPost sends one of two requests: flag 2 fetches a page and flag 3
 * sends a like. VideoTask receives the replies; page results go to initViewData, which merges them
 * into the one list shared with the adapter. Paging state (begin, currentLength, isNeedLoadMore)
 * is reset by pull-to-refresh and onResume and advanced by onLoadMore. The like position and id
 * are stored on click and read back when the like reply arrives.
 */
package com.melreto.social.main.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melreto.social.R;
import com.melreto.social.adapter.MyRecycleAdapter;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.VideoInfo;
import com.melreto.social.customview.MyPuLLupRecycleView;
import com.melreto.social.main.social.VideoDetailActivity;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/****
 * 分享列表.
 * <br />
 * 独立管理列表.
 *
 */
public class HomeSocialListFrag extends Fragment implements MyPuLLupRecycleView.LoadingData {

    /**
     * Captured in onAttach and used for requests, toasts and intents, so it is only set once the
     * fragment is attached.
     */
    private Context context;
    private View view;
    /**
     * Offset sent as "start"; 0 means the first page, which makes initViewData replace the list
     * rather than append to it.
     */
    private int begin = 0;
    private int limit = 10;

    private MyPuLLupRecycleView myRecycleView;
    private MyRecycleAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout layoutEmpty;
    /**
     * True only after the last page returned at least one item; an empty page stops further
     * onLoadMore requests.
     */
    private boolean isNeedLoadMore;
    //当前数据的长度
    private int currentLength;
    /**
     * Null until the first non-empty result, then the same instance the adapter holds, so it must
     * be mutated in place and never reassigned.
     */
    private CustomGroup<VideoInfo> list;
    //点赞数据相关处理
    private int currentPriasePosition;
    private String type;
    /**
     * Set together with currentPriasePosition by the like click and read when the reply arrives; a
     * second click before then overwrites both.
     */
    private String currentPriaseId;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_recycle_list, container, false);
        initView();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private void initView() {
        // The fragment must be created with an arguments bundle holding a "type" string, which is
        // sent with every page request.
        type = getArguments().getString("type");
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        myRecycleView = (MyPuLLupRecycleView) view.findViewById(R.id.card_recycler_view);
        myRecycleView.setHasFixedSize(false);
        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        myRecycleView.setLayoutManager(mStaggeredGridLayoutManager);
        layoutEmpty = (RelativeLayout) view.findViewById(R.id.layout_empty);
        myRecycleView.setLoadingData(this);
        // Requests the first page with begin still 0.
        httpPost(2);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the offset makes the next result clear the list, so a refresh replaces
                // the data instead of appending a duplicate page.
                begin = 0;
                httpPost(2);
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground reloads from the first page and replaces the current
        // items.
        begin = 0;
        httpPost(2);
    }

    /**
     * flag 2 loads a page with the current begin and limit, flag 3 likes the item whose id is in
     * currentPriaseId; any other value sends nothing.
     */
    private void  httpPost(int flag){
        RequestParams params = new RequestParams();
        String relativeUrl;
        if(flag == 2){
            relativeUrl = "share/get_share_list";
            params.put("type", type);
            params.put("start", begin);
            params.put("limit", limit);
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            // Built with returnType 1, so the reply comes back as a list in resultListCallBack.
            ConnectUtil.getRequest(context, relativeUrl, params, new VideoTask(context, 1, VideoInfo.class));
        } else if (flag == 3){
            //点赞
            relativeUrl = "share/add_good";
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("sid", currentPriaseId);
            // Built with returnType 3; the like reply is handled in resultCallBack.
            ConnectUtil.postRequest(context, relativeUrl, params, new VideoTask(context, 3, VideoInfo.class));
        }
    }

    @Override
    public void onLoadMore() {
       if(isNeedLoadMore){
           // The offset grows by the size of the last page, not by limit: with pages of 10 and
           // then 7 items, begin goes 0, 10, 17.
           begin += currentLength;
           httpPost(2);
       }
    }


    private class VideoTask extends AsyncCallBack<VideoInfo> {
        public VideoTask(Context context, int returnType, Class clazz) {
            super(context, returnType, clazz);
        }
        @Override
        public String getLoadingMsg() {
            return "no_loading";
        }
        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<VideoInfo>> result) {
            super.resultListCallBack(result);
            // Each handler stops the refresh spinner so it never stays visible after a reply or
            // failure.
            if(swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }
            initViewData(result.getData(),result.getEnd());
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            if(swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            if(swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }
        }
        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            if(swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }
            ToastTool.showShort(context, R.string.error_unknown);
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            //处理点赞实体
            VideoInfo info = list.get(currentPriasePosition);
            info.setIsGood(1);
            info.setGoodNum(info.getGoodNum() + 1);
            adapter.notifyItemChanged(currentPriasePosition);
        }
    }

    private void initViewData(CustomGroup<VideoInfo> currentData, int end) {
        // A first page that is empty before anything was ever loaded leaves list and adapter null,
        // so the grid stays empty and load-more stays off.
        if (begin == 0 && currentData.isEmpty() && list == null) {
            currentLength = 0;
        } else {
            // begin below 1 means a first-page reload, so old items are cleared before the new
            // page is added.
            if (begin < 1 && list != null) {
                list.clear();
            }
            currentLength = currentData.size();
            if (currentLength == 0) {
                isNeedLoadMore = false;
            } else {
                isNeedLoadMore = true;
            }
            if(list == null){
                // The first result object itself becomes the shared list; later pages are appended
                // to it.
                list = currentData;
            }else {
                list.addAll(currentData);
            }
            if (adapter == null) {
                // The adapter is created once with the list reference; afterwards only
                // notifyDataSetChanged is needed because the same list was changed.
                adapter = new MyRecycleAdapter(2,getActivity(),list);
                myRecycleView.setAdapter(adapter);
                adapter.setOnItemClickListener(new MyRecycleAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onClick(View view, VideoInfo itemData) {
                        Intent intent = new Intent(context, VideoDetailActivity.class);
                        intent.putExtra("id",itemData.getId());
                        startActivity(intent);
                    }
                });
                //点赞事件
                adapter.setOnPriaseClickListener(new MyRecycleAdapter.OnPriaseClickListener() {
                    @Override
                    public void onPriaseClick(int position) {
                        //当前所点击的点赞
                        currentPriasePosition = position;
                        // Reads the item at click time from the current list, so its id matches
                        // what is on screen.
                        VideoInfo info = list.get(position);
                        currentPriaseId = info.getId();
                        httpPost(3);
                    }
                });
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
