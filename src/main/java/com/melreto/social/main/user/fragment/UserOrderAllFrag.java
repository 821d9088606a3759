/*
 * Lists the user's orders from the url given in the arguments, a page at a time, with
 * pull-to-refresh and load-more. page is shared state: onResume and refresh reset it to 1,
 * load-more increments it, and httpPost sends whatever it holds. GetAllOrderTask reads the same
 * field when the answer comes back to decide whether to replace or append mData and which
 * indicator to close. Tapping an order opens a web page for it unless its status is 0.
 */
package com.melreto.social.main.user.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melreto.social.R;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.MyOrderInfo;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.main.user.UserMyOrderActivity;
import com.melreto.social.main.user.adapter.UserOrderAllAdapterNew;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单   个人中心 fragment
 *
 */
@SuppressLint("ValidFragment")
public class UserOrderAllFrag extends BaseFragment  {
    private static final String TAG = "UserTalentFragment";
    private PtrClassicFrameLayout refreshLayout;// 下拉刷新加载更多控件
    private ListView listView;// 列表
    private UserOrderAllAdapterNew userOrderAllAdapter;
    private List<MyOrderInfo> mData = new ArrayList<>();
    /**
     * Current page number, 1-based; it is read both when a request is sent and again when its
     * answer arrives.
     */
    private int page = 1;
    private UserMyOrderActivity activity;
    private View viewNoData;
    private String url = "";
    private int type = 1;

    /**
     * The public no-arg constructor lets the framework recreate this fragment.
     */
    public UserOrderAllFrag() {
    }

    /**
     * url and type are kept in the arguments, so a recreated fragment gets them back in onCreate.
     */
    public UserOrderAllFrag(String url,int type) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("type", type);
        setArguments(bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // type is given to the adapter, and url is the address for every request.
        url = getArguments().getString("url");
        type = getArguments().getInt("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = View.inflate(mContext, R.layout.frag_user_myorder_all, null);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.layout_refresh);
        listView = (ListView) view.findViewById(R.id.lv_user_focus);// 列表
        initListener();

        userOrderAllAdapter = new UserOrderAllAdapterNew(mContext, mData,type);

        // The host must be UserMyOrderActivity, or this cast throws.
        activity = (UserMyOrderActivity) getActivity();
        viewNoData = view.findViewById(R.id.ll_no_data);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Orders with status 0 do not open a detail page.
                if (mData.get(position).getOrderStatus() == 0) {
                    return;
                }
                // Opens the in-app web page with key 10 and the order id as a string.
                BaseH5Activity.startWeb(mContext, 10, String.valueOf(mData.get(position).getOrderId()));

            }
        });
        listView.setAdapter(userOrderAllAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1, so the list is refreshed when the user comes back to this
        // screen.
        page = 1;
        httpPost();
    }

    private void initListener() {
        // 刷新
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh starts over from page 1, which makes the answer replace mData.
                page = 1;
                httpPost();
            }
        });

        // 加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page is raised before the request; if it fails, resultErrorCallBack lowers
                // it again.
                page++;
                httpPost();
            }
        });
    }

    /***
     * desc: 请求当前页的订单列表
     */
    public void httpPost() {
        String url = this.url;
        Map<String,Object> map = new HashMap<>();
        // Sends the logged-in uid and token with the page number.
        map.put("uid",BaseMainApp.getInstance().uid);
        map.put("token",BaseMainApp.getInstance().token);
        map.put("page",page);
        OkHttpManager.getAsyn(url,
                map, new GetAllOrderTask(mContext, 1, MyOrderInfo.class));

    }

    /*** 处理任务响应 */
    private class GetAllOrderTask extends ResultCallBack<MyOrderInfo> {

        public GetAllOrderTask(Context context, int showNetErrInfoKey,
                               Class<MyOrderInfo> clazz) {
            super(context, showNetErrInfoKey, clazz);
        }

        @Override
        protected void resultErrorCallBack(int retCode) {
            super.resultErrorCallBack(retCode);
            // Closes whichever indicator the failed request opened; a failed later page is asked
            // for again on the next load-more.
            if (page == 1) {
                refreshLayout.refreshComplete();
            } else {
                refreshLayout.loadMoreComplete(true);
                page--;
            }
        }

        @Override
        protected void resultListCallBack(
                TaskResult<CustomGroup<MyOrderInfo>> results) {
            super.resultListCallBack(results);
            if (page == 1) {
                // Page 1 replaces the whole list, so old orders do not stay after a refresh.
                mData.clear();
                mData.addAll(results.getData());
                refreshLayout.refreshComplete();
                refreshLayout.setLoadMoreEnable(true);
                userOrderAllAdapter.notifyDataSetChanged();
            } else {
                // An empty later page adds nothing and shows a no-more-data toast; the size check
                // below then turns load-more off, since 0 is at most 3.
                if (results.getData().size() == 0) {
                    ToastTool.showWhiteToast(mContext, R.string.no_more_data);

                } else {
                    mData.addAll(results.getData());
                    userOrderAllAdapter.notifyDataSetChanged();
                }
                refreshLayout.loadMoreComplete(true);
            }
            // A page with 3 or fewer orders is treated as the last one: 3 turns load-more off, 4
            // keeps it on.
            if (results.getData().size() <= 3) {
                refreshLayout.setLoadMoreEnable(false);
            } else {
                refreshLayout.setLoadMoreEnable(true);
            }
            // The empty view depends on the total list, not on the last page, so an empty later
            // page does not show it.
            if (mData.size() <= 0) {
                viewNoData.setVisibility(View.VISIBLE);
            } else {
                viewNoData.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onfail() {
            super.onfail();
            // Network failures only show a toast; page and the indicators are left as they are.
            ToastTool.showWhiteToast(mContext, R.string.network_error);
        }
    }
}
