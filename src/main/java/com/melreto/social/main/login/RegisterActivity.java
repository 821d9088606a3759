/*
 * Registers an account by phone, or signs in through QQ or WeChat, then loads the user's profile
 * and closes with result code 2. Phone registration takes two steps. A checked number is posted to
 * tools/getVerifyCode, and after that succeeds, the code, two matching passwords and a ticked
 * protocol box lead to an MD5 hash posted to user/register. Third-party sign-in first authorizes
 * through UMShareAPI, then posts the platform token and openid to user/login_third; an account
 * without a bound phone goes to BindMobileActivity first. Both paths store uid and token in
 * BaseMainApp, which the user/info request in UserTask then reads to finish the login.
 */
package com.melreto.social.main.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.main.user.BindMobileActivity;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.TimeCount;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	// 手机号码，验证码，密码1和2，读取协议，提交，QQ登录，微信登录
	private EditText etMobile, etCode, etPwd, etPwdConfig;
	private TextView tvGetCode, tvSubmit;
	private CheckBox checkBox;
	private ImageView imgQQLogin, imgWeixinLogin;

	/**
	 * Read from the field when a code is requested, and reused by registration without reading the
	 * field again.
	 */
	private String inputMobile;
	private String inputCode;
	private String inputPwd;
	private String inputPwdConfig;
	private String md5Pwd;// 加密後的密碼
	/**
	 * Filled by the OAuth callbacks just before httpPost sends them; WeChat uses the wx pair and
	 * QQ the qq pair.
	 */
	private String wxAccessToken;
	private String wxOpenId;
	private String qqAccessToken;
	private String qqOpenId;

	/**
	 * Set only by a successful code request; handleRegister will not proceed until it is true,
	 * which also ensures inputMobile is set.
	 */
	private boolean hasGetCode = false;
	/**
	 * Obtained in onCreate. It starts both OAuth flows and must be given activity results so their
	 * listeners fire.
	 */
	private UMShareAPI umShareAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register);
		umShareAPI = UMShareAPI.get(this);
		initView();
	}

	private void initView() {
		initHeadView();

		checkBox = (CheckBox) findViewById(R.id.cb_register_read_protocol);
		etMobile = (EditText) findViewById(R.id.et_register_mobile);
		etCode = (EditText) findViewById(R.id.et_register_code);
		tvGetCode = (TextView) findViewById(R.id.tv_register_get_code);
		etPwd = (EditText) findViewById(R.id.et_register_pwd);
		etPwdConfig = (EditText) findViewById(R.id.et_register_pwd_config);
		tvSubmit = (TextView) findViewById(R.id.tv_register_submit);
		imgQQLogin = (ImageView) findViewById(R.id.img_qq_login);
		imgWeixinLogin = (ImageView) findViewById(R.id.img_weixin_login);

		tvGetCode.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		imgQQLogin.setOnClickListener(this);
		imgWeixinLogin.setOnClickListener(this);
	}

	private void initHeadView() {
		setBack();
		setHeadTitle(R.string.register_title);
	}

	private void handleRegister() {
		// The checks stop at the first failure and show one message. The protocol box is checked
		// last, so with passwords "123456" and "123456" and the box unticked, only the protocol
		// message appears. Both passwords need six or more characters before equality is compared.
		inputCode = etCode.getText().toString();
		inputPwd = etPwd.getText().toString();
		inputPwdConfig = etPwdConfig.getText().toString();
		// 输入信息判断
		if (!hasGetCode) {
			ToastTool.showShort(this, R.string.register_get_code_first_time);
		} else if (BasicTool.isEmpty(inputCode)) {
			ToastTool.showShort(this, R.string.register_get_code_first);
		} else if (BasicTool.isEmpty(inputPwd)) {
			ToastTool.showShort(this, R.string.register_pwd1_hint);
		} else if (BasicTool.isEmpty(inputPwdConfig)) {
			ToastTool.showShort(this, R.string.register_pwd2_hint);
		} else if (inputPwd.length() < 6 || inputPwdConfig.length() < 6) {// 密码长度不能小于6位
			ToastTool.showShort(this, R.string.register_pwd_length_hint);
		} else if (!inputPwd.equals(inputPwdConfig)) {
			ToastTool.showShort(this, R.string.register_two_pwd_wrong);
		} else if (!checkBox.isChecked()) {
			ToastTool.showShort(this, R.string.register_read_protocol_first);
		} else {// 两次密码输入相同，需要进行MD5加密
			// Only the hash is posted; the plain text stays in the input fields.
			md5Pwd = BasicTool.getMd5(inputPwd);
			httpPost(1);
		}
	}

	/**
	 * The flag selects the request: 1 registers, 2 asks for a code, 3 fetches user/info with the
	 * uid and token held by BaseMainApp, and 4 and 5 send the QQ or WeChat token and openid to
	 * user/login_third. Other values send nothing. Each RegisterTask keeps the flag so its
	 * callback can tell the replies apart, while flag 3 is answered by UserTask.
	 */
	private void httpPost(final int flag) {
		RequestParams params = new RequestParams();

		String relativeUrl = null;// 子连接
		if (flag == 1) {// 注册请求
			params.put("mobile", inputMobile);
			params.put("pwd", md5Pwd);
			params.put("code", inputCode);

			relativeUrl = "user/register";
			ConnectUtil.postRequest(RegisterActivity.this, relativeUrl, params,
					new RegisterTask(RegisterActivity.this, 3, null, flag));
		} else if (flag == 2) {// 获取验证码
			params.put("mobile", inputMobile);
			relativeUrl = "tools/getVerifyCode";
			ConnectUtil.postRequest(RegisterActivity.this, relativeUrl, params,
					new RegisterTask(RegisterActivity.this, 3, null, flag));
		} else if (flag == 3) {
			params.put("id", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			relativeUrl = "user/info";
			ConnectUtil.getRequest(RegisterActivity.this, relativeUrl, params,
					new UserTask(RegisterActivity.this, 2, UserInfo.class));
		} else if (flag == 4) {
			// qq第三方登录,参数为 pf=qq&accessToken=&openid=
			params.put("pf", "qq");
			params.put("accessToken", qqAccessToken);
			params.put("openid", qqOpenId);
			relativeUrl = "user/login_third";
			ConnectUtil.postRequest(RegisterActivity.this, relativeUrl, params,
					new RegisterTask(RegisterActivity.this, 3,
							AutoType.class, flag));
		} else if (flag == 5) {
			// 微信第三方登录,参数为 pf=wx&accessToken=&openid=
			params.put("pf", "wx");
			params.put("accessToken", wxAccessToken);
			params.put("openid", wxOpenId);
			relativeUrl = "user/login_third";
			ConnectUtil.postRequest(RegisterActivity.this, relativeUrl, params,
					new RegisterTask(RegisterActivity.this, 3,
							AutoType.class, flag));
		}

	}

	/**
	 * 登录成功后,保存好用户信息
	 * @param userInfo
	 */
	private void saveDataBasesIfNotExist(final UserInfo userInfo) {
		// Runs on its own background thread so the database work does not hold up the screen;
		// nothing reports its outcome.
		new Thread() {
			public void run() {
				CustomGroup<UserInfo> cg = PersistentUtils.getModelList(UserInfo.class, " id =" + userInfo.getId());
				if (cg == null||cg.size()==0) {
					PersistentUtils.addModel(userInfo);
				} else {
					// Every row already stored under the id is removed before the new object is
					// added. The loop variable hides the parameter only inside the loop, so
					// addModel after it saves the new userInfo.
					for (UserInfo userInfo : cg) {
						PersistentUtils.delete(userInfo);
					}
					PersistentUtils.addModel(userInfo);
				}
			}

			;
		}.start();

	}

	/**
	 * uid and token are stored first because both following paths rely on them. user/info reads
	 * them directly, and the bind screen returning result 2 leads back to that same request. Any
	 * binded value other than 1 goes to binding; getInt throws if the field is absent, which the
	 * caller catches and prints.
	 */
	private void onThirdLoginSuccess(JSONObject result) throws JSONException {
		BaseMainApp.getInstance().uid = result.getString("uid");
		BaseMainApp.getInstance().token = result.getString("token");
		// 0：未绑定 1：绑定
		if (result.getInt("binded") == 1) {
			httpPost(3);
		} else {
			// Request code 2 pairs with onActivityResult, which fetches user/info only when this
			// screen comes back with result code 2.
			Intent intent = new Intent(this, BindMobileActivity.class);
			startActivityForResult(intent, 2);
		}
	}

	private void onGetCodeSuccess() {
		// Disabling the button and the field keeps the shown number equal to inputMobile, the
		// number the code went to. TimeCount is handed both views along with 60000 and 1000.
		tvGetCode.setClickable(false);
		etMobile.setEnabled(false);
		TimeCount timeCount = new TimeCount(this, 60000, 1000, tvGetCode, etMobile);
		timeCount.start();
	}

	/**
	 * The register reply supplies uid and token; they are stored before httpPost(3) because that
	 * request reads them from BaseMainApp.
	 */
	private void onRegisterSuccess(JSONObject result) throws JSONException {
		BaseMainApp.getInstance().uid = result.getString("uid");
		BaseMainApp.getInstance().token = result.getString("token");
		httpPost(3);
	}

	private void handleGetCode() {
		// An empty number is reported before the format check, so each case shows its own message.
		inputMobile = etMobile.getText().toString();
		// 输入信息判断
		if (BasicTool.isEmpty(inputMobile)) {
			ToastTool.showShort(this, R.string.register_phone_null);
		} else {
			if (BasicTool.isCellphone(inputMobile)) {
				httpPost(2);
			} else {
				ToastTool.showShort(this, R.string.login_phone_format_wrong);
			}
		}
	}

	private void onWeixinLogin() {
		umShareAPI.doOauthVerify(RegisterActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				ToastTool.showShort(RegisterActivity.this, R.string.login_wx_success);
				// String.valueOf turns a missing entry into the text "null", which is then stored
				// and sent as is.
				wxAccessToken = String.valueOf(data.get("access_token"));
				wxOpenId = String.valueOf(data.get("openid"));
				httpPost(5);
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void onQQLogin() {
		// QQ authorization uses the QZONE platform constant; the token and openid it returns are
		// sent with pf set to qq.
		umShareAPI.doOauthVerify(RegisterActivity.this, SHARE_MEDIA.QZONE, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				ToastTool.showShort(RegisterActivity.this, R.string.login_qq_success);
				qqAccessToken = String.valueOf(data.get("access_token"));
				qqOpenId = String.valueOf(data.get("openid"));
				httpPost(4);
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_weixin_login:
			onWeixinLogin();
			break;
		case R.id.img_qq_login:
			onQQLogin();
			break;
		case R.id.tv_register_get_code:
			handleGetCode();
			break;
		case R.id.tv_register_submit:
			handleRegister();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the bind screen's request code 2 with result 2 continues the login. Every other
		// result, including the bind screen returning something else, is passed to UMShareAPI so
		// the OAuth listeners can complete.
		if (requestCode == 2 && resultCode == 2) {
			httpPost(3);
		} else {
			umShareAPI.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 用戶的註冊,第三方登錄,發送手機驗證碼的業務都會進行此請求
	 * 
	 */
	private class RegisterTask extends AsyncCallBack<AutoType> {
		/**
		 * Matches the flag given to httpPost, so one callback serves the code, registration and
		 * both third-party requests.
		 */
		private int flag;

		public RegisterTask(Context context, int returnType, Class clazz, int flag) {
			super(context, returnType, clazz);
			this.flag = flag;
		}

		@Override
		public String getLoadingMsg() {
			return getString(R.string.loading_tip);
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);
			try {
				if (flag == 2) {// 获取验证码
					hasGetCode = true;
					onGetCodeSuccess();
				} else if (flag == 1) {// 注册
					onRegisterSuccess(result);
				} else {// 第三方登录,已经绑定手机号的直接跳转已登录主页,否则跳转到绑定手机号
					// Flags 4 and 5 land here, since flag 3 is answered by UserTask.
					onThirdLoginSuccess(result);
				}
			} catch (JSONException e) {
				// A JSONException, such as one from a missing uid, token or binded field, is only
				// printed, and the flow stops without a message.
				e.printStackTrace();
			}
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			// The first code is matched only for code requests; the rest apply to any flag. For
			// example, a QQ login answered with 2104 matches nothing here and shows the
			// unknown-error message.
			if (flag == 2 && ret == 2001) {
				ToastTool.showShort(RegisterActivity.this, R.string.get_code_too_frequent);
			} else if (ret == 2101) {
				ToastTool.showShort(RegisterActivity.this, R.string.register_phone_registered);
			} else if (ret == 2105) {
				ToastTool.showShort(RegisterActivity.this, R.string.register_code_wrong);
			} else {
				ToastTool.showShort(RegisterActivity.this, R.string.error_unknown);
			}
		}
	}

	/**
	 * 查询用戶信息
	 */
	private class UserTask extends AsyncCallBack<UserInfo> {
		public UserTask(Context context, int returnType, Class<UserInfo> clazz) {
			super(context, returnType, clazz);
		}

		@Override
		public String getLoadingMsg() {
			return super.getLoadingMsg();
		}

		/**
		 * Completes every login path. It marks the app logged in, writes the uid and login flag to
		 * userSp, registers the uid for push, and keeps the fetched UserInfo with the app's token
		 * copied in. It then saves that object in the background, returns result 2 and closes.
		 */
		@Override
		protected void resultObjectCallBack(TaskResult<UserInfo> result) {
			super.resultObjectCallBack(result);
			BaseMainApp.getInstance().isLogin = true;
			SharedPreferences sp = getSharedPreferences("userSp", MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("userName", BaseMainApp.getInstance().uid);
			edit.putBoolean("userIsLogin", true);
			// commit writes synchronously, so the flags are stored before the activity finishes.
			edit.commit();
			XGPushManager.registerPush(RegisterActivity.this, BaseMainApp.getInstance().uid);
			BaseMainApp.getInstance().userInfo = result.getData();
			BaseMainApp.getInstance().userInfo.setToken(BaseMainApp.getInstance().token);
			saveDataBasesIfNotExist(BaseMainApp.getInstance().userInfo);
			RegisterActivity.this.setResult(2, null);
			finish();
			ToastTool.showShort(RegisterActivity.this, R.string.register_success);
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			ToastTool.showShort(RegisterActivity.this, R.string.error_unknown);
		}

	}

}
