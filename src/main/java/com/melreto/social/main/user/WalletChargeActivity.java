/*
 * Lets the user top up their wallet by typing a whole-number amount and picking Alipay or WeChat
 * Pay. The amount is handed to the payment methods inherited from ThirdPayActivity. pageType is
 * set to 4 in onCreate, before any charge can start.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.paytool.ThirdPayActivity;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;

import org.json.JSONObject;

public class WalletChargeActivity extends ThirdPayActivity implements View.OnClickListener {
    private RadioButton rbtnAlipay;
    private RadioButton rbtnWechat;
    private EditText etChargeMoney;
    private TextView tvChargeNow;

    // 充值的金额
    private String inputMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_charge_wallet);
        // pageType is a field of ThirdPayActivity and is set here, before the views and click
        // listener exist.
        pageType = 4;
        initView();
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.my_wallet_charge);
        rbtnAlipay = (RadioButton) findViewById(R.id.rb_alipay);
        rbtnWechat = (RadioButton) findViewById(R.id.rb_wechat_pay);
        etChargeMoney = (EditText) findViewById(R.id.et_charge_money);
        tvChargeNow = (TextView) findViewById(R.id.tv_charge_now);
        tvChargeNow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_charge_now:
                // A value like "12a" fails the parse and is cleared, so it shows the same prompt
                // as empty input; "50" passes and is sent as 50 to the checked channel.
                inputMoney = etChargeMoney.getText().toString();
                try {
                    Integer.parseInt(inputMoney);
                } catch (NumberFormatException e) {
                    // An amount too large for an int is asked for again, as an empty one is.
                    inputMoney = "";
                }
                if (BasicTool.isEmpty(inputMoney)) {
                    ToastTool.showShort(this, R.string.my_wallet_input_amount);
                } else if (rbtnAlipay.isChecked()) {
                    aliPayCharge(Integer.parseInt(inputMoney));
                } else if (rbtnWechat.isChecked()) {
                    wechatPayCharge(Integer.parseInt(inputMoney));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Closes the screen when the request succeeds; errors are left to the base class handling.
     */
    private class ChargeWalletTask extends AsyncCallBack {
        public ChargeWalletTask(Context context, int returnType, Class clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            finish();
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
        }
    }
}
