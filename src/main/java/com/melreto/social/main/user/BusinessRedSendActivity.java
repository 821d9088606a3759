/*
 * Lets a business account send a red packet of gold from its balance. initView reads the
 * BusinessAccessInfo passed in the Intent, wires the send and refresh buttons, and fetches the
 * balance at once. httpPost builds one of two requests from accessInfo plus the logged-in uid and
 * token. A BusyTask remembers which request it answers, so resultCallBack either shows the
 * returned balance or reports success and closes the screen. handleSend validates the amount and
 * message and stores them in gold and msg before triggering the send request.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.BusinessAccessInfo;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************************
 * description : 商务平台发红贝
 *******************************************************************/
public class BusinessRedSendActivity extends BaseActivity {
    private TextView tvGoldBanlance, tvSend;
    private TextView tvRefresh;
    private BusinessAccessInfo accessInfo;
    private EditText etTotalMoney, etMsg;

    /**
     * goldMax is the last balance read from the refresh reply. gold and msg hold the validated
     * amount and message that httpPost(2) sends.
     */
    private int goldMax;
    private int gold;
    private String msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_business_send_red);
        initView();
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.business_red_gold);
        // accessInfo supplies the password, sign, id and activity for every request, so the Intent
        // must carry it before httpPost runs.
        accessInfo = (BusinessAccessInfo) getIntent().getSerializableExtra("accessInfo");

        tvGoldBanlance = (TextView) findViewById(R.id.tv_gold_balance);
        tvRefresh = (TextView) findViewById(R.id.tv_refresh);
        etTotalMoney = (EditText) findViewById(R.id.et_money);
        etMsg = (EditText) findViewById(R.id.et_msg);
        tvSend = (TextView) findViewById(R.id.tv_send);


        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSend();
            }
        });
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpPost(1);
            }
        });


        // Loads the balance once on open. The refresh button repeats the same request.
        httpPost(1);
    }

    private void handleSend() {
        String inputGold = etTotalMoney.getText().toString();
        msg = etMsg.getText().toString();
        // Only empty fields, non-numeric text and zero are rejected here. For example, "abc" and
        // "3000000000" (which overflows int) both throw NumberFormatException and show the input
        // hint, while "0" shows the zero hint.
        if (BasicTool.isEmpty(inputGold) || BasicTool.isEmpty(msg)) {
            ToastTool.showShort(mContext, R.string.business_red_input_hint);
        } else {
            try {
                gold = Integer.parseInt(inputGold);
            } catch (NumberFormatException e) {
                ToastTool.showShort(mContext, R.string.business_red_input_hint);
                return;
            }
            if (gold == 0) {
                ToastTool.showShort(mContext, R.string.business_red_input_zero_hint);
            } else {
                // gold and msg are fields, so the send request reads the values validated just
                // above.
                httpPost(2);
            }
        }
    }

    private void httpPost(int flag) {
        Map<String, Object> params = new HashMap<>();
        String relativeUrl;
        // Flag 1 is a GET for the current balance. Flag 2 is a POST that adds the activity, the
        // amount as gold, and the message as signature to the same account and session fields.
        if (flag == 1) {
            relativeUrl = "app2/business/get_red_refresh";
            params.put("password", accessInfo.getPassword());
            params.put("sign", accessInfo.getSign());
            params.put("perid", accessInfo.getId());
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            OkHttpManager.getAsyn(relativeUrl, params, new BusyTask(flag, this, 3, AutoType.class));
        } else if (flag == 2) {
            relativeUrl = "app2/business/set_business_red";
            params.put("password", accessInfo.getPassword());
            params.put("sign", accessInfo.getSign());
            params.put("perid", accessInfo.getId());
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("activity", accessInfo.getActivity());
            params.put("gold", gold);
            params.put("signature", msg);
            OkHttpManager.postAsyn(relativeUrl, params, new BusyTask(flag, this, 3, AutoType.class));
        }
    }

    /**
     * Callback bound to the flag of the request that created it, so one class can tell the balance
     * reply from the send reply.
     */
    private class BusyTask extends ResultCallBack {
        private int flag;

        public BusyTask(int flag, Context context, int returnType, Class<AutoType> clazz) {
            super(context, returnType, clazz);
            this.flag = flag;
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            try {
                if (flag == 1) {
                    // Reads the balance from the reply's gold field. If that field is missing or
                    // not an int, the JSONException is only printed and the label keeps its old
                    // text.
                    goldMax = result.getInt("gold");
                    tvGoldBanlance.setText(goldMax + "");
                } else if (flag == 2) {
                    ToastTool.showShort(BusinessRedSendActivity.this.mContext, R.string.business_red_gold_send_success);
                    BusinessRedSendActivity.this.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void resultErrorCallBack(int ret, String msg) {
            // Server errors are shown to the user as the message text this callback receives.
            super.resultErrorCallBack(ret, msg);
            ToastTool.showShort(BusinessRedSendActivity.this.mContext, msg);
        }
    }

}
