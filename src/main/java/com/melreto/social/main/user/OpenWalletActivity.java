/*
 * Opens a wallet for the logged-in user in two server steps: requesting a verification code for a
 * mobile number, then submitting that code with a payment password. httpPost builds both requests,
 * chosen by flag 1 or 2, and passes the same flag to OpenWalletTask so the reply is handled by the
 * matching branch. The mobile, code and hashed password sit in fields shared by the click
 * handlers, httpPost and the callback. As a result, submit sends the mobile captured at the last
 * get-code tap, not the field's current text.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.TimeCount;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 开通钱包页面
 */
public class OpenWalletActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText etMobile,etCode,etPwd,etPwdConfig;
	private TextView tvGetCode,tvSubmit;
	private String mobile,code,inputPwd,inputPwdConfig,md5Pwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_open_wallet);
		initView();
	}
	
	private void initView() {
		setBack();
		setHeadTitle(R.string.open_wallet_title);
		etMobile = (EditText) findViewById(R.id.et_common_mobile);
		etCode = (EditText) findViewById(R.id.et_wallet_code);
		etPwd= (EditText) findViewById(R.id.et_pay_pwd);
		etPwdConfig = (EditText) findViewById(R.id.et_pay_pwd_config);
		tvGetCode = (TextView) findViewById(R.id.tv_wallet_get_code);
		tvSubmit = (TextView) findViewById(R.id.tv_wallet_submit);
		tvSubmit.setOnClickListener(this);
		tvGetCode.setOnClickListener(this);
		// Prefills the stored mobile; the user can still edit it until a code has been sent.
		etMobile.setText(BaseMainApp.getInstance().userInfo.getMobile());
	}
	
	private void httpPost(int flag) {
		RequestParams params = new RequestParams();
		String relativeUrl = "";
		// Flag 1 needs only the mobile, while flag 2 also sends the session uid and token along
		// with the hashed password and code.
		if (flag == 1) {
			params.put("mobile", mobile);
			relativeUrl = "tools/getVerifyCode";
		} else if (flag == 2) {
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("mobile", mobile);
			params.put("pwd", md5Pwd);			
			params.put("code", code);
			relativeUrl = "wallet/open";
		}
		// Both steps share returnType 3 and AutoType, so only the flag tells their replies apart
		// in the callback.
		ConnectUtil.postRequest(this, relativeUrl, params, new OpenWalletTask(flag, this, 3, AutoType.class));
	}
	
	/**
	 * @category 获取验证码成功后进行一系列操作
	 */
	private void onGetCodeSuccess() {
		// Locking the mobile field keeps the number sent at submit equal to the one the code went
		// to. The countdown is built with 60000 ms in steps of 1000 ms on tvGetCode.
		etMobile.setEnabled(false);
		new TimeCount(this, 60000L, 1000L, tvGetCode).start();
	}
	
	private void handleGetCode() {
		mobile = etMobile.getText().toString();
		if (BasicTool.isEmpty(mobile)) {
			ToastTool.showShort(this, R.string.register_phone_null);
		} else if (!BasicTool.isCellphone(mobile)) {
			ToastTool.showShort(this, R.string.login_phone_format_wrong);
		} else {
			// The button is disabled before the request so repeated taps cannot send several
			// codes; only the flag 1 error callback turns it back on.
			tvGetCode.setClickable(false);
			httpPost(1);
		}
	}
	
	private void handleSubmit() {
		code = etCode.getText().toString();
		inputPwd = etPwd.getText().toString();
		inputPwdConfig = etPwdConfig.getText().toString();
		if (BasicTool.isEmpty(code)) {
			ToastTool.showShort(this, R.string.register_get_code_first);
		} else if (BasicTool.isEmpty(inputPwd)) {
			ToastTool.showShort(this, R.string.pay_pwd1_hint);
		} else if (BasicTool.isEmpty(inputPwdConfig)) {
			ToastTool.showShort(this, R.string.pay_pwd2_hint);
		} else if (inputPwd.length() < 6 || inputPwdConfig.length() < 6) {
			ToastTool.showShort(this, R.string.register_pwd_length_hint);
		} else if (!inputPwd.equals(inputPwdConfig)) {
			ToastTool.showShort(this, R.string.register_two_pwd_wrong);
		} else {
			// Only the MD5 digest of the password is stored for the request.
			md5Pwd = BasicTool.getMd5(inputPwd);
			httpPost(2);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_wallet_get_code:
			handleGetCode();
			break;
		case R.id.tv_wallet_submit:
			handleSubmit();
			break;
		}
	}
	
	private class OpenWalletTask extends AsyncCallBack {
		
		private int flag;

		public OpenWalletTask(int flag, Context context,int returnType, Class clazz) {
			super(context, returnType, clazz);
			this.flag = flag;
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);
			try {
				if (flag == 1) {
					// The code is read from the reply and filled into its field, so the user does
					// not have to type it.
					code = result.getString("code");
					etCode.setText(code);
					onGetCodeSuccess();
				} else if (flag == 2){
					BaseMainApp.getInstance().userInfo.setWallet(1);
					// Callers passing the extra "from" as 1 go on to MyWalletActivity; all callers
					// then close this page.
					if (getIntent().getIntExtra("from", 0) ==1) {
						startActivity(new Intent(OpenWalletActivity.this,MyWalletActivity.class));
					}
					finish();
				}
			} catch (JSONException e) {
				// A reply without "code" is only logged, and the page stays as it was.
				e.printStackTrace();
			}
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			// Only the get-code step disabled a button, so only that step re-enables it.
			if (flag == 1) {
				tvGetCode.setClickable(true);
			}
			// Server code 2001 on get-code shows the too-frequent message; any other get-code
			// failure and every submit failure show the unknown-error message.
			if (flag == 1 && ret == 2001) {
				ToastTool.showShort(OpenWalletActivity.this, R.string.get_code_too_frequent);
			} else {
				ToastTool.showShort(OpenWalletActivity.this, R.string.error_unknown);
			}
		}
	}

}
