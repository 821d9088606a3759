/*
 * Shows one of the user's responses to a ticket request: the request's details, the user's own
 * offer, and a pullable list of offers loaded page by page from request/response_info. initView
 * reads the MyResponseInfo passed in the "data" extra, keeps its ids and statuses, and initData
 * fills the fixed views and decides whether the cancel button shows. onResume and pull-down reset
 * begin to 0 and fetch; load-more increments begin and fetches. Each OfferTask carries its
 * request's flag, so a failed list fetch rolls begin back. Pressing cancel posts
 * request/resp_cancel, and OfferTask's resultCallBack finishes the activity.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AskOfferInfo;
import com.melreto.social.bean.AskTicketInfo;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.MyResponseInfo;
import com.melreto.social.customview.MyListView;
import com.melreto.social.customview.PullableView.PullToRefreshLayout;
import com.melreto.social.customview.PullableView.PullableListView;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyResponseDetailActivity extends BaseActivity implements View.OnClickListener,PullToRefreshLayout.OnRefreshListener {
    private ImageView imgHead;
    private TextView tvNick,tvNum,tvTime,tvShowName,tvShowTime;
    private TextView tvShowPlace,tvTicketPrice,tvTicketSit,tvTips,tvCheckOffer;
    private CheckBox cbIsVip;
    private TextView tvStatus,tvAnswerTicket;
    private MyListView lvOffer;
    private LinearLayout linContact,linOps;
    /**
     * The request's id, sent as "rid" when listing offers; responseId is the user's own offer id,
     * sent as "rid" when cancelling.
     */
    private String requestId;
    private String responseId;
    /**
     * Both statuses are read once from the intent data and drive the labels, colours and button
     * visibility in initData.
     */
    private int requestStatus;
    private int responseStatus;
    private String[] statusText;

    private CustomGroup<AskOfferInfo> list;
    private CommAdapter<AskOfferInfo> adapter;

    private AskTicketInfo askTicketInfo;
    private AskOfferInfo askOfferInfo;
    private MyResponseInfo myResponseInfo;

    private PullToRefreshLayout layout;
    private PullableListView lvResponse;

    /**
     * The page index sent as "begin". onResume and onRefresh reset it to 0, onLoadMore increments
     * it, and rollBackPage undoes the increment when a list fetch fails.
     */
    private int begin = 0;
    private int limit = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_response_detail);
        initView();
    }

    private void initView() {
        statusText = getResources().getStringArray(R.array.ask_status);
        // The activity must be started with a MyResponseInfo under "data"; it is dereferenced on
        // the next lines.
        myResponseInfo = (MyResponseInfo) getIntent().getSerializableExtra("data");
        askTicketInfo = myResponseInfo.getRequest();
        askOfferInfo = myResponseInfo.getResponse();

        requestId = askTicketInfo.getId();
        responseId = askOfferInfo.getId();
        requestStatus = askTicketInfo.getStatus();
        responseStatus = askOfferInfo.getStatus();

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
        tvTips = (TextView) findViewById(R.id.tv_show_ask_tips);
        tvCheckOffer = (TextView) findViewById(R.id.tv_check_offer);
        tvAnswerTicket = (TextView) findViewById(R.id.tv_answer_ticket);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        linContact = (LinearLayout) findViewById(R.id.lin_contact);
        lvOffer = (MyListView) findViewById(R.id.lv_offer_list);
        layout = (PullToRefreshLayout) findViewById(R.id.layout_refresh);
        lvResponse = (PullableListView) findViewById(R.id.lv_my_response_list);

        layout.setOnRefreshListener(this,true);
        // Only pull-down refresh is enabled at first; showPage turns on pull-up when a result
        // reports end == 1.
        lvResponse.setPullDown(true);
        lvResponse.setPullUp(false);
        // initData depends on askTicketInfo, askOfferInfo and the status fields set above, so it
        // has to run after them.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting begin makes every resume reload from the first page rather than the last page
        // loaded.
        begin = 0;
        httpPost(1);

    }

    private void initData() {
        tvNick.setText(askTicketInfo.getNick());
        tvTime.setText(askTicketInfo.getUploadTime());
        tvShowName.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_show), askTicketInfo.getName()));
        tvShowTime.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_time), askTicketInfo.getTime()));
        tvShowPlace.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_place), askTicketInfo.getPlace()));
        tvTicketSit.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_seat), askOfferInfo.getSeatDesc()));
        tvNum.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_num), askOfferInfo.getNum()+""));
        tvTips.setText(getString(R.string.ask_ticket_tips) + askOfferInfo.getTip());
        BaseApplication.imageLoader.displayImage(askTicketInfo.getHead(), imgHead, BaseApplication.headOptions);
        tvStatus.setText(statusText[requestStatus]);
        tvTicketPrice.setText(  BasicTool.formatHtml(this, getString(R.string.ask_response_offer_price), "¥"+askOfferInfo.getPrice()));
        // The offer list views are hidden here, and the answer button is reused as a cancel button
        // for the user's own response.
        tvCheckOffer.setVisibility(View.GONE);
        lvOffer.setVisibility(View.GONE);
        tvAnswerTicket.setText(R.string.my_response_cancel);

        tvAnswerTicket.setOnClickListener(this);

        // For a cancelled response (status 2), this rewrites the price text set above, appending
        // the cancelled note after the ¥ amount.
        if (responseStatus == 2) {
            tvTicketPrice.setText(  BasicTool.formatHtml(this, getString(R.string.ask_response_offer_price), "¥"+askOfferInfo.getPrice()+"("+getString(R.string.my_response_response_canceled)+")"));
        }

        // The cancel button shows only when the request status is 2 or 3 and the response status
        // is 0. For example, request 3 with response 1 hides it. Request status 4 is shown green,
        // 2 and 3 yellow, and every other status pink.
        if (requestStatus == 2 || requestStatus == 3) {
            tvStatus.setTextColor(getResources().getColor(R.color.theme_yellow));
            if (responseStatus == 0) {
                tvAnswerTicket.setVisibility(View.VISIBLE);
            } else {
                tvAnswerTicket.setVisibility(View.GONE);
            }
        } else if (requestStatus == 4) {
            tvStatus.setTextColor(getResources().getColor(R.color.theme_green));
            tvAnswerTicket.setVisibility(View.GONE);
        } else {
            tvStatus.setTextColor(getResources().getColor(R.color.theme_pink));
            tvAnswerTicket.setVisibility(View.GONE);
        }
    }

    private void httpPost(int flag) {
        RequestParams params = new RequestParams();
        String relativeUrl;
        // flag 1 is the paged offer list, sent with begin and limit; flag 2 is the cancel, which
        // also needs uid and token. The same flag is handed to OfferTask so its callbacks know
        // which request they belong to.
        if (flag == 1) {
            params.put("rid", requestId);
            params.put("begin", begin);
            params.put("limit", limit);
            relativeUrl = "request/response_info";
            ConnectUtil.getRequest(MyResponseDetailActivity.this, relativeUrl, params, new OfferTask(flag, MyResponseDetailActivity.this, 1, AskOfferInfo.class));
        } else if (flag == 2) {
            relativeUrl = "request/resp_cancel";
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("rid", responseId);
            ConnectUtil.postRequest(MyResponseDetailActivity.this, relativeUrl, params, new MyResponseDetailActivity.OfferTask(flag, MyResponseDetailActivity.this, 3, AskOfferInfo.class));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_answer_ticket:
                httpPost(2);
                break;
            default:
                break;
        }
    }

    private class OfferTask extends AsyncCallBack<AskOfferInfo> {
        /**
         * Tells the callbacks whether this task is the list fetch (1) or the cancel (2).
         */
        private int flag;

        public OfferTask(int flag, Context context, int returnType, Class<AskOfferInfo> clazz) {
            super(context, returnType, clazz);
            this.flag = flag;
        }

        /**
         * Undoes the increment made by onLoadMore so the next load-more asks for the same page
         * again, and never takes begin below 0.
         */
        private void rollBackPage() {
            if (begin > 0)
                begin--;
        }

        @Override
        public String getLoadingMsg() {
            // Supplies the loading text; both the list fetch and the cancel use submit_tip.
            return getString(R.string.submit_tip);
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            // Closes the screen when a result reaches this callback.
            finish();
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            // For a list fetch, a server error rolls the page back and reports a failed load to
            // the layout with 1.
            if (flag == 1) {
                rollBackPage();
                layout.loadmoreFinish(1);
            }
            // Code 2100 on a cancel gets its own message; every other code gets the generic one.
            if (ret == 2100 && flag == 2) {
                ToastTool.showShort(MyResponseDetailActivity.this, R.string.ask_response_error_cancel);
            } else {
                ToastTool.showShort(MyResponseDetailActivity.this, R.string.error_unknown);
            }
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<AskOfferInfo>> result) {
            super.resultListCallBack(result);
            // Reports a successful load to the layout with 0, then passes the server's end value
            // on to control pull-up.
            layout.loadmoreFinish(0);
            CustomGroup<AskOfferInfo> offerInfos = result.getData();
            initViewData(result.getEnd(), offerInfos);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            if (flag == 1) {
                rollBackPage();
                layout.loadmoreFinish(1);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            if (flag == 1) {
                rollBackPage();
                layout.loadmoreFinish(1);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A pull-down refresh starts again from the first page; initViewData then clears the list
        // before adding the result.
        begin = 0;
        httpPost(1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Requests the next page. If it fails, rollBackPage restores begin.
        begin++;
        httpPost(1);
    }

    private void showPage(int end) {
        // end 1 turns pull-up on so another page can be loaded, and 0 turns it off. Any other
        // value leaves the current setting.
        if (end == 1) {
            lvResponse.setPullUp(true);
        } else if (end == 0) {
            lvResponse.setPullUp(false);
        }
    }

    private void initViewData(int end, CustomGroup<AskOfferInfo> datalist) {
        // Nothing is drawn only when this is the first page, the result is empty, and no list
        // exists yet. Once a list exists, even an empty first page goes through and clears it.
        if (begin != 0 || !datalist.isEmpty() || list != null) {
            // begin < 1 means a first-page load here, because rollBackPage never lets begin go
            // below 0.
            if (begin < 1 && list != null) {
                list.clear();
            }
            showPage(end);
            if (list == null) {
                // The first result object becomes the adapter's backing list, so later clear and
                // addAll calls followed by notifyDataSetChanged show up in the list view.
                list = datalist;
            } else {
                list.addAll(datalist);
            }
            if (adapter == null) {
                adapter = new CommAdapter<AskOfferInfo>(this, list, R.layout.item_auction_offer) {
                    @Override
                    public void convert(CommViewHolder holder, AskOfferInfo item) {
                        holder.setText(R.id.tv_nick, item.getNick());
                        holder.setText(R.id.tv_time, item.getRtime());
                        holder.setText(R.id.tv_offer_price, item.getPrice() + "");
                        // Status 1 shows the answer label and status 0 the accept label. Any other
                        // status sets no text in this row.
                        int status = item.getStatus();
                        if (status == 1) {
                            holder.setText(R.id.tv_offer_status, getString(R.string.ask_ticket_status_answer));
                        } else if (status == 0) {
                            holder.setText(R.id.tv_offer_status, getString(R.string.ask_ticket_status_accept));
                        }
                    }
                };
                lvResponse.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }


}
