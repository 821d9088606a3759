/*
 * Lets the user withdraw an amount paid for in gold, at poundage plus ratio gold per unit. On
 * start it shows the gold balance, and if both rates are already cached in BaseMainApp it computes
 * the largest amount that can be withdrawn. Otherwise it fetches the rates with httpPost(2), and
 * ratioTask stores them and repeats the same computation. A text watcher keeps inputMoney in step
 * with the amount field and caps it at that maximum. Submitting posts inputMoney through
 * httpPost(1), and SubmitTask turns the reply into a toast, closing the screen on success.
 */
package com.melreto.social.main.user;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCashActivity extends BaseActivity implements View.OnClickListener {

    private EditText etMoney;
    private TextView tvBalance;
    private TextView tvCashHint;
    private TextView tvHint;
    private TextView tvSubmit;
    /**
     * Largest whole amount the gold covers, using integer division of gold by (poundage + ratio):
     * 1049 gold at 5 + 100 gives 9, not 10. It stays 0 until the rates are known.
     */
    private long couldCash;
    /**
     * Last value parsed from the amount field, or 0 when the field is empty; this value, not the
     * field text, is what gets checked and sent.
     */
    private long inputMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cash);
        initView();
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.user_to_cash);
        etMoney = (EditText) findViewById(R.id.et_money);
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        tvCashHint = (TextView) findViewById(R.id.tv_cash_hint);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")) {
                    inputMoney = 0;
                } else {
                    inputMoney = Long.parseLong(s.toString());
                }
                // An amount above the cap is rewritten to the cap, so with couldCash 10, typing 25
                // leaves 10. The rewrite fires this watcher again, which sets inputMoney to 10 and
                // stops because 10 is not above the cap. While couldCash is still 0, any positive
                // entry becomes 0.
                if (inputMoney > couldCash) {
                    s.clear();
                    s.append("" + (couldCash));
                }
            }
        });
        tvBalance.setText("" + BaseMainApp.getInstance().userInfo.getGold());
        // Cached rates are reused only when both are non-zero; a zero in either one triggers a
        // fresh config request.
        if (BaseMainApp.getInstance().ratio != 0 && BaseMainApp.getInstance().poundage != 0) {
            couldCash = BaseMainApp.getInstance().userInfo.getGold() / (BaseMainApp.getInstance().poundage + BaseMainApp.getInstance().ratio);
            tvCashHint.setText(String.format(getString(R.string.user_cash_hint1), couldCash));
            tvHint.setText(String.format(getString(R.string.user_cash_hint2), "" + BaseMainApp.getInstance().poundage + "%"));
        } else {
            httpPost(2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * @param flag 1-提币;2-获取币值比
     */
    private void httpPost(int flag) {
        Map<String, Object> params = new HashMap<>();
        String relativeUrl;
        // Flag 1 posts the withdrawal with uid, token and inputMoney; flag 2 is a GET with an
        // empty parameter map.
        if (flag == 1) {
            relativeUrl = "app2/withdraw/add_withdraw";
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("money", inputMoney);
            OkHttpManager.postAsyn(relativeUrl, params, new SubmitTask(this, 3, AutoType.class));
        } else if (flag == 2) {
            relativeUrl = "app2/withdraw/get_withdraw_config";
            OkHttpManager.getAsyn(relativeUrl, params, new ratioTask(this, 3, AutoType.class));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                if (etMoney.getText().toString().equals("")) {
                    ToastTool.showShort(mContext, R.string.user_input_money_hint);
                } else if (inputMoney < 100) {
                    ToastTool.showShort(mContext, R.string.user_to_cash_money_hint);
                } else {
                    httpPost(1);
                }
                break;
        }
    }

    private AlertDialog dialog;

    /**
     * Builds a confirmation dialog showing inputMoney and its gold cost; both buttons only dismiss
     * the dialog and drop the reference to it.
     */
    private void showConfigDialog() {
        dialog = new AlertDialog.Builder(this, R.style.dialog_bond).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_cash_config, null);
        TextView tvCashMoney = (TextView) view.findViewById(R.id.tv_cash_money);
        TextView tvNeedGold = (TextView) view.findViewById(R.id.tv_need_gold);
        TextView tvBankCode = (TextView) view.findViewById(R.id.tv_bank_code);
        tvCashMoney.setText(inputMoney + getString(R.string.money_unit));
        // The gold cost is the amount times (poundage + ratio): 100 units at 5 + 100 cost 10500
        // gold.
        tvNeedGold.setText(inputMoney * (BaseMainApp.getInstance().poundage + BaseMainApp.getInstance().ratio) + getString(R.string.gold_unit));
        TextView tvSure = (TextView) view.findViewById(R.id.dialog_sure);
        TextView tvCancel = (TextView) view.findViewById(R.id.dialog_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
            }
        });
        dialog.show();
        // Content is set after show() so the AlertDialog's own layout, installed on first show,
        // does not replace it.
        dialog.setContentView(view);
    }


    /*提币*/
    private class SubmitTask extends ResultCallBack {

        public SubmitTask(Context context, int returnType, Class clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            ToastTool.showShort(mContext, R.string.user_cash_success);
            finish();
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            // Codes 2001 to 2005 each get their own toast; any other code adds nothing beyond the
            // base class handling.
            super.resultErrorCallBack(ret);
            if (ret == 2001) {
                ToastTool.showShort(mContext, R.string.user_cash_less_than_hundred);
            } else if (ret == 2002) {
                ToastTool.showShort(mContext, R.string.user_cash_no_access);
            } else if (ret == 2003) {
                ToastTool.showShort(mContext, R.string.user_cash_no_binded_card);
            } else if (ret == 2004) {
                ToastTool.showShort(mContext, R.string.user_cash_gold_not_enough);
            } else if (ret == 2005) {
                ToastTool.showShort(mContext, R.string.user_cash_failed);
            }
        }
    }

    /*获取币值比*/
    private class ratioTask extends ResultCallBack {

        public ratioTask(Context context, int returnType, Class clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            try {
                // Stores the fetched rates in BaseMainApp so later visits skip the request, then
                // recomputes the cap and both hints the same way initView does. A missing or
                // non-integer key throws JSONException, which is printed, and the hints are left
                // unset.
                BaseMainApp.getInstance().poundage = result.getInt("poundage");
                BaseMainApp.getInstance().ratio = result.getInt("ratio");
                couldCash = BaseMainApp.getInstance().userInfo.getGold() / (BaseMainApp.getInstance().poundage + BaseMainApp.getInstance().ratio);
                tvCashHint.setText(String.format(getString(R.string.user_cash_hint1), couldCash));
                tvHint.setText(String.format(getString(R.string.user_cash_hint2), "" + BaseMainApp.getInstance().poundage + "%"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
