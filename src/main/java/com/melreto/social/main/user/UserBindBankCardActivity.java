/*
 * Collects a bank card number, holder name, bank name and a verification code, then posts them to
 * bind a card to the current user. Tapping the get-code view calls httpPost(1), tapping the bind
 * view checks the four fields and calls httpPost(2), and tapping the bank row opens a wheel dialog
 * that writes its selection into the bank-name field. Both requests report back through
 * GetCodeTask, whose flag picks the success and error branch. The code request reads the mobile
 * number from the user info, and the bind request reads uid and token from BaseMainApp, so both
 * need the user to be loaded first.
 */
package com.melreto.social.main.user;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.customview.WheelViews.OnWheelChangedListener;
import com.melreto.social.customview.WheelViews.WheelView;
import com.melreto.social.customview.WheelViews.adapter.ArrayWheelAdapter;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.utils.TimeCount;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定银行卡界面
 */
public class UserBindBankCardActivity extends BaseActivity implements View.OnClickListener {


    /*网络请求类型*/
    class GetCodeTask extends ResultCallBack {
        /**
         * Picks the branch in both callbacks: 1 for the code request and 2 for the bind request;
         * any other value makes both callbacks do nothing.
         */
        int flag = 1;

        public GetCodeTask(int flag, Context context, int returnType, Class clazz) {
            super(context, returnType, clazz);
            this.flag = flag;
        }

        /**
         * When a code is sent, onGetCodeSuccess enables the code field and starts the get-code
         * timer, then any earlier code is cleared and the hint restored. When a bind succeeds, the
         * screen closes before the toast, which uses the application context because it outlives
         * the activity.
         */
        @Override
        protected void resultCallBack(JSONObject result) {
            if (flag == 1) {
                ToastTool.showWhiteToast(getApplicationContext(), R.string.user_account_code_send_success);
                hasGetCode = true;
                onGetCodeSuccess();
                etConfigCode.setText("");
                etConfigCode.setHint(R.string.user_account_input_code_hint);
            } else if (flag == 2) {
                finish();
                ToastTool.showWhiteToast(getApplicationContext(), R.string.user_account_bind_success);
            }


        }

        /**
         * Server codes map to toasts per request. For the code request, 2001 and 4002 each get
         * their own message and every other code shows a network error. For the bind request only
         * 2001 is singled out, and all others show the bind-failure text.
         */
        @Override
        protected void resultErrorCallBack(int ret) {
            if (flag == 1) {
                if (2001 == ret) {
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.get_code_too_frequent);
                } else if (4002 == ret) {
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.get_code_fail);
                } else {
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.network_error);
                }
            } else if (flag == 2) {
                if (2001 == ret) {
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.code_error);
                } else {
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.user_account_bind_fail);
                }
            }
        }
    }

    private EditText etBankCode;
    private EditText etName;
    private EditText etConfigCode;
    private TextView tvGetCode;
    private TextView tvBindCard;

    private boolean hasGetCode = false;
    private String inputCode;
    private String inputBankCode;
    private EditText mOpenCardBankEidt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_bind_card);
        initView();
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.user_account_bind_bank_card);
        etBankCode = (EditText) findViewById(R.id.et_bank_code);
        etName = (EditText) findViewById(R.id.et_name);
        etConfigCode = (EditText) findViewById(R.id.et_config_code);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        tvBindCard = (TextView) findViewById(R.id.tv_bind_card);
        mOpenCardBankEidt = (EditText) findViewById(R.id.et_open_card_bank);

        tvGetCode.setOnClickListener(this);
        tvBindCard.setOnClickListener(this);

        // The whole bank row, not the bank field itself, is what opens the wheel.
        findViewById(R.id.layout_open_card_bank).setOnClickListener(this);
    }

    /**
     * 发送网络请求
     *
     * @param flag 1-获取验证码;2-绑定银行卡
     */
    private void httpPost(int flag) {
        Map<String, Object> params = new HashMap<>();
        String relativeUrl;
        // Flag 1 needs only the mobile number; flag 2 sends the trimmed form values with uid and
        // token; any other flag builds a map but posts nothing.
        if (flag == 1) {
            relativeUrl = "app2/tools/get_verify_code";
            params.put("mobile", BaseMainApp.getInstance().userInfo.getMobile());
            OkHttpManager.postAsyn(relativeUrl, params, new GetCodeTask(flag, this, 3, AutoType.class));
        } else if (flag == 2) {
            relativeUrl = "/app2/account/bind_bank_card";
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("cardNo", etBankCode.getText().toString().trim());
            params.put("name", etName.getText().toString().trim());
            params.put("bankName", mOpenCardBankEidt.getText().toString().trim());
            params.put("code", etConfigCode.getText().toString().trim());
            OkHttpManager.postAsyn(relativeUrl, params, new GetCodeTask(flag, this, 3, AutoType.class));
        }
    }

    private AlertDialog dialog;

    @TargetApi(11)
    private void showDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_bank, null);
        mViewProvince = (WheelView) view.findViewById(R.id.id_bank_select);
        mViewProvince.setBackgroundResource(R.drawable.bg_white);
        mViewProvince.setWheelForeground(R.drawable.shape_edit_uncheck);

        // Copies the newly selected entry into the bank field, so the field follows the wheel as
        // it turns.
        mViewProvince.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mOpenCardBankEidt.setText(mBanks[newValue]);
            }
        });
        mViewProvince.setVisibleItems(5);
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(this, mBanks));
        dialog = new AlertDialog.Builder(this, R.style.dialog_addr).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p =
                dialog.getWindow().getAttributes();
        p.width = d.getWidth();
        p.y = d.getHeight();
        dialog.getWindow().setAttributes(p);
        // Content is set after show() because an AlertDialog installs its own layout when first
        // shown, which would replace a view set earlier.
        dialog.setContentView(view);
        // The listener fires only on a change, so when the field is empty the first bank is
        // written directly; a field that is already filled keeps its text.
        if (TextUtils.isEmpty(mOpenCardBankEidt.getText().toString().trim())) {
            mViewProvince.setCurrentItem(0);
            mOpenCardBankEidt.setText(mBanks[0]);
        }
    }

    private WheelView mViewProvince;

    private String[] mBanks = new String[]{"招商银行", "工商银行", "农业银行", "建设银行", "中国银行"};

    /**
     * Runs after a code is sent: it blocks more get-code clicks, unlocks the code field and starts
     * TimeCount with 60000, 1000 and the get-code view.
     */
    private void onGetCodeSuccess() {
        tvGetCode.setClickable(false);
        etConfigCode.setEnabled(true);
        new TimeCount(this, 60000, 1000, tvGetCode).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code:
                httpPost(1);
                break;
            case R.id.tv_bind_card:
                // All four fields must be non-blank after trimming; a name made only of spaces
                // counts as empty and shows the missing-info toast instead of posting.
                if (!TextUtils.isEmpty(mOpenCardBankEidt.getText().toString().trim()) && !TextUtils.isEmpty(etName.getText().toString().trim())
                        && !TextUtils.isEmpty(etBankCode.getText().toString().trim()) && !TextUtils.isEmpty(etConfigCode.getText().toString().trim())) {
                    httpPost(2);
                } else {
                    ToastTool.showShort(this, R.string.user_account_info_lack);
                }
                break;
            case R.id.layout_open_card_bank:
                showDialog();
                break;
        }
    }
}
