/*
 * Shows the detail of one of the user's ticket asks and lists the offers other users made on it in
 * a pull-to-refresh list. The ask arrives as an intent extra and fills the header once. onResume
 * and pull-down set begin to 0 and call httpPost(1), which requests request/response_info.
 * OfferTask's list callback passes each page to initViewData, which replaces or appends to the
 * shared list behind a single adapter. Load-more raises begin, and every failure path lowers it
 * again. Tapping an offer opens AcceptResponseActivity with the ask and that offer. A confirmed
 * click on the contact view posts request/req_cancel, and OfferTask's plain result callback then
 * finishes the activity.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.melreto.social.customview.MyListView;
import com.melreto.social.customview.PullableView.PullToRefreshLayout;
import com.melreto.social.customview.PullableView.PullableListView;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyAskDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    private ImageView imgHead;
    private TextView tvNick;
    private TextView tvNum, tvTime;
    private TextView tvShowName, tvShowTime, tvShowPlace, tvTicketPrice, tvTips, tvTicketSit;
    private TextView tvCheckOffer, tvAnswerTicket, tvContactNow, tvStatus;
    private MyListView lvOffer;
    private PullableListView lvResponse;
    private PullToRefreshLayout layout;

    /**
     * begin is a page counter sent as "begin". It is reset to 0 on resume and pull-down, raised by
     * one on load-more, and lowered by rollBackPage when a page request fails. limit stays at 10
     * per request.
     */
    private int begin = 0, limit = 10;
    /**
     * list stays null until the first page with data arrives. initViewData then adopts that
     * received group as the list itself and appends later pages to it. The adapter is built on
     * this same object, so in-place clear and addAll show up after notifyDataSetChanged.
     */
    private CustomGroup<AskOfferInfo> list;
    private CommAdapter<AskOfferInfo> adapter;

    private String rid;
    private int status;
    private AskTicketInfo askTicketInfo;
    private String[] statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_asking_detail);
        initView();
    }

    private void initView() {
        statusText = getResources().getStringArray(R.array.ask_status);
        // The intent must carry an AskTicketInfo under "data". Without it the next line throws
        // NullPointerException.
        askTicketInfo = (AskTicketInfo) getIntent().getSerializableExtra("data");
        rid = askTicketInfo.getId();
        status = askTicketInfo.getStatus();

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
        tvTips = (TextView) findViewById(R.id.tv_show_ask_tips);
        tvTicketSit = (TextView) findViewById(R.id.tv_show_ask_sit);
        tvCheckOffer = (TextView) findViewById(R.id.tv_check_offer);
        tvAnswerTicket = (TextView) findViewById(R.id.tv_answer_ticket);
        tvContactNow = (TextView) findViewById(R.id.tv_contact_now);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        lvOffer = (MyListView) findViewById(R.id.lv_offer_list);

        layout = (PullToRefreshLayout) findViewById(R.id.layout_refresh);
        lvResponse = (PullableListView) findViewById(R.id.lv_ask_response_list);

        layout.setOnRefreshListener(this, true);
        // Pull-down stays enabled. Pull-up stays off until showPage receives end == 1 from a page
        // response.
        lvResponse.setPullDown(true);
        lvResponse.setPullUp(false);

        lvResponse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly. Rows only exist once the adapter has been built
                // on that same list.
                AskOfferInfo askOfferInfo = list.get(position);
                Intent intent = new Intent(MyAskDetailActivity.this, AcceptResponseActivity.class);
                intent.putExtra("buyer", askTicketInfo);
                intent.putExtra("seller", askOfferInfo);
                startActivity(intent);
            }
        });

        initData();
    }

    private void initData() {
        tvNick.setText(askTicketInfo.getNick());
        tvTime.setText(askTicketInfo.getUploadTime());
        // The head image loads asynchronously through the shared imageLoader, using the app-wide
        // headOptions.
        BaseApplication.imageLoader.displayImage(askTicketInfo.getHead(), imgHead, BaseApplication.headOptions);
        tvShowName.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_show), askTicketInfo.getName()));
        tvShowTime.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_time), askTicketInfo.getTime()));
        tvShowPlace.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_place), askTicketInfo.getPlace()));
        tvTicketSit.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_seat), askTicketInfo.getSeatDesc()));
        tvTips.setText(getString(R.string.ask_ticket_tips) + askTicketInfo.getTip());
        tvNum.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_num), "" + askTicketInfo.getNum()));
        tvStatus.setText(statusText[status]);

        // Mode 0 shows the numeric ask price after a yuan sign. Mode 1 shows a fixed text in place
        // of a price. Any other mode leaves the price view with its layout text.
        if (askTicketInfo.getMode() == 0) {
            tvTicketPrice.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_price), "¥" + askTicketInfo.getPrice()));
        } else if (askTicketInfo.getMode() == 1) {
            tvTicketPrice.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_price), getString(R.string.ask_ticket_price_under_line)));
        }

        // The offer summary, answer and contact controls are hidden. The contact view is
        // relabelled as the cancel action and given this activity as click listener, then set
        // GONE.
        tvCheckOffer.setVisibility(View.INVISIBLE);
        lvOffer.setVisibility(View.GONE);
        tvAnswerTicket.setVisibility(View.INVISIBLE);
        tvContactNow.setText(R.string.my_ask_to_cancel);
        tvContactNow.setVisibility(View.GONE);
        tvContactNow.setOnClickListener(this);
        lvResponse.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to page 0 makes each return to this screen reload the first page. initViewData
        // clears the old rows when begin < 1.
        begin = 0;
        httpPost(1);
    }

    // flag 1: load the responses to this ask; flag 2: cancel the ask
    private void httpPost(int flag) {
        RequestParams params = new RequestParams();
        String relativeUrl;
        // The page request sends the ask id with the current begin and limit. Type 1 marks it as
        // the paging request, so rollBackPage may undo begin if it fails.
        if (1 == flag) {
            params.put("rid", rid);
            params.put("begin", begin);
            params.put("limit", limit);
            relativeUrl = "request/response_info";
            ConnectUtil.getRequest(this, relativeUrl, params, new OfferTask(this, 1, AskOfferInfo.class));
        } else if (2 == flag) {
            relativeUrl = "request/req_cancel";
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("rid", rid);
            ConnectUtil.postRequest(this, relativeUrl, params, new OfferTask(this, 3, AskOfferInfo.class));
        }
    }

    /**
     * Serves both requests. type records the returnType so that failure handling can tell the page
     * request from the cancel.
     */
    private class OfferTask extends AsyncCallBack<AskOfferInfo> {

        private final int type;

        public OfferTask(Context context, int returnType, Class<AskOfferInfo> clazz) {
            super(context, returnType, clazz);
            type = returnType;
        }

        /**
         * Undoes the increment made by onLoadMore so the next load-more asks for the same page
         * again. For example, load-more raises begin from 1 to 2; on failure it returns to 1. A
         * failed first page (begin 0) is left alone.
         */
        private void rollBackPage() {
            if (1 == type && begin > 0)
                begin--;
        }

        @Override
        public String getLoadingMsg() {
            return getString(R.string.submit_tip);
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            // Finishes the detail screen once the server answers with a plain JSON result.
            super.resultCallBack(result);
            MyAskDetailActivity.this.finish();
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            // Any server error code undoes the page step and ends the refresh/load state with
            // result 1. Code 2100 shows the cancel-specific error toast; every other code shows
            // the generic error.
            rollBackPage();
            layout.loadmoreFinish(1);
            if (2100 == ret) {
                ToastTool.showShort(MyAskDetailActivity.this, R.string.ask_response_error_cancel);
            } else {
                ToastTool.showShort(MyAskDetailActivity.this, R.string.error_unknown);
            }
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<AskOfferInfo>> result) {
            super.resultListCallBack(result);
            // Passes 0 on success and 1 on an error or failure, for both pull-down and load-more.
            layout.loadmoreFinish(0);

            CustomGroup<AskOfferInfo> offerInfos = result.getData();
            // getEnd is passed on so showPage can decide whether load-more stays available.
            initViewData(result.getEnd(), offerInfos);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Covers failures whose body is plain text. The JSON-body overload below does the same
            // two steps.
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
     * end 1 enables pull-up loading and end 0 disables it. Any other value leaves the current
     * setting.
     */
    private void showPage(int end) {
        if (end == 1)
            lvResponse.setPullUp(true);
        else if (end == 0)
            lvResponse.setPullUp(false);
    }

    private void initViewData(int end, CustomGroup<AskOfferInfo> datalist) {
        // The first page came back empty and nothing has been shown yet. Returning here leaves
        // list and adapter null and leaves pull-up unchanged.
        if (0 == begin && datalist.isEmpty() && null == list)
            return;
        // begin below 1 means a fresh first page, so old rows are dropped before the new ones are
        // added. For example, after three pages a pull-down sets begin to 0 and the 30 rows are
        // replaced by the new 10.
        if (begin < 1 && null != list)
            list.clear();
        showPage(end);
        if (null == list)
            list = datalist;
        else
            list.addAll(datalist);
        // The adapter is created once on list. Later pages only mutate that list and notify.
        if (null == adapter) {
            adapter = new CommAdapter<AskOfferInfo>(MyAskDetailActivity.this, list, R.layout.item_auction_offer) {
                @Override
                public void convert(CommViewHolder holder, AskOfferInfo item) {
                    holder.setText(R.id.tv_nick, item.getNick());
                    holder.setText(R.id.tv_time, getString(R.string.ask_ticket_seat) + item.getSeatDesc() + "   " +
                            item.getNum() + getString(R.string.ask_ticket_num_unit));
                    holder.setText(R.id.tv_offer_price, getString(R.string.ask_response_offer_directly) + item.getPrice());
                    int status = item.getStatus();
                    // Status 1 shows the accepted label and 2 shows the cancelled label. Other
                    // statuses set no text on tv_offer_status.
                    if (status == 1) {
                        holder.setText(R.id.tv_offer_status, getString(R.string.ask_ticket_status_accept));
                    } else if (status == 2) {
                        holder.setText(R.id.tv_offer_status, getString(R.string.ask_ticket_status_cancel));
                    }
                }
            };
            lvResponse.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Only tv_contact_now is handled. It asks for confirmation before posting the cancel
        // request.
        switch (v.getId()) {
            case R.id.tv_contact_now:
                CommonSureDialog.show(this, getString(R.string.ask_ticket_status_cancel_sure), new CommonSureDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        httpPost(2);
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        begin = 0;
        httpPost(1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Raised before the request so it goes out with the next page. rollBackPage undoes this if
        // the request fails.
        begin++;
        httpPost(1);
    }
}
