/*
 * Shows shared videos in a two-column staggered grid with pull-down refresh and pull-up paging,
 * ten at a time from share/get_share_list. It also lets the user like a video through
 * share/add_good. httpPost picks the request by flag, 2 for a page and 3 for a like, and both send
 * the app's uid and token. VideoTask handles both replies: a list reply goes to initViewData for
 * paging, and a plain JSON reply updates the liked item. The liked row's position and id are kept
 * in fields between the click and the reply.
 */
package com.melreto.social.main.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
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
import com.melreto.social.customview.PullableView.PullToRefreshLayout;
import com.melreto.social.customview.videocustoms.MySocialPullAbleScrollView;
import com.melreto.social.customview.videocustoms.MyStaggeredGridLayoutManager;
import com.melreto.social.main.social.VideoDetailActivity;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 视频分享列表的fragment
 *
 */
public class SocialListFrag extends Fragment implements PullToRefreshLayout.OnRefreshListener{

    private View view;
    private RecyclerView myRecycleView;

    private PullToRefreshLayout layoutRefresh;
    private RelativeLayout layoutEmpty;
    /**
     * Scroll view whose pull flags decide whether pull-down and pull-up are allowed.
     */
    private MySocialPullAbleScrollView svHome;

    private Context context;

    private CustomGroup<VideoInfo> list;

    private String[] imgs = new String[] {
            "http://img0.imgtn.bdimg.com/it/u=3106779754,464519660&fm=21&gp=0.jpg",
            "http://b.hiphotos.baidu.com/image/h%3D200/sign=7e9d1a99a9345982da8ae2923cf5310b/d009b3de9c82d15825ffd75c840a19d8bd3e42da.jpg",
            "http://e.hiphotos.baidu.com/image/pic/item/f9198618367adab45e19d64789d4b31c8601e4ed.jpg",
            "http://h.hiphotos.baidu.com/image/pic/item/c8ea15ce36d3d539e973c3c73887e950352ab06c.jpg"
    };

    private MyRecycleAdapter adapter;

    /**
     * Position and id of the row being liked; set in onPriaseClick before the request and read by
     * resultCallBack when the reply arrives.
     */
    private int currentPriasePosition;
    private String currentPriaseId;

    private int currentLength;
    /**
     * start offset sent with the next page request; 0 means a fresh first page.
     */
    private int begin = 0;
    private int limit = 10;

    private String type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        view = inflater.inflate(R.layout.frag_social_list, container, false);
        initView();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private void initView() {
        // The fragment must be created with an arguments Bundle, or this throws
        // NullPointerException.
        type = getArguments().getString("type");
        // 1.和fragment绑定的recycleView
        myRecycleView = (RecyclerView) view.findViewById(R.id.card_recycler_view);
        myRecycleView.setHasFixedSize(false);
        // Two columns laid out vertically.
        MyStaggeredGridLayoutManager mStaggeredGridLayoutManager = new MyStaggeredGridLayoutManager(
                context, 2, StaggeredGridLayoutManager.VERTICAL);
        myRecycleView.setLayoutManager(mStaggeredGridLayoutManager);

        layoutEmpty = (RelativeLayout) view.findViewById(R.id.layout_empty);
        svHome = (MySocialPullAbleScrollView) view.findViewById(R.id.sv_home);
        layoutRefresh = (PullToRefreshLayout) view.findViewById(R.id.layout_refresh);
        layoutRefresh.setOnRefreshListener(this, true);
        svHome.setPullDown(true);
        // Pull-up stays off until initViewData receives a page with rows.
        svHome.setPullUp(false);
        httpPost(2);
    }

    private void httpPost(int flag) {
        RequestParams params = new RequestParams();
        // Flag 2 requests a page by GET with start and limit; flag 3 posts a like for
        // currentPriaseId. Any other flag sends nothing.
        if (flag==2) {
            String relativeUrl = "share/get_share_list";
            /**进行赋值**/
            params.put("start", begin);
            params.put("limit", limit);
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            ConnectUtil.getRequest(context, relativeUrl, params, new VideoTask(context, 1, VideoInfo.class));
        } else if (flag == 3) {
            String relativeUrl = "share/add_good";
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("sid", currentPriaseId);
            // currentPriaseId and currentPriasePosition must already be set here, since the reply
            // is applied to the row at that stored position.
            ConnectUtil.postRequest(context, relativeUrl, params, new VideoTask(context, 3,VideoInfo.class));
        }

    }

    /**
     * Same paging rules as the show list. When nothing was ever loaded and the first page is
     * empty, the empty layout shows. A first page over existing data replaces it, and a later page
     * appends. For example, begin 10 with 10 rows shown and 6 new rows gives 16, while begin 0
     * with 16 shown and 10 new gives 10.
     */
    private void initViewData(CustomGroup<VideoInfo> currentData, int end) {
        if(begin == 0 && currentData.isEmpty() && list==null) {
            currentLength = 0;
            layoutEmpty.setVisibility(View.VISIBLE);
        } else {
            layoutEmpty.setVisibility(View.GONE);
            if (begin < 1 && list != null) {
                list.clear();
            }
            currentLength = currentData.size();
            if(currentLength == 0) {
                svHome.setPullUp(false);
            } else {
                svHome.setPullUp(true);
            }
            // The first page's object becomes list, so the adapter created next wraps that same
            // object.
            if(list==null) {
                list = currentData;
            } else {
                list.addAll(currentData);
            }
            // The adapter and both its listeners are made once; later pages only notify it, so
            // list has to stay the same object, which clearing and adding in place keeps.
            if(adapter==null) {
                adapter = new MyRecycleAdapter(2, getActivity(), list);
                myRecycleView.setAdapter(adapter);
                adapter.setOnItemClickListener(new MyRecycleAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onClick(View view, VideoInfo itemData) {
                        Intent intent = new Intent(context, VideoDetailActivity.class);
                        intent.putExtra("id", itemData.getId());
                        startActivity(intent);
                    }
                });
                adapter.setOnPriaseClickListener(new MyRecycleAdapter.OnPriaseClickListener() {
                    @Override
                    public void onPriaseClick(int position) {
                        // Remembers which row was liked and takes its id from list at that
                        // position, then sends the like request.
                        currentPriasePosition = position;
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

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        begin = 0;
        httpPost(2);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load more sends the number of rows already loaded as start. Any begin above 0 makes
        // initViewData append to the list instead of replacing it.
        begin = list.size();
        httpPost(2);
    }

    private class VideoTask extends AsyncCallBack<VideoInfo> {

        public VideoTask(Context context, int returnType, Class clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<VideoInfo>> result) {
            super.resultListCallBack(result);
            // Tells the refresh layout loading has ended, with 0 here and 1 on the error and
            // failure paths below.
            layoutRefresh.loadmoreFinish(0);
            initViewData(result.getData(), result.getEnd());
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            layoutRefresh.loadmoreFinish(1);
            // Every error code shows the same generic message after the layout is released.
            ToastTool.showShort(context, R.string.error_unknown);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            layoutRefresh.loadmoreFinish(1);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            layoutRefresh.loadmoreFinish(1);
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            VideoInfo info = list.get(currentPriasePosition);
            info.setIsGood(1);
            info.setGoodNum(info.getGoodNum() + 1);
            adapter.notifyDataSetChanged();
        }
    }
}
