/*
 * Shows one ticket request passed in through the "data" intent extra and a paged list of the
 * offers made on it. onResume, pull-down refresh and pull-up load-more all set the shared page
 * index begin and then call httpPost. The server's answer arrives in OfferTask, which passes the
 * rows and the end flag to initViewData. initViewData clears or appends to the shared list and
 * builds the adapter once. The failure callbacks undo the page step so that the same page can be
 * asked for again.
 */
package com.melreto.social.main.ticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.bean.AskOfferInfo;
import com.melreto.social.bean.AskTicketInfo;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.MyListView;
import com.melreto.social.customview.PullableView.PullToRefreshLayout;
import com.melreto.social.customview.PullableView.PullableListView;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.ViewTools;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 求票详情
 */
public class AskingTicketDetailActivity extends BaseActivity implements View.OnClickListener,PullToRefreshLayout.OnRefreshListener {
    private TextView tvNick, tvNum, tvTime;
    private TextView tvShowName, tvShowTime, tvShowPlace, tvTicketPrice, tvTicketSit, tvTips;
    private ImageView imgHead;
    private TextView tvCheckOffer, tvAnswerTicket, tvContactNow;
    private MyListView lvOffer;
    private LinearLayout linContact, linOps;
    /**
     * Read from the intent in initView and forwarded unchanged to ResponseAskActivity when the
     * answer button is tapped.
     */
    private AskTicketInfo askTicketInfo;
    private String rid;
    /**
     * begin is sent as-is as the request index and limit is fixed at 10 per request. begin goes
     * back to 0 on resume and refresh, up by one on load-more, and down by one when that request
     * fails.
     */
    private int begin = 0, limit = 10;

    /**
     * Backs the offer list view. The first batch received becomes this object itself, and later
     * batches are appended to it or replace its contents in place.
     */
    private CustomGroup<AskOfferInfo> list;
    private CommAdapter<AskOfferInfo> adapter;
    private PullToRefreshLayout layout;
    private PullableListView lvResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_asking_detail);
        initView();
    }

    private void initView() {
        // A missing "data" extra leaves askTicketInfo null, and the next line then throws.
        askTicketInfo = (AskTicketInfo) getIntent().getSerializableExtra("data");
        rid = askTicketInfo.getId();
        setBack();
        setHeadTitle(R.string.asking_ticket_detail_title);
        imgHead = (ImageView) findViewById(R.id.img_head);
        tvNick = (TextView) findViewById(R.id.tv_user_nick);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvShowName = (TextView) findViewById(R.id.tv_show_name);
        tvShowTime = (TextView) findViewById(R.id.tv_show_time);
        tvShowPlace = (TextView) findViewById(R.id.tv_show_place);
        tvTicketPrice = (TextView) findViewById(R.id.tv_show_ask_price);
        tvTicketSit = (TextView) findViewById(R.id.tv_show_ask_sit);
        tvCheckOffer = (TextView) findViewById(R.id.tv_check_offer);
        tvAnswerTicket = (TextView) findViewById(R.id.tv_answer_ticket);
        tvContactNow = (TextView) findViewById(R.id.tv_contact_now);
        tvTips = (TextView) findViewById(R.id.tv_show_ask_tips);
        lvOffer = (MyListView) findViewById(R.id.lv_offer_list);

        linContact = (LinearLayout) findViewById(R.id.lin_contact);
        linOps = (LinearLayout) findViewById(R.id.lin_ops);
        layout = (PullToRefreshLayout) findViewById(R.id.layout_refresh);
        lvResponse = (PullableListView) findViewById(R.id.lv_ask_response_list);
        // Pull-down refresh is on from the start, but pull-up load-more stays off until showPage
        // sees an end flag of 1.
        layout.setOnRefreshListener(this, true);
        lvResponse.setPullDown(true);
        lvResponse.setPullUp(false);

        BaseApplication.imageLoader.displayImage(askTicketInfo.getHead(), imgHead, BaseApplication.headOptions);
        tvNick.setText(askTicketInfo.getNick());
        tvTime.setText(askTicketInfo.getUploadTime());
        tvShowName.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_show), askTicketInfo.getName()));
        tvShowTime.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_time), askTicketInfo.getTime()));
        tvShowPlace.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_place), askTicketInfo.getPlace()));
        tvTicketSit.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_seat), askTicketInfo.getSeatDesc()));
        tvTips.setText(getString(R.string.ask_ticket_tips) + askTicketInfo.getTip());
        tvNum.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_num), "" + askTicketInfo.getNum()));
        // Mode 0 shows the price with a ¥ prefix and lets the user answer. Mode 1 shows a fixed
        // text instead and hides the answer button. Any other mode leaves both views as the layout
        // defines them.
        if(askTicketInfo.getMode() == 0){
            tvTicketPrice.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_price), "¥" + askTicketInfo.getPrice()));
            tvAnswerTicket.setVisibility(View.VISIBLE);
        }else if(askTicketInfo.getMode() == 1){
            tvTicketPrice.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_price), getString(R.string.ask_ticket_price_under_line)));
            tvAnswerTicket.setVisibility(View.INVISIBLE);
        }
        tvCheckOffer.setVisibility(View.INVISIBLE);

        //我是找票方
        tvContactNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or missing mobile number gets a hint toast instead of the number action
                // dialog.
                if (!BasicTool.isEmpty(askTicketInfo.getMobile())) {
                    ViewTools.showNumberActionDialog(AskingTicketDetailActivity.this, askTicketInfo.getMobile());
                } else {
                    ToastTool.showShort(AskingTicketDetailActivity.this, R.string.ask_ticket_no_mobile_hint);
                }
            }
        });
        //我是报价方
        tvCheckOffer.setVisibility(View.GONE);
        lvOffer.setVisibility(View.GONE);
        tvAnswerTicket.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
            super.onResume();
            // The first page is reloaded on every resume, so returning from ResponseAskActivity
            // shows an up-to-date list.
            begin = 0;
            httpPost();
    }

    private void httpPost(){
        RequestParams params = new RequestParams();
        params.put("rid", rid);
        params.put("begin", begin);
        params.put("limit", limit);
        String  relativeUrl = "request/response_info";
        ConnectUtil.getRequest(this, relativeUrl, params, new OfferTask(this, 1, AskOfferInfo.class));
    }

    /**
     * End flag 1 turns load-more on and 0 turns it off. Any other value leaves the current
     * setting.
     */
    private void showPage(int end){
            if (end == 1) {
                lvResponse.setPullUp(true);
            } else if (end == 0) {
                lvResponse.setPullUp(false);
            }
    }

    private void initViewData(int end, CustomGroup<AskOfferInfo> datalist) {
        // Only an empty first page with nothing loaded before gives just the toast. If a refresh
        // returns empty after earlier data, the else branch clears list and shows the empty list
        // instead.
        if (begin == 0 && datalist.isEmpty() && list == null) {
            ToastTool.showShort(this, getString(R.string.asking_ticket_detail_no_offer));
        } else {
            // begin below 1 means a first-page load, so old rows are dropped before the new ones
            // are added. Example: rows 1–10 are shown and a refresh returns 10 rows, giving 10
            // rows rather than 20. At begin 1 the next 10 are appended, giving 20.
            if (begin < 1 && list != null) {
                list.clear();
            }
                showPage(end);
                if (list == null) {
                    list = datalist;
                } else {
                    list.addAll(datalist);
                }
                // The adapter is created only once, around list. Later loads only change list in
                // place and call notifyDataSetChanged.
                if (adapter == null) {
                    adapter = new CommAdapter<AskOfferInfo>(this, list, R.layout.item_auction_offer) {
                        @Override
                        public void convert(CommViewHolder holder, AskOfferInfo item) {
                            holder.setText(R.id.tv_nick, item.getNick());
                            // Row text is seat description, three spaces, then count and unit,
                            // e.g. seat text, "   ", then 2 and the unit string.
                            holder.setText(R.id.tv_time, getString(R.string.ask_ticket_seat) + item.getSeatDesc() + "   " + item.getNum() + getString(R.string.ask_ticket_num_unit));
                            holder.setText(R.id.tv_offer_price, getString(R.string.ask_response_offer_directly) +"" + item.getPrice());
                            int status = item.getStatus();
                            // Status 1 and 2 each map to their own label. Other values set no
                            // status text here.
                            if(status == 1){
                                holder.setText(R.id.tv_offer_status,  getString(R.string.ask_ticket_status_accept));
                            }else if(status == 2){
                                holder.setText(R.id.tv_offer_status,  getString(R.string.ask_ticket_status_cancel));
                            }
                        }
                    };
                    lvResponse.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_answer_ticket://我要报价
                Intent intent = new Intent(this, ResponseAskActivity.class);
                intent.putExtra("data", askTicketInfo);
                startActivity(intent);
                break;
        }
    }

    private class OfferTask extends AsyncCallBack<AskOfferInfo> {

        public OfferTask(Context context, int returnType, Class<AskOfferInfo> clazz) {
            super(context, returnType, clazz);
        }

        /**
         * Cancels the increment from onLoadMore, so the next load-more asks for the same index
         * again. At 0 it stays 0, so a failed refresh changes nothing.
         */
        private void rollBackPage() {
            if (begin > 0)
                begin--;
        }

        @Override
        public String getLoadingMsg() {
            return getString(R.string.submit_tip);
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            rollBackPage();
            // Each failure path calls loadmoreFinish with 1 and the success path with 0. This also
            // happens for refreshes and resume loads.
            layout.loadmoreFinish(1);
            // Two server codes get their own messages, and every other code shows the
            // unknown-error message.
            if (ret == 2100) {
                ToastTool.showShort(getApplicationContext(), R.string.ask_response_error_cancel);
            } else if (ret == 2101) {
                ToastTool.showShort(getApplicationContext(), R.string.ask_response_error_time_out);
            } else {
                ToastTool.showShort(getApplicationContext(), R.string.error_unknown);
            }
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<AskOfferInfo>> result) {
            super.resultListCallBack(result);
                layout.loadmoreFinish(0);
                CustomGroup<AskOfferInfo> offerInfos = result.getData();
                initViewData(result.getEnd(),offerInfos);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            rollBackPage();
            layout.loadmoreFinish(1);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            rollBackPage();
            layout.loadmoreFinish(1);
        }
    }

    /**
     * 访问网络刷新数据
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh always restarts from the first page. initViewData then clears the old rows.
        begin = 0;
        httpPost();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Moves to the next index before the request is sent. rollBackPage undoes the step if the
        // request fails.
        begin ++;
        httpPost();
    }
}
