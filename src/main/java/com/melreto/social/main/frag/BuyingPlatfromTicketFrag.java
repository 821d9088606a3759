/*
 * Shows the seat ticket sections of one show, passed in as the "platform" argument, and sends the
 * user on to order confirmation. Loading runs in two steps. A first request fetches the show's tag
 * names, and initTagData turns them into a row of radio buttons and then requests the first page
 * of sections. After that, each checked tab, pull-down refresh or resume repeats the section
 * request from offset zero. Replies arrive through PlatformTask, which ends the load-more state
 * and hands pages to initViewData; it merges them into allTickets, the same list object the grid
 * adapter holds. The buy button reads the adapter's selected position and takes that section's
 * quantity and price from allTickets.
 */
package com.melreto.social.main.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.SelectingPlatformAdapter;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.PlatformSectionInfo;
import com.melreto.social.bean.ShowDetailInfo;
import com.melreto.social.customview.FlowLayout;
import com.melreto.social.customview.PullableView.PullToRefreshLayout;
import com.melreto.social.customview.PullableView.PullableGridView;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.ticket.OrderConfigActivity;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买平台票的碎片
 * */
public class BuyingPlatfromTicketFrag extends Fragment implements View.OnClickListener,PullToRefreshLayout.OnRefreshListener {

    private Context context;
    private View view;

    private TextView tvNum;
    private ImageView tvAdd, tvMinus;
    private TextView tvBuyNow;
    private TextView tvTotalPrice;
    private FlowLayout myTabLayout;

    private String id;//演出Id

    /**
     * Page size sent with each section request.
     */
    private int limit = 10;
    /**
     * Offset of the next section request; zero means a fresh first page that replaces allTickets
     * in initViewData.
     */
    private int begin = 0;
    private String selectedTags;//选择卡座类型--等同于Tag
    private int currentLength;//当前所请求数据长度

    private List<String> list;//存放当前显示的演出类型

    private Handler handler;
    private boolean hasInitTags;//是否已经初始化Tag

    /**
     * Every section loaded so far, in grid order, and the list the adapter was built with, so
     * changing it and notifying the adapter updates the grid. It stays null until the first reply
     * that is not an empty first page.
     */
    private CustomGroup<PlatformSectionInfo> allTickets;

    private ShowDetailInfo detailInfo;
    private SelectingPlatformAdapter adapter;

    private PullToRefreshLayout refreshLayout;
    private PullableGridView myGridView;

    private PlatformSectionInfo selectedTicket;
    private int selectedPosition;//点选卡座

    /**
     * The layout must be inflated before initView, which looks up the child views in it and starts
     * the tag request.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_buy_platform_ticket, container, false);
        initView();
        return view;
    }

    /**
     * onAttach runs before onCreateView, so context is already set when initView sends its first
     * request and inflates the tabs.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Returning to the screen reloads the first page for the current tag, but only once the tabs
     * exist. On the first resume the tag reply is still pending, so initTagData starts the section
     * load instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (hasInitTags){
            begin = 0;
            httpPost(2);
        }
    }

    //初始化视图
    private void initView() {
        // The fragment must be created with a "platform" argument holding a ShowDetailInfo, whose
        // id scopes both requests.
        detailInfo = (ShowDetailInfo) getArguments().getSerializable("platform");
        id = detailInfo.getId();

        tvNum = (TextView) view.findViewById(R.id.tv_num);
        tvAdd = (ImageView) view.findViewById(R.id.tv_add);
        tvMinus = (ImageView) view.findViewById(R.id.tv_minus);
        tvTotalPrice = (TextView) view.findViewById(R.id.tv_total_money);
        tvBuyNow = (TextView) view.findViewById(R.id.tv_buy_now);
        myTabLayout = (FlowLayout) view.findViewById(R.id.flow_layout_platform_head);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.layout_refresh);
        myGridView = (PullableGridView) view.findViewById(R.id.gv_platform_ticket);

        refreshLayout.setOnRefreshListener(this, true);//刷新监听器
        // Pull-down is on from the start, while pull-up stays off until initViewData sees a page
        // with rows.
        myGridView.setPullDown(true);
        myGridView.setPullUp(false);
        tvBuyNow.setOnClickListener(this);

        httpPost(1);
    }

    //网络请求
    private void httpPost(int flag) {
        String relativeUrl;
        RequestParams params = new RequestParams();
        if (flag == 1) {//获取Tag数据
            relativeUrl = "perform/index";
            params.put("id", id);
            params.put("type", 0);
            ConnectUtil.getRequest(context, relativeUrl, params, new PlatformTask(context, 3,AutoType.class));
        } else if (flag == 2) {//获取卡座数据
            params.put("id", id);
            params.put("type", 0);
            params.put("tags", selectedTags);
            params.put("begin",begin);
            params.put("limit",limit);
            relativeUrl = "ticket/tickets";
            ConnectUtil.getRequest(context, relativeUrl, params, new PlatformTask(context, 1,PlatformSectionInfo.class));
        }
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_buy_now:
                if (!BaseMainApp.getInstance().isLogin){//未登录
                    startActivity(new Intent(context, LoginActivity.class));
                } else {
                    if (adapter != null){
                        if (adapter.selectedPosition == -1){//没有选择票
                            ToastTool.showShort(context, getString(R.string.buy_ticket_select_null_hint));
                        } else {
                            PlatformSectionInfo info = allTickets.get(adapter.selectedPosition);
                            if (info.getNum() < 1){//购票数量小于1
                                ToastTool.showShort(context,getString(R.string.buy_ticket_select_num_hint));
                            } else {
                                Intent intent = new Intent(context, OrderConfigActivity.class);
                                intent.putExtra("platform", detailInfo);
                                intent.putExtra("num", info.getNum());
                                // The total passed on is unit price times quantity; for example,
                                // 80 each for 3 tickets gives 240. Shipping is passed separately.
                                intent.putExtra("price", info.getPrice() * info.getNum());
                                intent.putExtra("tid", info.getId());
                                intent.putExtra("shipping", info.getDeliverFee());
                                startActivity(intent);
                            }
                        }
                    }
                }
                break;
        }
    }

    //PullToRefresh--onRefresh
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A pull-down always restarts at offset zero, so the reply replaces the list and builds a
        // new adapter.
        begin = 0;
        httpPost(2);
    }

    //PullToRefresh--onLoadMore
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The offset is the number of rows held, not a multiple of limit, for example 10 after a
        // first page of 10; a failed request does not move it.
        begin = allTickets.size();
        httpPost(2);
    }

    //展示分页加载结果
    private void showPage(int end) {
        if (end == 1){//还有更多数据
            myGridView.setPullUp(true);
        } else if (end == 0){//没有更多数据
            myGridView.setPullUp(false);
        }
    }

    //展示数据
    private void initViewData(int end,CustomGroup<PlatformSectionInfo> datalist){
        if (begin == 0 && datalist.isEmpty() && allTickets == null){
            currentLength = 0;
        } else {
            if (begin < 1 && allTickets != null){//从头加载时清空旧数据
                allTickets.clear();
            }
            currentLength = datalist.size();
            if (currentLength == 0){
                myGridView.setPullUp(false);
            } else {
                myGridView.setPullUp(true);
            }
            if (allTickets == null){
                allTickets = datalist;
            } else {
                allTickets.addAll(datalist);
            }

            // A load-more page of 4 after a first page of 10 only notifies the adapter, which now
            // shows 14 rows. A page at offset zero always gets a new adapter over the refilled
            // list.
            if (adapter != null && begin != 0){
                adapter.notifyDataSetChanged();
            } else {
                adapter = new SelectingPlatformAdapter(context,allTickets,tvMinus,tvNum, tvAdd,tvTotalPrice);
                myGridView.setAdapter(adapter);
            }

        }
    }

    /**
     * Passes the return type and bean class through to AsyncCallBack. The overrides read the tag
     * reply and section pages and close the load-more state on errors.
     */
    private class PlatformTask extends AsyncCallBack<PlatformSectionInfo> {
        public PlatformTask(Context context, int returnType, Class clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            // A reply without a "tags" array is only logged, so no tabs appear and hasInitTags
            // stays false.
            try {
                JSONArray array = result.getJSONArray("tags");
                initTagData(array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<PlatformSectionInfo>> result) {
            super.resultListCallBack(result);//列表数据返回
            // Every list reply closes the load-more indicator with 0. The error and failure paths
            // close it with 1.
            refreshLayout.loadmoreFinish(0);
            initViewData(result.getEnd(), result.getData());
        }

        /**
         * Both failure overloads are overridden, so a failure with a text body and one with a JSON
         * body each close the load-more state.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            refreshLayout.loadmoreFinish(1);
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            refreshLayout.loadmoreFinish(1);
            ToastTool.showShort(context,R.string.error_unknown);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            refreshLayout.loadmoreFinish(1);
        }
    }

    //展示Tag数据
    private void initTagData(JSONArray array) throws JSONException {
        if (array != null && array.length() >= 1){
            list = new ArrayList<>();
            for (int i=0; i<array.length(); i++){
                list.add(array.getString(i));
            }
            //初始化卡座选项卡
            myTabLayout.removeAllViews();
            myTabLayout.setChildPadding(DensityUtils.dp2px(context, 20), DensityUtils.dp2px(context, 2));//设置Tag间距
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i=0;i<list.size();i++){
                final int k = i;
                // 单个Tab的标题
                RadioButton rbSection = (RadioButton) inflater.inflate(R.layout.item_radio_button, null);
                rbSection.setText(list.get(i));
                myTabLayout.addView(rbSection);
                // The buttons sit in a FlowLayout, not a RadioGroup, so only one is kept checked
                // by hand. Checking tab k unchecks every other child by index, which works because
                // child j was added for list entry j. For tags A, B and C, checking B unchecks
                // children 0 and 2, sets selectedTags to B and reloads from offset zero. The
                // unchecked buttons fire this listener with false and do nothing.
                rbSection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked){
                            RadioButton radioButton;
                            for (int j=0; j<list.size();j++){
                                if (j != k){
                                    radioButton = (RadioButton) myTabLayout.getChildAt(j);
                                    radioButton.setChecked(false);
                                }
                            }
                            selectedTags = list.get(k);
                            begin = 0;
                            httpPost(2);
                        }
                    }
                });
            }

            RadioButton childAt = (RadioButton) myTabLayout.getChildAt(0);
            // The first section request goes out with whatever selectedTags holds, which is null
            // on a first build since no tab is checked yet.
            hasInitTags = true;
            httpPost(2);
        }

    }
}
