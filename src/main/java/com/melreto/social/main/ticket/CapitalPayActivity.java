/*
 * Takes a wallet payment password and sends it MD5-hashed to one of two pay endpoints. The
 * endpoint is chosen by the "from" extra. The bond path sends the amount, tid and type 2, and
 * every other origin pays the order identified by oid. The request fires as soon as the password
 * grid reports that input is finished. Success either finishes with a result code equal to the
 * origin constant or opens the order list. Errors clear the grid and show a message, or a dialog
 * that leads to opening or charging the wallet.
 */
package com.melreto.social.main.ticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.customview.PasswordView.GridPasswordView;
import com.melreto.social.main.user.OpenWalletActivity;
import com.melreto.social.main.user.OrderListActivity;
import com.melreto.social.main.user.WalletChargeActivity;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 密码支付
 */
public class CapitalPayActivity extends BaseActivity {
    private TextView tvNeedPay;
    private GridPasswordView pwdView;
    /**
     * tid, oid and sum come from intent extras. inputPwd holds the last full password entered, in
     * plain form until it is hashed at send time.
     */
    private String oid, sum, tid, inputPwd;
    /**
     * Defaults to 0 when the extra is missing. 0 matches no constant, so payment uses the order
     * endpoint and success neither finishes nor navigates.
     */
    private int from;
    /**
     * 从订单列表页面进入
     */
    public static final int FROM_ORDER_LIST = 2;
    public static final int FROM_SUBMIT_BOND = 3;
    /**
     * 订单确认页跳转而来
     */
    public static final int FROM_ORDER_CONFIG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_capitsl_pay);
        initView();
    }

    private void initView() {
        tid = getIntent().getStringExtra("tid");
        oid = getIntent().getStringExtra("oid");
        sum = getIntent().getStringExtra("sum");
        from = getIntent().getIntExtra("from", 0);
        setBack();
        setHeadTitle(R.string.account_pay_title);
        tvNeedPay = (TextView) findViewById(R.id.tv_need_pay);
        tvNeedPay.setText("¥" + sum);
        pwdView = (GridPasswordView) findViewById(R.id.pwd_view);
        //自动显示输入法
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //立即获取焦点
                pwdView.performClick();
            }
        }, 100L);
        pwdView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
            }

            @Override
            public void onInputFinish(String psw) {
                //psw 就是输入的最终内容了
                inputPwd = psw;
                // Only FROM_SUBMIT_BOND uses the bond endpoint. Every other value, including the
                // default 0, pays the order.
                if(from == FROM_SUBMIT_BOND){
                    httpPost(2);
                }else {
                    httpPost(1);
                }
            }
        });
    }

    /**
     * 发送网络请求
     */
    private void httpPost(int flag) {
        RequestParams params = new RequestParams();
        String relativeUrl;
        // Pays an existing order by oid. The result is handled by PayTask.
        if(flag == 1){
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("oid", oid);
            params.put("pwd", BasicTool.getMd5(inputPwd));
            relativeUrl = "/pay/pay_by_wallet";
            ConnectUtil.postRequest(this, relativeUrl, params, new PayTask(this, 2, AutoType.class));
        }else if(flag == 2){
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("amount", sum);
            params.put("tid", tid);
            params.put("pwd", BasicTool.getMd5(inputPwd));
            params.put("type", 2);
            relativeUrl = "pay/gurantee";
            ConnectUtil.postRequest(this, relativeUrl, params, new PayBondTask(this, 3, AutoType.class));
        }
    }

    private class PayTask extends AsyncCallBack<AutoType> {

        public PayTask(Context context, int returnType, Class<AutoType> clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultObjectCallBack(TaskResult<AutoType> result) {
            super.resultObjectCallBack(result);
                // From order confirmation, the order list is opened and this screen closes. From
                // the order list, this screen closes with result code 2 so the caller can react.
                // Other origins only get the success toast and stay open.
                if(from == FROM_ORDER_CONFIG){
                    startActivity(new Intent(CapitalPayActivity.this, OrderListActivity.class));
                    CapitalPayActivity.this.finish();
                }else if(from == FROM_ORDER_LIST){
                    CapitalPayActivity.this.setResult(FROM_ORDER_LIST);
                    CapitalPayActivity.this.finish();
                }
                ToastTool.showShort(CapitalPayActivity.this, R.string.capital_pay_success);
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
                // The grid is cleared first on every error, so the user can type again and finish
                // the input to retry.
                pwdView.setPassword("");
                 if (ret == 2101) {//用户未开通钱包
                    CommonSureDialog.show(CapitalPayActivity.this, getString(R.string.capital_pay_wallet_not_open), new CommonSureDialog.OnSureClickListener() {
                        @Override
                        public void onSureClick() {
                            Intent intent = new Intent(CapitalPayActivity.this, OpenWalletActivity.class);
                            startActivity(intent);
                        }
                    });
                } else if (ret == 2100) {
                     ToastTool.showShort(CapitalPayActivity.this, getString(R.string.capital_pay_order_payed));
                } else if (ret == 2102) {
                    CommonSureDialog.show(CapitalPayActivity.this, getString(R.string.capital_pay_balance_not_enough), new CommonSureDialog.OnSureClickListener() {
                        @Override
                        public void onSureClick() {
                            Intent intent = new Intent(CapitalPayActivity.this, WalletChargeActivity.class);
                            startActivity(intent);
                        }
                    });
                } else if( ret == 2103) {
                    ToastTool.showShort(CapitalPayActivity.this, getString(R.string.capital_pay_over_money));
                } else if (ret == 2104) {
                    ToastTool.showShort(CapitalPayActivity.this, getString(R.string.capital_pay_pwd_wrong));
                }else{
                    ToastTool.showShort(CapitalPayActivity.this, R.string.error_unknown);
                }
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
        }
    }

    private class PayBondTask extends AsyncCallBack<AutoType> {

        public PayBondTask(Context context, int returnType, Class<AutoType> clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            // The result code equals FROM_SUBMIT_BOND (3). This lets the caller tell a paid bond
            // apart from a back press.
            CapitalPayActivity.this.setResult(FROM_SUBMIT_BOND);
            CapitalPayActivity.this.finish();
            ToastTool.showShort(CapitalPayActivity.this, R.string.capital_pay_success);
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            // Only three codes have their own handling here. One of them opens a dialog that leads
            // to wallet charging, and all other codes show the unknown-error message.
            pwdView.setPassword("");
            if (ret == 2102) {
                CommonSureDialog.show(CapitalPayActivity.this, getString(R.string.capital_pay_balance_not_enough), new CommonSureDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        Intent intent = new Intent(CapitalPayActivity.this, WalletChargeActivity.class);
                        startActivity(intent);
                    }
                });
            }else if(ret == 2103){
                ToastTool.showShort(CapitalPayActivity.this, getString(R.string.auction_ticket_invalid));
            }else if (ret == 2104) {
                ToastTool.showShort(CapitalPayActivity.this, getString(R.string.capital_pay_pwd_wrong));
            }else{
                ToastTool.showShort(CapitalPayActivity.this, R.string.error_unknown);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back press has already finished this screen. A user who came from order confirmation
        // is still taken to the order list, whether or not payment went through.
        if(from == FROM_ORDER_CONFIG){
            startActivity(new Intent(this, OrderListActivity.class));
        }
    }
}
