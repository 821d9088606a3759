/*
 * Lets a user answer a ticket request with an offer. initView reads the AskTicketInfo extra, keeps
 * its id as rid and fills in the show details, pre-filling seat and count from the request.
 * Submitting needs a login, then a payment password, then a valid price and count. handleSubmit
 * copies the inputs into fields that httpPost sends to request/response. On success a
 * non-cancelable dialog counts down five seconds and then closes both itself and the activity.
 */
package com.melreto.social.main.ticket;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AskTicketInfo;
import com.melreto.social.bean.AutoType;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.ViewTools;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ResponseAskActivity extends BaseActivity implements View.OnClickListener {

    private AlertDialog hintDialog;
    private AskTicketInfo askTicketInfo;
    private TextView tvTime, tvPlatformName, tvPlatformTime;
    private TextView tvPlace, tvAskPrice, tvSubmit, tvLowestPrice;
    private EditText etSeat, etNum, etRemark, etOfferPrice;
    /**
     * These fields, together with price, num and mobile, are written by handleSubmit just before
     * httpPost reads them; rid comes from the request being answered.
     */
    private String seatDesc, tip, rid;
    /**
     * mobile holds 0 or 1 from the open checkbox, not a phone number.
     */
    private int mobile, price, num;
    private CheckBox cboxIsOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_response_ask);
        initView();
    }

    private void initView() {
        // The "data" extra is required; without it getId throws before any view is bound.
        askTicketInfo = (AskTicketInfo) getIntent().getSerializableExtra("data");
        rid = askTicketInfo.getId();
        setBack();
        setHeadTitle(R.string.ask_response_title);
        tvTime = (TextView) findViewById(R.id.tv_ask_time);
        tvPlatformName = (TextView) findViewById(R.id.tv_show_name);
        tvPlatformTime = (TextView) findViewById(R.id.tv_show_time);
        tvPlace = (TextView) findViewById(R.id.tv_show_place);
        tvAskPrice = (TextView) findViewById(R.id.tv_show_ask_price);
        etSeat = (EditText) findViewById(R.id.et_response_seat);
        etNum = (EditText) findViewById(R.id.et_response_num);
        etRemark = (EditText) findViewById(R.id.et_remark);
        etOfferPrice = (EditText) findViewById(R.id.et_offer_price);
        tvSubmit = (TextView) findViewById(R.id.tv_response_submit);
        cboxIsOpen = (CheckBox) findViewById(R.id.cbox_open);

        initViewData();
        tvSubmit.setOnClickListener(this);
    }

    private void initViewData() {
        tvPlatformName.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_show), askTicketInfo.getName()));
        tvPlatformTime.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_time), askTicketInfo.getTime()));
        // Mode 0 shows the asked price and mode 1 shows a fixed text in place of a price; any
        // other mode leaves the label as laid out.
        if (askTicketInfo.getMode() == 0) {
            tvAskPrice.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_price), "¥" + askTicketInfo.getPrice()));
        } else if (askTicketInfo.getMode() == 1) {
            tvAskPrice.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_price), "" + getString(R.string.ask_ticket_price_under_line)));
        }
        tvPlace.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_place), "" + askTicketInfo.getPlace()));
        etSeat.setText(askTicketInfo.getSeatDesc());
        etNum.setText("" + askTicketInfo.getNum());
        tvTime.setText(askTicketInfo.getUploadTime());
    }

    private void httpPost() {
        RequestParams params = new RequestParams();
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("rid", rid);
        params.put("seatDesc", seatDesc);
        params.put("num", num);
        params.put("mobile", mobile);
        params.put("price", price);
        params.put("tip", tip);
        String relativeUrl = "request/response";
        // The reply body is not read; success alone triggers the countdown dialog.
        ConnectUtil.postRequest(this, relativeUrl, params, new ResponseTicketTask(this, 3, AutoType.class));
    }

    private class ResponseTicketTask extends AsyncCallBack {

        public ResponseTicketTask(Context context, int returnType, Class clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            showHintDialog();
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            // 2100 shows the request-cancelled message and 2101 the timed-out one; other codes get
            // the generic error.
            if (ret == 2100) {
                ToastTool.showShort(ResponseAskActivity.this, R.string.ask_response_error_cancel);
            } else if (ret == 2101) {
                ToastTool.showShort(ResponseAskActivity.this, R.string.ask_response_error_time_out);
            } else {
                ToastTool.showShort(ResponseAskActivity.this, R.string.error_unknown);
            }
        }
    }

    private void handleSubmit() {
        if (BaseMainApp.getInstance().userInfo.getPayPassword() == 0) {
            ViewTools.showSetPayPasswordDialog(this);
        } else {
            try {
                // Empty or non-numeric input becomes 0, which the range check below rejects with
                // the missing-input hint.
                price = Integer.parseInt(etOfferPrice.getText().toString());
            } catch (NumberFormatException e) {
                price = 0;
            }
            try {
                num = Integer.parseInt(etNum.getText().toString());
            } catch (NumberFormatException e) {
                num = 0;
            }
            seatDesc = etSeat.getText().toString();
            tip = etRemark.getText().toString();
            if (cboxIsOpen.isChecked()) {
                mobile = 1;
            } else {
                mobile = 0;
            }

            // Accepts a price of at least 1 and a count from 1 to 6, e.g. a count of 7 shows the
            // wrong-number hint and sends nothing.
            if (price < 1 || num < 1) {
                ToastTool.showShort(this, getString(R.string.ask_response_hint_null));
            } else if (num > 6) {
                ToastTool.showShort(this, getString(R.string.ask_response_hint_num_wrong));
            } else {
                httpPost();
            }
        }
    }

    public void showHintDialog() {
        hintDialog = new AlertDialog.Builder(this, R.style.dialog_bond).create();
        hintDialog.setCancelable(false);
        hintDialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_auto_dismiss, null);
        // For AlertDialog, show() installs the default content, so setContentView must come after
        // it for the custom layout to stay.
        hintDialog.show();
        hintDialog.setContentView(view);
        TextView tvCountNum = (TextView) view.findViewById(R.id.tv_count_num);
        // Five seconds in total, with a tick each second.
        AutoCount autoCount = new AutoCount(tvCountNum, 5000, 1000);
        autoCount.start();
    }

    private class AutoCount extends CountDownTimer {

        private TextView tvTime;

        public AutoCount(TextView tvTime, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.tvTime = tvTime;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the whole seconds left minus one, e.g. 3000 ms remaining displays 2.
            tvTime.setText("" + (millisUntilFinished / 1000 - 1));
        }

        @Override
        public void onFinish() {
            // Only a dialog that is still showing is dismissed, and the activity closes together
            // with it.
            if (hintDialog.isShowing()) {
                hintDialog.dismiss();
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_response_submit:
                // Logged-out users are sent to LoginActivity, and the form keeps what was entered.
                if (!BaseMainApp.getInstance().isLogin) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    handleSubmit();
                }
                break;
        }
    }
}
