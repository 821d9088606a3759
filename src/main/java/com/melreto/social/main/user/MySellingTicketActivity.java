/*
 * Shows the signed-in user's own ticket transfer listings in a pull-to-refresh list that pages by
 * row offset, and lets the user cancel a listing or submit shipping details for one. Every network
 * call goes through httpPost, whose int flag picks one of four requests. SellTask handles the
 * listing and cancel replies, and LogisticsTask handles the courier list and the shipping submit.
 * The replies feed shared fields: list and adapter hold the rows, currentId and currentPosition
 * mark the row being acted on, and currentDeliver and currentDeliverId carry the chosen courier
 * and tracking number from the dialogs into the submit request. The courier list is requested once
 * from initView and must arrive before the shipping dialog will open.
 */
package com.melreto.social.main.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.SellingTicketInfo;
import com.melreto.social.customview.CommSet;
import com.melreto.social.customview.MyGridView;
import com.melreto.social.customview.PullableView.PullToRefreshLayout;
import com.melreto.social.customview.PullableView.PullableListView;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.ViewTools;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySellingTicketActivity extends BaseActivity implements
        PullToRefreshLayout.OnRefreshListener {

    /**
     * The activity itself, kept so that inner callbacks and dialogs can reach it.
     */
    private Context context;
    private PullToRefreshLayout layout;
    private PullableListView lvMySellingTicket;
    /**
     * Offset of the first row to request. It is reset to 0 for a full reload and set to
     * list.size() for the next page.
     */
    private int begin = 0;
    /**
     * Page size sent with every list request.
     */
    private int limit = 10;
    /**
     * Indexed directly by a row's status code, so it needs an entry for every status the server
     * returns.
     */
    private String[] statusText;
    /**
     * Every row shown so far. It stays null until a page is accepted, and after that the same
     * object is cleared and refilled because the adapter was created over it.
     */
    private CustomGroup<SellingTicketInfo> list;
    private CommAdapter<SellingTicketInfo> adapter;
    private RelativeLayout layoutEmpty;
    private int currentLength;
    /**
     * Id of the listing that a cancel or shipping submit targets. A row's click handler sets it
     * just before the request or dialog.
     */
    private String currentId;
    /**
     * List index of the row being cancelled. A successful cancel marks that row locally.
     */
    private int currentPosition;

    /**
     * Courier id as a string, taken from the chosen map's "id" entry. With the tracking number
     * below, it outlives the dialog, so reopening the dialog prefills both.
     */
    private String currentDeliver;
    private String currentDeliverId;
    /**
     * Courier entries as maps holding "id" and "name". This stays null until the courier-list
     * reply has been parsed.
     */
    private List<Map<String, Object>> logisticsCompanys;
    private AlertDialog logisticsDialog;
    private TextView tvLogisticsCompany;
    private EditText etLogisticsCode;
    /**
     * Courier names in the same order as logisticsCompanys, so one dialog index selects both the
     * name and the map.
     */
    private String[] companys;
    /**
     * Index checked in the courier picker, where -1 means nothing is checked.
     */
    private int currentWhich = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_selling_ticket);
        context = this;
        initView();

    }

    private void initView() {
        // Sets up the header and the list. Pull-down refresh is on, and load-more stays off until
        // initViewData receives rows.
        statusText = getResources().getStringArray(R.array.selling_status);
        setBack();
        setHeadTitle(R.string.selling_square_my_sell);
        setRightText(R.string.selling_square_to_sell);
        layoutEmpty = (RelativeLayout)findViewById(R.id.layout_empty);
        layout = (PullToRefreshLayout) findViewById(R.id.layout_refresh);
        lvMySellingTicket = (PullableListView) findViewById(R.id.lv_my_selling_ticket_list);
        layout.setOnRefreshListener(this, true);
        lvMySellingTicket.setPullDown(true);
        lvMySellingTicket.setPullUp(false);

        //获取物流公司列表
        httpPost(3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This reloads the list from the first row each time the screen comes to the front,
        // including the first start right after onCreate.
        begin = 0;
        httpPost(1);
    }

    /**
     * 请求网络数据接口
     *
     * @param flag 1为获取列表，2为取消转让，3为获取物流公司，4为提交物流信息
     */
    private void httpPost(int flag) {
        // A fresh parameter set is built on each call, and flags other than 1 to 4 send nothing.
        RequestParams params = new RequestParams();
        String relativeUrl;
        // Flag 1 is a paged GET of the user's listings using the current begin and limit. The
        // SellTask created here keeps the flag, so its error paths know to stop the load-more
        // indicator.
        if(flag == 1) {
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("begin", begin);
            params.put("limit", limit);
            relativeUrl = "transfer/my_transfer";
            ConnectUtil.getRequest(this, relativeUrl, params, new SellTask(flag, this, 1, SellingTicketInfo.class));
        } else if(flag == 2) {
            // Flag 2 cancels the listing in currentId, which the confirm handler has just set.
            params.put("tid", currentId);
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            relativeUrl = "transfer/cancel";
            ConnectUtil.postRequest(this, relativeUrl, params, new SellTask(flag, this, 3, SellingTicketInfo.class));
        } else if(flag == 3) {
            // Flag 3 asks the config endpoint for the key that LogisticsTask later reads back. If
            // building the JSON throws, the exception is printed and no request goes out.
            try {
                relativeUrl = "config/get";

                JSONObject obj = new JSONObject();
                obj.put("system.expressName", 0);
                params.put("keys", obj);
                ConnectUtil.getRequest(context, relativeUrl, params, new LogisticsTask(flag, context, 3, AutoType.class));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(flag == 4) {
            // Flag 4 sends the transfer id with the courier id and tracking number that the
            // shipping dialog validated.
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("transferId", currentId);
            params.put("deliver", currentDeliver);
            params.put("deliverId", currentDeliverId);
            relativeUrl = "transfer/edit_deliver_info";
            ConnectUtil.postRequest(context, relativeUrl, params, new LogisticsTask(flag, context, 3, AutoType.class));
        }
    }

    /**
     * 设置加载更多
     *
     * @param end
     */
    private void showPage(int end) {
        // An end of 1 enables pull-up and 0 disables it. Any other value leaves it unchanged.
        if (end == 1) {
            lvMySellingTicket.setPullUp(true);
        } else if (end == 0) {
            lvMySellingTicket.setPullUp(false);
        }
    }

    /**
     * 初始化页面
     *
     * @param end
     * @param datalist
     */
    private void initViewData(int end,
                              final CustomGroup<SellingTicketInfo> datalist) {
        //首次加载且没有数据时，显示空对象布局
        if(begin == 0 && datalist.isEmpty() && list == null) {
            // The placeholder appears only when the first page is empty and nothing was ever
            // loaded. An empty reload after rows existed takes the else branch and shows an empty
            // list instead.
            currentLength = 0;
            layoutEmpty.setVisibility(View.VISIBLE);
        } else {
            layoutEmpty.setVisibility(View.GONE);
            // A reload empties the existing list in place instead of replacing it, because the
            // adapter holds this object.
            if (begin == 0) {
                if(list != null) {
                    list.clear();
                }
            }
            currentLength = datalist.size();
            // Load-more depends only on whether this page had rows; the end argument is not used
            // here. For example, a page of 4 rows keeps pull-up on, and the next pull, returning 0
            // rows, turns it off.
            if(currentLength == 0) {
                lvMySellingTicket.setPullUp(false);
            } else {
                lvMySellingTicket.setPullUp(true);
            }
            // The first page becomes the list itself, and later pages are appended. For example,
            // 10 rows at begin 0 and then 4 at begin 10 give a size of 14.
            if(list == null) {
                list = datalist;
            } else {
                list.addAll(datalist);
            }

            // The adapter is created once. Later pages only ask it to redraw.
            if(adapter == null) {
                adapter = new CommAdapter<SellingTicketInfo>(this, list, R.layout.item_sell_square) {
                    @Override
                    public void convert(final CommViewHolder holder, final SellingTicketInfo item) {

                        // Binds one listing row, and its click handlers capture this row's item
                        // and holder.
                        final int status = item.getStatus();
                        TextView tvIsCoupons = (TextView)holder.getView(R.id.tv_is_coupon);
                        ImageView imgHead = (ImageView)holder.getView(R.id.img_head);
                        TextView tvNick = (TextView)holder.getView(R.id.tv_user_nick);
                        TextView tvStatus = (TextView) holder.getView(R.id.tv_status);
                        TextView tvNum = (TextView) holder.getView(R.id.tv_num);
                        TextView tvTime = (TextView) holder.getView(R.id.tv_time);

                        TextView tvShowName = (TextView) holder.getView(R.id.tv_show_name);
                        TextView tvShowTime = (TextView) holder.getView(R.id.tv_show_time);
                        TextView tvShowPlace = (TextView) holder.getView(R.id.tv_show_place);
                        TextView tvTicketPrice = (TextView) holder.getView(R.id.tv_show_ask_price);
                        TextView tvTicketSit = (TextView) holder.getView(R.id.tv_show_ask_sit);

                        TextView tvTips = (TextView) holder.getView(R.id.tv_selling_reason);
                        tvStatus.setVisibility(View.VISIBLE);
                        MyGridView myGridView = (MyGridView) holder.getView(R.id.myGridView);

                        LinearLayout view1 = (LinearLayout)holder.getView(R.id.lin_ops);
                        final TextView tvCancel = (TextView)holder.getView(R.id.tv_contact_now);

                        // Avatar and nickname come from the signed-in user rather than the item,
                        // since every row is the user's own listing.
                        BaseApplication.imageLoader.displayImage(BaseMainApp.getInstance().userInfo.getHead(),imgHead, BaseApplication.headOptions);
                        tvNick.setText(BaseMainApp.getInstance().userInfo.getNick());
                        tvTime.setText(item.getUploadTime());
                        tvShowName.setText(BasicTool.formatHtml(MySellingTicketActivity.this.context, getString(R.string.ask_ticket_show), item.getName()));
                        tvShowTime.setText(BasicTool.formatHtml(MySellingTicketActivity.this.context, getString(R.string.ask_ticket_time), item.getTime()));
                        tvShowPlace.setText(BasicTool.formatHtml(MySellingTicketActivity.this.context, getString(R.string.ask_ticket_place), item.getPlace()));
                        tvTicketSit.setText(BasicTool.formatHtml(MySellingTicketActivity.this.context, getString(R.string.ask_ticket_seat), item.getSeatDesc()));
                        // Mode 0 shows the numeric price and mode 1 shows a fixed string in its
                        // place. Other modes leave the text untouched.
                        if(item.getMode() == 0) {
                            tvTicketPrice.setText(BasicTool.formatHtml(MySellingTicketActivity.this.context, getString(R.string.selling_square_sell_config_price), item.getPrice() + ""));
                        } else if(item.getMode() == 1) {
                            tvTicketPrice.setText(BasicTool.formatHtml(MySellingTicketActivity.this.context, getString(R.string.selling_square_sell_config_price), getString(R.string.selling_square_sell_price_under_line)));
                        }
                        tvNum.setText(BasicTool.formatHtml(MySellingTicketActivity.this.context, getString(R.string.ask_ticket_num), item.getNum() + ""));
                        tvTips.setText(getString(R.string.ask_ticket_tips) + item.getTip());

                        tvStatus.setText(statusText[status]);

                        // Status 0 is yellow, 2 is green, and every other status is pink.
                        if(status == 0) {
                            tvStatus.setTextColor(getResources().getColor(R.color.theme_yellow));
                        } else if(status == 2) {
                            tvStatus.setTextColor(getResources().getColor(R.color.theme_green));
                        } else {
                            tvStatus.setTextColor(getResources().getColor(R.color.theme_pink));
                        }

                        // Statuses 0 and 2 offer cancel, 5 offers shipping submission, and all
                        // others hide the button.
                        if(status == 0 || status == 2) {
                            tvCancel.setVisibility(View.VISIBLE);
                            tvCancel.setText(R.string.selling_square_cancel);
                            tvCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CommonSureDialog.show(MySellingTicketActivity.this, getString(R.string.is_cancel_transfer_ticket), new CommonSureDialog.OnSureClickListener() {
                                        @Override
                                        public void onSureClick() {
                                            // The target is recorded only after confirmation, so
                                            // dismissing the confirm dialog leaves the previous
                                            // target untouched.
                                            currentId = item.getId();
                                            // The row's position at confirm time. The cancel
                                            // success handler sets this index to status 4.
                                            currentPosition = holder.getPosition();
                                            httpPost(2);

                                        }
                                    });
                                }
                            });
                        } else if(status == 5) {
                            tvCancel.setVisibility(View.VISIBLE);
                            tvCancel.setText(R.string.selling_square_submit_logistics);
                            tvCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Stored before the dialog opens, because the later submit
                                    // sends it as transferId.
                                    currentId = item.getId();
                                    showSubmitLogisticsDialog();
                                }
                            });
                        } else {
                            tvCancel.setVisibility(View.GONE);
                        }

                        // Each bind builds a new image adapter over the item's URLs. Tapping an
                        // image opens the full image list at that position.
                        CirclePubishAdapter adapter = new CirclePubishAdapter(
                                MySellingTicketActivity.this, item.getImgUrl());
                        myGridView.setAdapter(adapter);
                        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                ViewTools.showImgListDialog(MySellingTicketActivity.this, item.getImgUrl(), position);
                            }
                        });
                        // This check runs after the status branch, so a type 2 row shows the
                        // coupon tag and hides the action button whatever its status.
                        if (item.getType() == 2) {
                            tvIsCoupons.setVisibility(View.VISIBLE);
                            tvCancel.setVisibility(View.GONE);
                        } else {
                            tvIsCoupons.setVisibility(View.GONE);
                        }
                    }
                };
                lvMySellingTicket.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        // Opens the publishing screen. When the user comes back, onResume reloads from offset 0,
        // so a new listing shows up.
        startActivity(new Intent(this, PublishSellActivity.class));
    }

    /**
     * Grid adapter for a listing's photos, with one cell per URL. Clicks use only the position, so
     * items are never looked up by object or id.
     */
    private class CirclePubishAdapter extends BaseAdapter {
        private List<String> imgList;
        private Context context;

        public CirclePubishAdapter(Context context, List<String> imgList) {
            this.imgList = imgList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new cell on every call and sizes the image through CommSet before loading
            // its URL.
            View view = LayoutInflater.from(this.context).inflate(
                    R.layout.item_viewpager_image, null);
            ImageView imgView = (ImageView) view
                    .findViewById(R.id.iv_viewpager_image);
            CommSet.setSellImgHeight(MySellingTicketActivity.this, imgView);
            BaseApplication.imageLoader.displayImage(imgList.get(position),
                    imgView, BaseApplication.options);
            return view;
        }

    }

    /**
     * Callback shared by the listing request (flag 1) and the cancel request (flag 2).
     */
    private class SellTask extends AsyncCallBack<SellingTicketInfo> {
        private int flag;

        public SellTask(int flag, Context context, int returnType, Class clazz) {
            super(context, returnType, clazz);
            this.flag = flag;
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            // A successful cancel updates the row locally instead of reloading. Status 4 matches
            // none of 0, 2 or 5, so after the redraw the row's button is hidden.
            list.get(currentPosition).setStatus(4);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<SellingTicketInfo>> result) {
            super.resultListCallBack(result);
            // 0 ends the load-more indicator as a success, while the failure paths below pass 1.
            layout.loadmoreFinish(0);
            CustomGroup<SellingTicketInfo> dataList = result.getData();
            initViewData(result.getEnd(), dataList);
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            // Only list requests touch the refresh layout, so a failed cancel leaves it alone.
            if(flag == 1) {
                layout.loadmoreFinish(1);
            }
            // Code 2100 on a cancel gets its own message, and every other code gets the generic
            // error.
            if(ret == 2100 && flag == 2) {
                ToastTool.showShort(MySellingTicketActivity.this.context, R.string.selling_square_cancel_error);
            } else {
                ToastTool.showShort(MySellingTicketActivity.this.context, R.string.error_unknown);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
            // The async HTTP library reports failures through a string-body overload and a
            // JSON-body overload. Both stop the indicator for list requests after the base
            // handling.
            super.onFailure(statusCode, headers, response, e);
            if(flag == 1) {
                layout.loadmoreFinish(1);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
            super.onFailure(statusCode, headers, e, response);
            if(flag == 1) {
                layout.loadmoreFinish(1);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Restarting at offset 0 makes initViewData clear and refill the existing list.
        begin = 0;
        httpPost(1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The offset is the number of rows held, not a multiple of limit. For example, pages of 10
        // and then 4 rows move begin from 0 to 10 to 14, and a failed request does not move it.
        begin = list.size();
        httpPost(1);
    }

    /**
     * 展示提交物流对话框
     */
    private void showSubmitLogisticsDialog() {
        // Needs the courier list from flag 3. If it is missing or empty, only a toast appears.
        if(logisticsCompanys == null || logisticsCompanys.size() == 0) {
            ToastTool.showShort(context, R.string.submit_logistics_company_null);
            return;
        }

        // Rebuilt on each open, and currentWhich is pointed at the entry whose id equals
        // currentDeliver. For example, ids "3" and "7" with currentDeliver "7" give index 1, and
        // with no match the old index stays.
        companys = new String[logisticsCompanys.size()];
        for(int i = 0; i < companys.length; i++) {
            companys[i] = String.valueOf(logisticsCompanys.get(i).get("name"));
            if(String.valueOf(logisticsCompanys.get(i).get("id")).equals(currentDeliver)) {
                currentWhich = i;
            }
        }
        logisticsDialog = new AlertDialog.Builder(context, R.style.dialog_bond).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_submit_logistics_info, null);
        // The dialog is shown before its content is set, so the custom layout replaces the content
        // that AlertDialog installs while showing.
        logisticsDialog.show();
        logisticsDialog.setContentView(view);
        // Clearing these flags lets the EditText inside an AlertDialog take focus and the
        // keyboard, and the soft input mode then opens the keyboard.
        logisticsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        logisticsDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        tvLogisticsCompany = (TextView)view.findViewById(R.id.tv_comapny);
        etLogisticsCode = (EditText)view.findViewById(R.id.et_code);
        // Prefills the last tracking number and the name of the courier whose id matches
        // currentDeliver. The name stays blank when none matches.
        etLogisticsCode.setText(currentDeliverId);
        tvLogisticsCompany.setText("");
        for(int i = 0; i < logisticsCompanys.size(); i++) {
            if(String.valueOf(logisticsCompanys.get(i).get("id")).equals(currentDeliver)) {
                tvLogisticsCompany.setText(companys[i]);
            }
        }
        ImageView imgClose = (ImageView)view.findViewById(R.id.img_close);
        TextView tvSubmit = (TextView)view.findViewById(R.id.tv_submit);

        tvLogisticsCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectCompanyDialog();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logisticsDialog.dismiss();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is saved before validation, so a rejected entry is still prefilled next
                // time. The company is checked before the code.
                currentDeliverId = etLogisticsCode.getText().toString();
                if(BasicTool.isEmpty(currentDeliver)) {
                    ToastTool.showShort(context, R.string.submit_logistics_company_hint);
                    return;
                }
                if(BasicTool.isEmpty(currentDeliverId)) {
                    ToastTool.showShort(context, R.string.submit_logistics_code_hint_null);
                    return;
                }

                // The dialog closes right after sending, and the outcome is reported by
                // LogisticsTask.
                httpPost(4);
                logisticsDialog.dismiss();
            }
        });
    }

    /**
     * 展示选择物流对话框
     */
    private void showSelectCompanyDialog() {
        // Picking an entry stores its id and updates the label. currentWhich is not changed here
        // and is recomputed when the shipping dialog next opens.
        AlertDialog selectDialog = new AlertDialog.Builder(context).
                setSingleChoiceItems(companys, currentWhich, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, Object> item = logisticsCompanys.get(which);
                        currentDeliver = String.valueOf(item.get("id"));
                        dialog.dismiss();
                        tvLogisticsCompany.setText(companys[which]);
                    }
                }).create();
        selectDialog.show();
    }


    /**
     * Callback shared by the courier-list request (flag 3) and the shipping submit (flag 4).
     */
    private class LogisticsTask extends AsyncCallBack {
        private int flag;

        public LogisticsTask(int flag, Context context, int returnType, Class clazz) {
            super(context, returnType, clazz);
            this.flag = flag;
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            try {
                if(flag == 3) {
                    // Reads the "value" array under the requested config key. On a JSONException,
                    // logisticsCompanys keeps its old value, so at first it stays null and the
                    // shipping dialog reports no couriers.
                    JSONArray companyArray = result.getJSONObject("system.expressName").getJSONArray("value");
                    logisticsCompanys = BasicTool.jsonArrToList(companyArray.toString());
                } else if(flag == 4){
                    // After a successful submit, the list reloads from offset 0 so the row shows
                    // its new status.
                    ToastTool.showShort(MySellingTicketActivity.this, R.string.selling_submit_transport_success);
                    begin = 0;
                    httpPost(1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            // Codes 2101 and 2102 each get their own message and everything else gets the generic
            // one. This runs for both flags.
            if (ret == 2101) {
                ToastTool.showShort(MySellingTicketActivity.this, R.string.selling_submit_transport_wrong1);
            } else if (ret == 2102) {
                ToastTool.showShort(MySellingTicketActivity.this, R.string.selling_submit_transport_wrong2);
            } else {
                ToastTool.showShort(MySellingTicketActivity.this, R.string.error_unknown);
            }
        }
    }
}
