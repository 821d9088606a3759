/*
 * Lets a logged-in user change their login password. A tap on the submit view runs handleSubmit,
 * which checks the three trimmed inputs. If they pass, httpPost sends the old and new passwords as
 * MD5 hashes, along with the app's uid and token. ModifyTask then handles the server reply: it
 * closes the screen on success or shows a message chosen by the error code.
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
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 修改登录密码
 */
public class ModifyLoginPwdActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvSubmit;

	private EditText etOldPwd; // 原密码
	private EditText etNewPwd; // 新密码
	private EditText etNewPwdConfig; // 确认新密码
	/**
	 * Trimmed raw inputs that handleSubmit stores so httpPost can hash them; httpPost reads them
	 * only after validation has passed.
	 */
	private String opwd;
	private String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_modify_login_pwd);

		initView();
	}

	private void initView() {
		setBack();
		setHeadTitle(R.string.safe_pwd_title);

		tvSubmit = (TextView) findViewById(R.id.tv_submit);
		etOldPwd = (EditText) findViewById(R.id.edt_set_login_pwd_current);
		etNewPwd = (EditText) findViewById(R.id.edt_set_login_pwd_new);
		etNewPwdConfig = (EditText) findViewById(R.id.edt_set_login_pwd_confirm_new);

		tvSubmit.setOnClickListener(this);
	}

	private void httpPost() {
		RequestParams params = new RequestParams();
		String relativeUrl = "user/modify_password";
		params.put("uid", BaseMainApp.getInstance().uid);
		params.put("token", BaseMainApp.getInstance().token);
		// Only the MD5 hashes of both passwords are put in the request; the plain text stays in
		// the fields.
		params.put("opwd", BasicTool.getMd5(opwd));
		params.put("pwd", BasicTool.getMd5(pwd));
		ConnectUtil.postRequest(this, relativeUrl, params, new ModifyTask(this,
				3, AutoType.class));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			handleSubmit();
			break;

		default:
			break;
		}
	}

	private void handleSubmit() {
		opwd = etOldPwd.getText().toString().trim();
		pwd = etNewPwd.getText().toString().trim();
		String newConfirmPwd = etNewPwdConfig.getText().toString().trim();
		// Checks run in the order empty, length, match, and the first failure shows its toast and
		// stops the submit. Inputs are judged after trimming, so leading or trailing spaces never
		// count.
		if (BasicTool.isEmpty(opwd) || BasicTool.isEmpty(pwd)
				|| BasicTool.isEmpty(newConfirmPwd)) {
			ToastTool.showShort(this, R.string.safe_confirm_pwd_not_null);
			return;
		}
		// Each value must be at least 6 characters after trimming, for example "  abcde " becomes
		// "abcde" of length 5 and is rejected.
		if (opwd.length() < 6 || pwd.length() < 6 || newConfirmPwd.length() < 6) {
			ToastTool.showShort(this, R.string.register_pwd_length_hint);
			return;
		}
		if (!pwd.equals(newConfirmPwd)) {
			ToastTool.showShort(this, R.string.safe_confirm_pwd_not_same);
			return;
		}
		httpPost();
	}

	/**
	 * 响应修改登录密码的结果
	 * 
	 */
	private class ModifyTask extends AsyncCallBack {

		public ModifyTask(Context context, int returnType, Class clazz) {
			super(context, returnType, clazz);
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);
			ToastTool.showShort(ModifyLoginPwdActivity.this,
					R.string.safe_pwd_success);
			finish();
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			// Code 2102 gets its own message about a wrong old password; every other error code
			// shows the generic unknown-error text.
			if (ret == 2102) {
				ToastTool.showShort(ModifyLoginPwdActivity.this,
						R.string.safe_pwd_old_pwd_wrong);
			} else {
				ToastTool.showShort(ModifyLoginPwdActivity.this,
						R.string.error_unknown);
			}
		}

	}

}
