/*
 * Unbinds a bank card after SMS verification. The card comes from the starting intent. Get-code
 * sends a verification code to the signed-in user's mobile, and on success the code field is
 * enabled and a 60-second countdown starts on the get-code view. Unbind sends the card's bankId
 * together with the typed code, and only after checking the field is not empty. Both requests
 * share GetCodeTask, whose flag tells the callbacks which request they are answering; a successful
 * unbind opens the account screen.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.UserBankCardBean;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.utils.TimeCount;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能 解绑银行卡
 *
 */
public class UserUnBindBankCardActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvGetCode;
	private TextView tvUnbindCard;
	private boolean hasGetCode = false;
	private EditText mCodeEdit;

	private UserBankCardBean mUserBankCardBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_unbind_bank_card);

		// The caller must put the card under this key; the unbind request reads its bankId, so a
		// missing extra leaves this field null when the unbind button is used.
		mUserBankCardBean = (UserBankCardBean)getIntent().getSerializableExtra("mUserBankCardBean");

		setBack();
		setHeadTitle(R.string.user_account_clear_bind);

		tvGetCode = (TextView)findViewById(R.id.tv_get_code);
		tvUnbindCard = (TextView)findViewById(R.id.tv_bind_card);
		tvGetCode.setOnClickListener(this);
		tvUnbindCard.setOnClickListener(this);
		mCodeEdit = (EditText)findViewById(R.id.et_config_code);
	}

	private void httpPost(int flag) {
		Map<String, Object> params = new HashMap<String, Object>();
		String relativeUrl = "";
		if (1 == flag) {// 获取验证码
			relativeUrl = "app2/tools/get_verify_code";
			// The code goes to the mobile number stored on the signed-in user, not to anything
			// typed on this screen.
			params.put("mobile", BaseMainApp.getInstance().userInfo.getMobile());// 手机号

			OkHttpManager.postAsyn(relativeUrl, params, new GetCodeTask(flag, this, 3, AutoType.class));
		} else if (2 == flag) { // 解绑银行卡
			relativeUrl = "/app2/account/un_bind_bank_card";
			params.put("uid", BaseMainApp.getInstance().uid);// 用户ID
			params.put("token", BaseMainApp.getInstance().token);// 验证
			params.put("bankId", mUserBankCardBean.getBankId());// 绑定卡ID
			// Trimmed the same way as the emptiness check in onClick, so a code with only spaces
			// never reaches this line.
			params.put("code", mCodeEdit.getText().toString().trim());// 验证码

			// Each request gets its own GetCodeTask built with the same flag, so success and error
			// handling follow that request's branch.
			OkHttpManager.postAsyn(relativeUrl, params, new GetCodeTask(flag, this, 3, AutoType.class));
		}
	}

	/**
	 * 获取验证码成功
	 */
	private void onGetCodeSuccess() {
		// 设置获取验证码为不可点击
		tvGetCode.setClickable(false);
		mCodeEdit.setEnabled(true);
		// 60000 ms in total with 1000 ms ticks, i.e. a 60-second countdown given the get-code
		// view.
		new TimeCount(this, 60000, 1000, tvGetCode).start();// 倒计时
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_get_code:
				httpPost(1);
				break;
			case R.id.tv_bind_card:
				// An empty code stops here with a hint, so the unbind request is never sent
				// without a code.
				if (TextUtils.isEmpty(mCodeEdit.getText().toString().trim())) {
					ToastTool.showShort(this, R.string.user_account_not_code_hint);
					return;
				}

				httpPost(2);

				break;
		}
	}

	class GetCodeTask extends ResultCallBack {

		/**
		 * 1 means get-code and 2 means unbind; with any other value neither callback does
		 * anything.
		 */
		int flag = 1;

		public GetCodeTask(int getYZM, Context context, int returnType, Class clazz) {
			super(context, returnType, clazz);
			this.flag = getYZM;

		}

		@Override
		protected void resultCallBack(JSONObject result) {
			if (flag == 1) {
				ToastTool.showWhiteToast(getApplicationContext(), R.string.user_account_code_send_success);
				hasGetCode = true;
				onGetCodeSuccess();

				// Clears any earlier entry so the user types the newly sent code.
				mCodeEdit.setText("");
				mCodeEdit.setHint(R.string.user_account_input_code_hint);

			} else if (flag == 2) {
				ToastTool.showWhiteToast(getApplicationContext(), R.string.user_account_unbind_success);
				startActivity(new Intent(UserUnBindBankCardActivity.this, UserAccountActivity.class));
			}
		}

		@Override
		protected void resultErrorCallBack(int ret) {


			if (flag == 1) {
				// The same code 2001 means different things per request: too frequent for
				// get-code, wrong code for unbind.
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

}
