/*
 * Sets or resets the wallet payment password using an SMS verification code sent to the stored
 * mobile number. The title, hint and mobile text depend on whether userInfo reports a pay password
 * (getPayPassword() == 1). Tapping get-code calls httpPost(2). Only a successful reply sets
 * hasGetCode, which handleSubmit requires before it validates the inputs and calls httpPost(1)
 * with the MD5 of the new password. ModifyTask carries the same flag, so its callbacks know which
 * request replied.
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
import com.melreto.social.bean.UserInfo;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.TimeCount;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 修改钱包密码
 */
public class ModifyPayPwdActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvSubmit;
	private EditText etCode;
	private TextView tvGetCode;
	private TextView tvCurrentMobile;
	private EditText etPwd;
	private EditText etPwdConfig;

	private String inputCode; // 设置钱包密码--短信验证码
	private String inputPwd; // 设置钱包密码--新密码
	private String inputPwdConfig; // 设置钱包密码--密码确认
	private String md5Pwd; // md5加密密码
	/**
	 * Set only in the success callback of the code request, so submit stays blocked until the
	 * server has accepted a code request, not merely after a tap.
	 */
	private boolean hasGetCode = false; // 是否点击过获取验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_modify_pay_pwd);

		initView();
	}

	private void initView() {
		setBack();

		tvSubmit = (TextView) findViewById(R.id.tv_submit);
		etCode = (EditText) findViewById(R.id.et_code);
		tvGetCode = (TextView) findViewById(R.id.tv_get_code);
		tvCurrentMobile = (TextView) findViewById(R.id.tv_current_mobile);
		etPwd = (EditText) findViewById(R.id.et_pwd);
		etPwdConfig = (EditText) findViewById(R.id.et_pwd_config);

		tvCurrentMobile
				.setText(BaseMainApp.getInstance().userInfo.getMobile());
		// A value of 1 selects the modify wording; any other value gets the first-time set
		// wording.
		if (BaseMainApp.getInstance().userInfo.getPayPassword() == 1) {
			setHeadTitle(R.string.modify_pay_pwd_title);
			tvCurrentMobile.setText(String.format(
					getString(R.string.modify_pay_pwd_mobile_hint),
					BaseMainApp.getInstance().userInfo.getMobile()));
			etPwd.setHint(R.string.modify_pay_pwd_new_pwd);
		} else {
			setHeadTitle(R.string.modify_pay_pwd_title1);
			etPwd.setHint(R.string.modify_pay_pwd_pwd);
			tvCurrentMobile.setText(String.format(
					getString(R.string.set_pay_pwd_mobile_hint),
					BaseMainApp.getInstance().userInfo.getMobile()));
		}

		tvGetCode.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
	}

	/**
	 * Flag 1 posts the new password hash and code to wallet/reset_password, and flag 2 posts the
	 * mobile number to tools/getVerifyCode; any other flag sends nothing. The same flag is passed
	 * into ModifyTask to steer its callbacks.
	 */
	private void httpPost(int flag) {
		RequestParams params = new RequestParams();
		String relativeUrl = null;
		if (flag == 1) {
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("pwd", md5Pwd);
			params.put("code", inputCode);
			relativeUrl = "wallet/reset_password";
			ConnectUtil.postRequest(this, relativeUrl, params, new ModifyTask(
					this, 3, null, flag));
		} else if (flag == 2) {
			params.put("mobile",
					BaseMainApp.getInstance().userInfo.getMobile());
			relativeUrl = "tools/getVerifyCode";
			ConnectUtil.postRequest(this, relativeUrl, params, new ModifyTask(
					this, 3, null, flag));
		}
	}

	/**
	 * 设置全局变量的钱包密码状态，原state为disable，新为enable
	 */
	private void setPayPassword() {
		// Updates both the in-memory userInfo and the first UserInfo returned for the query id>0,
		// so later reads from either source see the pay password as set.
		BaseMainApp.getInstance().userInfo
				.setPayPassword(1);

		/* 本地持久化数据 */
		UserInfo userInfo = PersistentUtils.getModelList(
				UserInfo.class, "id>0 ").get(0);
		userInfo.setPayPassword(1);
		PersistentUtils.update(userInfo);
	}

	// 获取验证码
	private void handleGetCode() {
		httpPost(2);
	}

	/**
	 * 1，判断验证码和密码是否为空 2，密码长度和两次新密码是否一致 3，http请求
	 * 
	 */
	private void handleSubmit() {
		// Values are taken untrimmed here, so spaces count toward the 6-character minimum.
		inputCode = etCode.getText().toString();
		inputPwd = etPwd.getText().toString();
		inputPwdConfig = etPwdConfig.getText().toString();

		if (!hasGetCode) {
			ToastTool.showShort(this, R.string.register_get_code_first_time);
			return;
		}

		if (BasicTool.isEmpty(inputCode)) {
			ToastTool.showShort(this, R.string.register_get_code_first);
			return;
		}

		if (BasicTool.isEmpty(inputPwd) || BasicTool.isEmpty(inputPwdConfig)) {
			ToastTool.showShort(this, R.string.modify_pay_pwd_hint_null);
			return;
		}

		if (inputPwd.length() < 6 || inputPwdConfig.length() < 6) {
			ToastTool.showShort(this, R.string.pay_pwd_length_hint);
			return;
		}

		if (!inputPwd.equals(inputPwdConfig)) {
			ToastTool.showShort(this, R.string.register_two_pwd_wrong);
			return;
		}

		// md5Pwd must be set before httpPost(1), which reads the field rather than taking an
		// argument.
		md5Pwd = BasicTool.getMd5(inputPwd);
		httpPost(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			handleSubmit();
			break;
		case R.id.tv_get_code:
			handleGetCode();
			break;
		default:
			break;
		}
	}

	/**
	 * 响应设置钱包密码和获取验证码的结果
	 * 
	 */
	private class ModifyTask extends AsyncCallBack<AutoType> {

		private int flag;

		public ModifyTask(Context context, int returnType, Class clazz,
				int flag) {
			super(context, returnType, clazz);
			this.flag = flag;
		}

		@Override
		public String getLoadingMsg() {
			return ModifyPayPwdActivity.this.getString(R.string.loading_tip);
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);
			if (flag == 1) {
				// The state is checked before setPayPassword changes it. A value of 0 means a
				// first-time set and flips the flag to 1; any other value is treated as a
				// modification and leaves the state alone.
				if (BaseMainApp.getInstance().userInfo.getPayPassword() == 0) {// 初次设置钱包密码
					setPayPassword();
					ToastTool.showShort(ModifyPayPwdActivity.this,
							R.string.set_pay_pwd_success);
					finish();
				} else {// 修改钱包密码
					ToastTool.showShort(ModifyPayPwdActivity.this,
							R.string.modify_pay_pwd_success);
					finish();
				}
			} else if (flag == 2) {// 获取验证码
				hasGetCode = true;
				// Clicks on tvGetCode are turned off, then a TimeCount over 60 * 1000 = 60000 ms
				// with 1000 ms ticks is started on that view.
				tvGetCode.setClickable(false);
				new TimeCount(ModifyPayPwdActivity.this, 60 * 1000L, 1000L,
						tvGetCode).start();
			}
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			// For the reset request, 2105 gets a wrong-code message and any other code the generic
			// one. For the code request, only 2001 gets a too-frequent message, and every other
			// case falls to the generic unknown-error text.
			if (flag == 1) {
				if (ret == 2105) {
					ToastTool.showShort(ModifyPayPwdActivity.this,
							R.string.bind_phone_code_wrong);
				} else {
					ToastTool.showShort(ModifyPayPwdActivity.this,
							R.string.error_unknown);
				}
			} else if (flag == 2 && ret == 2001) {
				ToastTool.showShort(ModifyPayPwdActivity.this,
						R.string.get_code_too_frequent);
			} else {
				ToastTool.showShort(ModifyPayPwdActivity.this,
						R.string.error_unknown);
			}
		}

	}

}
