/*
 * Shows the signed-in user's responses to ticket requests as a paged, pull-to-refresh list, and
 * lets the user cancel a response, open its detail screen or submit delivery info for it. httpPost
 * is the single entry point for the network: its flag picks the endpoint and the callback, and the
 * same flag is kept by MyResponseTask or LogisticsTask to decide how to react. List replies go
 * through initViewData, which grows one shared list bound to one adapter. The row buttons and
 * dialogs pass their target to the later requests through fields such as currentRid,
 * cancelingPosition and currentDeliver, so those fields must be set before the matching httpPost
 * call.
 */
package com.melreto.social.main.frag;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AskOfferInfo;
import com.melreto.social.bean.AskTicketInfo;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.MyResponseInfo;
import com.melreto.social.customview.PullableView.PullToRefreshLayout;
import com.melreto.social.customview.PullableView.PullableListView;
import com.melreto.social.main.user.MyResponseDetailActivity;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that acts as its own refresh listener, so pulling the list calls onRefresh and
 * onLoadMore below.
 */
public class MyResponseTicketFrag extends Fragment implements PullToRefreshLayout.OnRefreshListener {

    private PullToRefreshLayout layout;

    /**
     * Created once on the first non-empty load and bound to the list object, so later loads only
     * mutate that object and call notifyDataSetChanged.
     */
    private CommAdapter<MyResponseInfo> adapter;

    private PullableListView lvMyResponse;

    private RelativeLayout layoutEmpty;

    /**
     * Row status labels indexed directly by the request status code, so every code the server
     * returns must be a valid index into this array.
     */
    private String[] requestStatusText;

    private String[] responseStatusText;

    private View view;

    /**
     * Holds every loaded row; assigned only once, from the first batch, and then cleared or
     * appended in place.
     */
    private CustomGroup<MyResponseInfo> list;

    /**
     * 上下文对象
     */
    private Context context;

    /**
     * Page size sent with each list request.
     */
    private int limit = 10;

    /**
     * Offset of the next list request: 0 for a fresh load, otherwise the number of rows already
     * held.
     */
    private int begin = 0;

    /**
     * Index in companys to preselect in the company picker; -1 means nothing is checked.
     */
    int currentWhich = -1;

    /**
     * Size of the last received batch.
     */
    private int currentLength;

    /**
     * Response id used by both the cancel request (as rid) and the delivery request (as
     * responseId); set by the row button just before either is sent.
     */
    private String currentRid;

    /**
     * Id of the chosen logistics company, set only by the company picker and kept across rows.
     */
    private String currentDeliver;

    /**
     * Tracking code typed in the delivery dialog, kept after submit and shown again the next time
     * the dialog opens.
     */
    private String currentDeliverId;

    /**
     * Adapter position of the row being canceled, read when the cancel reply arrives.
     */
    private int cancelingPosition;

    /**
     * Company names built in the same order as logisticsCompanys, so an index into one matches the
     * other.
     */
    String[] companys;

    /**
     * Company entries as maps with "id" and "name" keys, filled only by the config reply; null
     * until that reply arrives.
     */
    private List<Map<String,Object>> logisticsCompanys;

    private AlertDialog logisticsDialog;

    private TextView tvLogisticsCompany;

    private EditText etLogisticsCode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must be stored before initView, which looks up its children from it.
        view = inflater.inflate(R.layout.frag_my_ask_ticket, container, false);
        initView();
        return view;
    }

    /**
     * Runs before onCreateView, so context is already set when initView sends its first request.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Only the company config is fetched here; the first page of the list comes from onResume,
     * which also runs after creation.
     */
    private void initView() {
        requestStatusText = getResources().getStringArray(R.array.response_ask_status);
        responseStatusText = getResources().getStringArray(R.array.response_status);
        layout = (PullToRefreshLayout) view.findViewById(R.id.layout_refresh);
        layoutEmpty = (RelativeLayout) view.findViewById(R.id.layout_empty);
        lvMyResponse = (PullableListView) view.findViewById(R.id.lv_my_response_list);
        // Pull-up starts disabled and is enabled by initViewData once a batch with rows arrives.
        layout.setOnRefreshListener(this, true);
        lvMyResponse.setPullDown(true);
        lvMyResponse.setPullUp(false);
        httpPost(3);
    }

    @Override
    public void onResume() {
        super.onResume();
        begin = 0;
        httpPost(1);
    }

    /**
     * Flag 1 loads a page, 2 cancels currentRid, 3 fetches the company list and 4 sends delivery
     * info; any other flag sends nothing. Requests that need identity add the uid and token from
     * BaseMainApp.
     */
    private void httpPost(int flag) {
        RequestParams params = new RequestParams();
        String relativeUrl = null;
        if (flag == 1) {
            relativeUrl = "request/my_response";
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("begin", begin);
            params.put("limit", limit);
            ConnectUtil.getRequest(context, relativeUrl, params, new MyResponseTask(flag, context, 1, MyResponseInfo.class));
        } else if (flag == 2) {
            relativeUrl = "request/resp_cancel";
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("rid", currentRid);
            ConnectUtil.postRequest(context, relativeUrl, params, new MyResponseTask(flag, context, 3, MyResponseInfo.class));
        } else if (flag == 3) {
            try {
                relativeUrl = "config/get";
                JSONObject obj = new JSONObject();
                // Asks the config endpoint for the "system.expressName" key; the reply is read
                // under that same key in LogisticsTask.
                obj.put("system.expressName", 0);
                params.put("keys", obj);
                ConnectUtil.getRequest(context, relativeUrl, params, new LogisticsTask(flag, context, 3, AutoType.class));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (flag == 4) {
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            // The delivery request sends the same currentRid under the name responseId.
            params.put("responseId", currentRid);
            params.put("deliver", currentDeliver);
            params.put("deliverId", currentDeliverId);
            relativeUrl = "request/edit_deliver_info";
            ConnectUtil.postRequest(context, relativeUrl, params, new LogisticsTask(flag, context, 3, AutoType.class));
        }
    }


    /**
     * Enables loading more when end is 1 and disables it when end is 0; any other value leaves
     * pull-up as it was.
     */
    private void showPage(int end) {
        if (end == 1) {
            lvMyResponse.setPullUp(true);
        } else if (end == 0) {
            lvMyResponse.setPullUp(false);
        }
    }


    private void initViewData(int end, CustomGroup<MyResponseInfo> datalist) {
        // The empty view is shown only for a first page with no rows before any list has existed;
        // once list exists, an empty refresh clears it but keeps the list view showing.
        if (begin == 0 && datalist.isEmpty() && list == null) {
            currentLength = 0;
            layoutEmpty.setVisibility(View.VISIBLE);
        } else {
            layoutEmpty.setVisibility(View.GONE);
            //如果为刷新操作或第一次加载的话，需要先将现有list清空
            if (begin < 1 && list != null) {
                list.clear();
            }
            currentLength = datalist.size();
            // Pull-up follows the last batch: for example a page of 10 rows keeps it on, and a
            // page of 0 rows turns it off.
            if (currentLength == 0) {
                lvMyResponse.setPullUp(false);
            } else {
                lvMyResponse.setPullUp(true);
            }
            //如果原list为空则直接将接受的数据赋值
            if (list == null) {
                list = datalist;
            } else {
                //将新接受的数据附加到原数据列表后面
                list.addAll(datalist);
            }
            //判断adapter是否已经被初始化
            if (adapter == null) {
                adapter = new CommAdapter<MyResponseInfo>(getContext(), list, R.layout.item_my_response) {
                    @Override
                    public void convert(final CommViewHolder holder, final MyResponseInfo item) {
                        final AskTicketInfo askTicketInfo = item.getRequest();
                        final AskOfferInfo askOfferInfo = item.getResponse();
                        int requestStatus = askTicketInfo.getStatus();
                        int responseStatus = askOfferInfo.getStatus();
                        String exStr = "";
                        if (responseStatus == 2) {
                            exStr = "(" + getString(R.string.my_ask_accept_offer_canceled) + ")";
                        }

                        ImageView imgHead = holder.getView(R.id.img_head);
                        TextView tvNick = holder.getView(R.id.tv_user_nick);
                        TextView tvStatus = holder.getView(R.id.tv_status);
                        TextView tvNum = holder.getView(R.id.tv_num);
                        TextView tvTime = holder.getView(R.id.tv_time);
                        TextView tvShowName = holder.getView(R.id.tv_show_name);
                        TextView tvShowTime = holder.getView(R.id.tv_show_time);
                        TextView tvShowPlace = holder.getView(R.id.tv_show_place);
                        TextView tvTicketPrice = holder.getView(R.id.tv_show_ask_price);
                        TextView tvTips = holder.getView(R.id.tv_show_ask_tips);
                        TextView tvTicketSit = holder.getView(R.id.tv_show_ask_sit);
                        LinearLayout linOps = holder.getView(R.id.lin_ops);
                        LinearLayout view = holder.getView(R.id.lin_contact);
                        TextView tvCancel = holder.getView(R.id.tv_answer_ticket);
                        TextView tvCheck = holder.getView(R.id.tv_check_offer);
                        TextView tvSubmitLogistics = holder.getView(R.id.tv_add_transport_info);

                        BaseApplication.imageLoader.displayImage(askTicketInfo.getHead(), imgHead, BaseApplication.headOptions);
                        tvNick.setText(askTicketInfo.getNick());
                        tvTime.setText(askTicketInfo.getUploadTime());
                        tvShowName.setText(BasicTool.formatHtml(context, context.getString(R.string.ask_ticket_show), askTicketInfo.getName()));
                        tvShowTime.setText(BasicTool.formatHtml(context, context.getString(R.string.ask_ticket_time), askTicketInfo.getTime()));
                        tvShowPlace.setText(BasicTool.formatHtml(context, context.getString(R.string.ask_ticket_place), askTicketInfo.getPlace()));
                        tvTicketSit.setText(BasicTool.formatHtml(context, context.getString(R.string.ask_ticket_seat), askOfferInfo.getSeatDesc()));
                        tvNum.setText(BasicTool.formatHtml(context, context.getString(R.string.ask_ticket_num), askOfferInfo.getNum() + ""));
                        tvTips.setText(context.getString(R.string.ask_ticket_tips) + askOfferInfo.getTip());
                        tvStatus.setText(requestStatusText[requestStatus]);
                        tvTicketPrice.setText(BasicTool.formatHtml(context, context.getString(R.string.ask_response_offer_price), "¥" + askOfferInfo.getPrice() + ""));
                        linOps.setVisibility(View.VISIBLE);
                        // Replaces the price line set just above, appending the canceled label for
                        // a canceled response.
                        if (responseStatus == 2) {
                            tvTicketPrice.setText(BasicTool.formatHtml(context, context.getString(R.string.ask_response_offer_price), "¥" + askOfferInfo.getPrice()+"("+getString(R.string.my_response_response_canceled)+")"));
                        }
                        // Request statuses 2 and 3 show yellow and allow check and cancel only
                        // while the response status is 0; request 4 with response 3 shows green
                        // and offers delivery info; every other pair shows pink with no buttons.
                        if (requestStatus == 2 || requestStatus == 3) {
                            tvStatus.setTextColor(getResources().getColor(R.color.theme_yellow));
                            if (responseStatus == 0) {
                                tvCheck.setVisibility(View.VISIBLE);
                                tvCancel.setVisibility(View.VISIBLE);
                            } else {
                                tvCheck.setVisibility(View.GONE);
                                tvCancel.setVisibility(View.GONE);
                            }
                            tvSubmitLogistics.setVisibility(View.GONE);
                        } else if (requestStatus == 4 && responseStatus == 3) {
                            tvStatus.setTextColor(getResources().getColor(R.color.theme_green));
                            tvCheck.setVisibility(View.GONE);
                            tvCancel.setVisibility(View.GONE);
                            tvSubmitLogistics.setVisibility(View.VISIBLE);

                        } else {
                            tvStatus.setTextColor(getResources().getColor(R.color.theme_pink));
                            tvCheck.setVisibility(View.GONE);
                            tvCancel.setVisibility(View.GONE);
                            tvSubmitLogistics.setVisibility(View.GONE);
                        }

                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Nothing is sent until the user confirms; the id and position are
                                // stored inside the confirm handler so that the cancel reply
                                // updates the right row.
                                CommonSureDialog.show(
                                        context,
                                        context.getString(R.string.my_response_cancel_sure),
                                        new CommonSureDialog.OnSureClickListener() {
                                            @Override
                                            public void onSureClick() {
                                                currentRid = askOfferInfo.getId();
                                                cancelingPosition = holder.getPosition();
                                                httpPost(2);
                                            }
                                        });
                            }
                        });
                        tvCheck.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, MyResponseDetailActivity.class);
                                // Passes the whole row item to the detail screen as the "data"
                                // extra.
                                intent.putExtra("data", item);
                                startActivity(intent);
                            }
                        });
                        tvSubmitLogistics.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the response id is taken from the row; the company and code
                                // shown in the dialog are the last ones used in this fragment.
                                currentRid = askOfferInfo.getId();
                                showSubmitLogisticsDialog();
                            }
                        });
                    }
                };
                lvMyResponse.setAdapter(adapter);
            } else {
                //否则通知adapter进行刷新数据
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        begin = 0;
        httpPost(1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The offset is the number of items received. For example, after a page of 10 items, the
        // next request asks from 10, and a failed request does not move it.
        begin = list.size();
        httpPost(1);
    }

    /**
     * Needs the company list from the config request; if it has not arrived or is empty, only a
     * toast is shown. Each opening rebuilds companys and recomputes currentWhich from
     * currentDeliver.
     */
    private void showSubmitLogisticsDialog() {
        if (logisticsCompanys!=null&&logisticsCompanys.size()!=0) {
            companys =new String[logisticsCompanys.size()];
            int i;
            for ( i = 0; i < companys.length; i++) {
                companys[i] = String.valueOf(logisticsCompanys.get(i).get("name"));
                if (String.valueOf(logisticsCompanys.get(i).get("id")).equals(currentDeliver)) {
                    currentWhich = i;
                }
            }
            logisticsDialog = new AlertDialog.Builder(context, R.style.dialog_bond).create();
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_submit_logistics_info, null);
            // The dialog is shown before setContentView so that the custom layout replaces the
            // content of an already created window.
            logisticsDialog.show();
            logisticsDialog.setContentView(view);
            // Clearing these flags lets the EditText take focus and use the soft keyboard, which
            // the next line asks to show at once.
            logisticsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            logisticsDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            tvLogisticsCompany = (TextView) view.findViewById(R.id.tv_comapny);
            etLogisticsCode = (EditText) view.findViewById(R.id.et_code);
            etLogisticsCode.setText(currentDeliverId);
            // The company label stays empty unless currentDeliver matches an entry's id.
            tvLogisticsCompany.setText("");
            for (i = 0; i < logisticsCompanys.size(); i++) {
                if (String.valueOf(logisticsCompanys.get(i).get("id")).equals(currentDeliver)) {
                    tvLogisticsCompany.setText(companys[i]);

                }

            }

            ImageView imgClose = (ImageView) view.findViewById(R.id.img_close);
            TextView tvSubmit = (TextView) view.findViewById(R.id.tv_submit);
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
                    // Only the company is checked before sending; the code is sent as typed, even
                    // if empty. The dialog closes without waiting for the reply.
                    currentDeliverId = etLogisticsCode.getText().toString();
                    if (BasicTool.isEmpty(currentDeliver)) {
                        ToastTool.showShort(context, R.string.submit_logistics_code_hint_null);
                    } else {
                        httpPost(4);
                        logisticsDialog.dismiss();
                    }
                }
            });
        }else{
            ToastTool.showShort(context,R.string.submit_logistics_company_null);
        }
    }

    /**
     * Single-choice picker over companys; currentWhich is not changed here, since the next opening
     * of the submit dialog recomputes it from currentDeliver.
     */
    private void showSelectCompanyDialog() {
        AlertDialog selectDialog = new AlertDialog.Builder(context)
                .setSingleChoiceItems(companys, currentWhich, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes logisticsCompanys and companys alike because both were
                        // built in the same order.
                        Map<String,Object> item = logisticsCompanys.get(which);
                        currentDeliver = String.valueOf(item.get("id"));
                        dialog.dismiss();
                        tvLogisticsCompany.setText(companys[which]);
                    }
                }).create();
        selectDialog.show();
    }

    /**
     * Handles the list and cancel replies. The flag decides whether a failure ends the pull
     * layout and whether code 2100 is a failed cancel.
     */
    private class MyResponseTask extends AsyncCallBack<MyResponseInfo> {
        private int flag;

        public MyResponseTask(int flag, Context context, int returnType, Class clazz) {
            super(context, returnType, clazz);
            this.flag = flag;
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            MyResponseInfo info = list.get(cancelingPosition);
            info.getResponse().setStatus(2);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<MyResponseInfo>> result) {
            super.resultListCallBack(result);
            layout.loadmoreFinish(0);
            initViewData(result.getEnd(), result.getData());
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            if (flag == 1) {
                layout.loadmoreFinish(1);
            }
            // Code 2100 on a cancel has its own message; every other code falls back to the generic
            // error.
            if (ret == 2100 && flag == 2) {
                ToastTool.showShort(context, R.string.ask_response_error_cancel);
            } else {
                ToastTool.showShort(context, R.string.error_unknown);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            if (flag == 1) {
                layout.loadmoreFinish(1);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            if (flag == 1) {
                layout.loadmoreFinish(1);
            }
        }
    }

    /**
     * Used with flag 3 for the company config and flag 4 for delivery info; it does not touch the
     * pull layout.
     */
    private class LogisticsTask extends AsyncCallBack {
        private int flag;
        public LogisticsTask(int flag,Context context,int returnType,Class clazz){
            super(context,returnType,clazz);
            this.flag=flag;
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            try {
                if (flag==3){
                    JSONArray companyArray = result.getJSONObject("system.expressName").getJSONArray("value");
                    logisticsCompanys = BasicTool.jsonArrToList(companyArray.toString());
                } else if (flag==4){
                    ToastTool.showShort(context, R.string.selling_submit_transport_success);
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
            if (ret == 2101) {
                ToastTool.showShort(context, R.string.selling_submit_transport_wrong1);
            } else if (ret == 2102) {
                ToastTool.showShort(context, R.string.selling_submit_transport_wrong2);
            } else {
                ToastTool.showShort(context, R.string.error_unknown);
            }
        }
    }

}
