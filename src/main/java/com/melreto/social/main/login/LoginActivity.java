/*
 * Runs the login screen, with mobile-and-password login and QQ, Weixin and Weibo OAuth through
 * UMShareAPI, behind a muted looping background video. A password login goes from handleLogin to
 * httpPost(1). A third-party login goes from an OAuth listener to httpPost(3, 4 or 5). Each login
 * request's LoginTask reply stores uid and token on the BaseMainApp singleton and then calls
 * httpPost(2). The GetUserInfo reply then saves the session to shared preferences and the
 * database, registers push, notifies listeners and closes the screen. After three wrong-password
 * replies, errorCount makes every later submit pass a captcha check first.
 */
package com.melreto.social.main.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.customview.CustomerScrollView;
import com.melreto.social.customview.GuideVideoView;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.main.discorvery.customview.PressStateImageView;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.user.event.LoginSuccessEvent;
import com.melreto.social.main.user.event.WebEvent;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.GsonUtil;
import com.melreto.social.utils.JSHandler;
import com.melreto.social.utils.NetUtils;
import com.melreto.social.utils.ToastTool;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every control and as the text watcher for both input fields, so
 * the submit button's state follows both fields.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
	
	private EditText etMobile, etPwd,edtCheckCode;
	private ImageView imgDelete,ivPwdEye;
	private Button btnSubmit;
	private PressStateImageView imgQQLogin, imgWeixinLogin, imgWeiboLogin,imgClose;
	private TextView tvFindPwd;
	private View layoutBottom;
	private LinearLayout llAuthcode;
	private AuthCodeView authCodeView;
	/**
	 * inputMobile and md5Pwd are set by handleLogin just before httpPost(1). GetUserInfo later
	 * reads inputMobile again to remember the number for the next launch.
	 */
	private String inputMobile,inputPwd,md5Pwd;
	/**
	 * Each access-token and open-id pair is filled by its OAuth listener just before the matching
	 * httpPost call reads it.
	 */
	private String qqAccessToken, qqOpenId;
	private String wxAccessToken, wxOpenId;
	private String wbAccessToken, wbOpenId, unionid;
	private boolean isFromH5;
	private UMShareAPI umShareAPI;
	private CustomerScrollView svContainer;
	private Toast mtoast;
	GuideVideoView vv;
	/**
	 * True while the password is shown as plain text. Each tap on the eye icon flips it.
	 */
	boolean mbDisplayFlg=false;//标记密码输入框可见性
	/**
	 * Counts the server's 1003 replies to password logins. Once it reaches 3, handleLogin requires
	 * the captcha, and only LoginTask increases it.
	 */
	private int errorCount = 0;
	
	/**
	 * Set to true at the same moment the captcha row is made visible.
	 */
	boolean isCanScroll=false;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be inflated before initView looks up its views.
		setContentView(R.layout.layout_login);
		umShareAPI = UMShareAPI.get(this);
		initView();
	}

	private void initView() {
		etMobile = (EditText) findViewById(R.id.et_login_mobile);
		etPwd = (EditText) findViewById(R.id.et_login_pwd);
		ivPwdEye = (ImageView) findViewById(R.id.pwd_eye);
		btnSubmit = (Button) findViewById(R.id.tv_login_submit);
		imgQQLogin = (PressStateImageView) findViewById(R.id.img_qq_login);
		imgWeixinLogin = (PressStateImageView) findViewById(R.id.img_weixin_login);
		imgWeiboLogin = (PressStateImageView) findViewById(R.id.img_weibo_login);
		tvFindPwd = (TextView) findViewById(R.id.tv_find_pwd);
		llAuthcode = (LinearLayout) findViewById(R.id.ll_authcode);
		authCodeView = (AuthCodeView) findViewById(R.id.login_authcode);
		edtCheckCode = (EditText) findViewById(R.id.et_check_code);
		layoutBottom = findViewById(R.id.layout_bottom);
		imgClose = (PressStateImageView) findViewById(R.id.img_close);
		imgQQLogin.setOnClickListener(this);
		imgWeixinLogin.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		tvFindPwd.setOnClickListener(this);
		imgWeiboLogin.setOnClickListener(this);
		ivPwdEye.setOnClickListener(this);
		findViewById(R.id.tv_fast_regist).setOnClickListener(this);
		etMobile.addTextChangedListener(this);
		etPwd.addTextChangedListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.layout_bottom).setOnClickListener(this);
		imgClose.setOnClickListener(this);
		
		// True when the caller set "from_h5". This makes cancel, error and success results also go
		// to the web layer.
		isFromH5 = getIntent().getBooleanExtra("from_h5", false);
		
		SharedPreferences preferences = getSharedPreferences("phone_number",
				Context.MODE_PRIVATE);
		// This number is stored by GetUserInfo after a successful login. On the first launch it
		// falls back to an empty field.
		String phone = preferences.getString("phone_number", "");
		
		// The clear-icon watcher is attached before setText. The prefill therefore fires it and
		// the icon shows at once, while the activity's own watcher updates the submit button.
		initDeleteImage();
		etMobile.setText(phone);
		
		initVideoView();
	}
	/**
	 * Plays a video bundled as a raw resource, addressed through an android.resource URI built
	 * from the package name and resource id.
	 */
	private void initVideoView() {
		vv = (GuideVideoView) findViewById(R.id.video_view);
        //得到视频的路径
        String uri = "android.resource://"+getPackageName()+"/"+ R.raw.login_video;
        //设置视频控件播放的视频路径
        vv.setVideoURI(Uri.parse(uri));
        //调用MediaPlayer 提供的循环播放的方法
        
        vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Looping and zero volume are applied only from the first completion onward, so
				// the first pass plays with the player's default settings.
				mp.setLooping(true);
				mp.setVolume(0, 0);
				mp.start();
			}
		});
        vv.start();
        
	}
	protected void onStop() {
		super.onStop();
		if(vv!=null){
			// Paused on stop and restarted in onResume, so the video never plays while the screen
			// is hidden.
			vv.pause();
		}
	}
	
	protected void onResume() {
		super.onResume();
		if(vv!=null){
			// onResume also runs right after onCreate, which has already called start.
			vv.start();
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		vv.stopPlayback();
	}
	
	/**
	 * Shows the clear icon only while the mobile field has text. Losing focus always hides it, and
	 * gaining focus shows it again only if the field is not empty.
	 */
	private void initDeleteImage() {
		imgDelete = (ImageView) findViewById(R.id.img_delete);
		etMobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				imgDelete.setVisibility(s.length() > 0 ? View.VISIBLE
						: View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		etMobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					imgDelete.setVisibility(View.GONE);
				} else {
					imgDelete.setVisibility(BasicTool.isEmpty(etMobile.getText()
							.toString()) ? View.GONE : View.VISIBLE);
				}
			}
		});

		imgDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etMobile.setText("");
			}
		});
	}
	
	private void controlKeyboardLayout(final View root, final View scrollToView) {
		// Treats a visible-frame bottom more than 100 pixels above the root's height as an open
		// keyboard. For example, a root 1920 high with rect.bottom 1100 hides 820 pixels. If
		// scrollToView sits at y 1000 with height 200, the root scrolls by 1200 - 1100 = 100 so
		// the view's bottom meets the keyboard top.
		root.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect rect = new Rect();
						root.getWindowVisibleDisplayFrame(rect);
						int rootInvisibleHeight = root.getRootView()
								.getHeight() - rect.bottom;
						if (rootInvisibleHeight > 100) {
							int[] location = new int[2];
							scrollToView.getLocationInWindow(location);
							int scrollHeight = (location[1] + scrollToView
									.getHeight()) - rect.bottom;
							if (scrollHeight != 0) {
								root.scrollTo(0, scrollHeight);
							}
						} else {
							// keyboard probably just became hidden
							root.scrollTo(0, 0);
						}
					}
				});
	}
	
	/**
	 * The flag picks the request: 1 is password login, 2 is the user-info fetch, 3 is Weixin, 4 is
	 * QQ and 5 is Weibo, and any other value sends nothing. All login requests share request mark
	 * 3 and pass the flag on to LoginTask, which uses it to choose how replies are handled.
	 */
	private void httpPost(int flag) {

		// login
		if (flag == 1) {

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("mobile", inputMobile);
			params.put("password", md5Pwd);
			params.put("longitude", BaseMainApp.getInstance().lon);
			params.put("latitude", BaseMainApp.getInstance().lat);
			params.put("network",NetUtils.getNetWorkStatus(mContext));
			OkHttpManager.postAsyn("app3/login/login", params, new LoginTask(
					this, 3, AutoType.class, flag));

		} else if (flag == 2) {
			// get user info
			Map<String, Object> params = new HashMap<String, Object>();
			// Reads the uid and token that the login reply handlers stored just before calling
			// this branch.
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);

			OkHttpManager.getAsyn("app2/user/info", params,
					new GetUserInfo(this, 2,
							UserInfo.class));

		} else if (flag == 3) {
			// post wx info
			Map<String, Object> params = new HashMap<String, Object>();
			// The three third-party branches differ only in the pf tag ("wx", "qq", "xl") and in
			// which token pair they send to the shared login_third endpoint.
			params.put("pf", "wx");
			params.put("accessToken", wxAccessToken);
			params.put("thirdId", wxOpenId);
			params.put("longitude", BaseMainApp.getInstance().lon);
			params.put("latitude", BaseMainApp.getInstance().lat);
			params.put("network",NetUtils.getNetWorkStatus(mContext));
			OkHttpManager.postAsyn("app3/login/login_third", params,
					new LoginTask(this, 3,
							AutoType.class, flag));

		} else if (flag == 4) {
			// post qq info
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("pf", "qq");
			params.put("accessToken", qqAccessToken);
			params.put("thirdId", qqOpenId);
			params.put("longitude", BaseMainApp.getInstance().lon);
			params.put("latitude", BaseMainApp.getInstance().lat);
			params.put("network",NetUtils.getNetWorkStatus(mContext));
			OkHttpManager.postAsyn("app3/login/login_third", params,
					new LoginTask(this, 3,
							AutoType.class, flag));

		} else if (flag == 5) {
			// post weibo info
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("pf", "xl");
			params.put("accessToken", wbAccessToken);
			params.put("thirdId", wbOpenId);
			params.put("longitude", BaseMainApp.getInstance().lon);
			params.put("latitude", BaseMainApp.getInstance().lat);
			params.put("network",NetUtils.getNetWorkStatus(mContext));
			OkHttpManager.postAsyn("app3/login/login_third", params,
					new LoginTask(this, 3,
							AutoType.class, flag));

		}
	}
	
	/**
	 * On a background thread, deletes every stored UserInfo whose modelId is above 0 and then adds
	 * u. Both branches add u, so after a login u is the one such row left.
	 */
	private void saveDataBasesIfNotExist(final UserInfo u) {
		new Thread() {
			public void run() {
				CustomGroup<UserInfo> modelList = PersistentUtils.getModelList(UserInfo.class, " modelId>0");
				if(modelList != null && modelList.size() !=0) {
					for (UserInfo userInfo : modelList) {
						PersistentUtils.delete(userInfo);
					}
					PersistentUtils.addModel(u);
				}else{
					PersistentUtils.addModel(u);
				}
				
			}
		}.start();
	}
	
	/**
	 * If the reply lacks uid or token, getString throws before httpPost(2). LoginTask catches
	 * that, so no user info is fetched. The uid and token must be set first because httpPost(2)
	 * reads them.
	 */
	private void onLoginSuccess(JSONObject result) throws JSONException {

		BaseMainApp.getInstance().uid = result.getString("uid");
		BaseMainApp.getInstance().token = result.getString("token");
		BaseMainApp.getInstance().isLogin = true;
		
		MobclickAgent.onProfileSignIn(BaseMainApp.getInstance().uid);
		
		httpPost(2);
	}
	
	private void onThirdLoginSuccess(int flag, JSONObject result)
			throws JSONException {

		BaseMainApp.getInstance().uid = result.getString("uid");
		BaseMainApp.getInstance().token = result.getString("token");
		BaseMainApp.getInstance().isLogin = true;
		
		// The flag becomes the same provider tag that httpPost sent, so analytics sign-ins are
		// split by login source.
		if (flag == 3) {
			MobclickAgent.onProfileSignIn("wx", BaseMainApp.getInstance().uid);
			
		} else if (flag == 4) {
			MobclickAgent.onProfileSignIn("qq", BaseMainApp.getInstance().uid);
		} else if (flag == 5) {
			MobclickAgent.onProfileSignIn("xl", BaseMainApp.getInstance().uid);
		}
		// get user info
		httpPost(2);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// A caller from the web layer is told the login was cancelled before the screen
			// closes.
			if (isFromH5) {
				// h5页面传入
				EventBus.getDefault().post(WebEvent.cancel());
			}
			onBackPressed();
			break;
		case R.id.tv_login_submit:
			handleLogin();
			break;
		case R.id.img_qq_login:
			onQQLogin();
			break;
		case R.id.img_weibo_login:
			onWBLogin();
			break;
		case R.id.img_weixin_login:
			onWeixinLogin();
			break;
		case R.id.tv_find_pwd:
			EventReport.reportEvent("forget.password.forget.click", null);
			PageEventReport.reportClickEvent(800000002);
			startActivity(new Intent(this, FindPwdNewActivity.class));
			break;
		case R.id.tv_fast_regist:
			EventReport.reportEvent("register.fast.click", null);
			PageEventReport.reportClickEvent(800000001);
			// Request code 4 is matched in onActivityResult, which treats RESULT_OK from
			// registration as a finished login.
			startActivityForResult(new Intent(this, RegisterNewActivity.class),
					4);
			break;
		case R.id.layout_bottom:
			// Opens the same registration screen as the fast-register link, but reports only the
			// event and no page click.
			EventReport.reportEvent("register.fast.click", null);
			startActivityForResult(new Intent(this, RegisterNewActivity.class),
					4);
			break;
		case R.id.img_close:
			// Hides the bottom registration banner for the rest of this screen's life.
			layoutBottom.setVisibility(View.GONE);
			break;
		case R.id.pwd_eye:
			//点击小眼睛控制可见性
			if(!mbDisplayFlg){
				etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				ivPwdEye.setImageResource(R.mipmap.btn_eye_on_nor);
			}else{
				etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				ivPwdEye.setImageResource(R.mipmap.btn_eye_off_nor);
			}
			mbDisplayFlg=!mbDisplayFlg;
			// Asks the field to redraw so the new transformation shows at once.
			etPwd.postInvalidate();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the back key itself and finishes directly, sending the same web-layer cancel as
		// the back icon.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (isFromH5) {
				// h5页面传入
				EventBus.getDefault().post(WebEvent.cancel());
			}
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void onQQLogin() {
		PageEventReport.reportClickEvent(800000005);
		EventReport.reportEvent("third.login.qq", null);	
		umShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, new UMAuthListener(){

			@Override
			public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
				ToastTool.showWhiteToast(LoginActivity.this,R.string.login_qq_success);
				// data.get returns null for a missing key, and String.valueOf then stores the text
				// "null", which would be sent as the token.
				qqAccessToken = String.valueOf(data.get("access_token"));
				qqOpenId = String.valueOf(data.get("openid"));
				httpPost(4);
			}

			@Override
			public void onError(SHARE_MEDIA media, int action, Throwable throwable) {
				// Only QQ and Weixin tell the user about an authorization failure or cancel; the
				// Weibo listener shows nothing.
				ToastTool.showShort(mContext,R.string.login_authorize_fail);
			}

			@Override
			public void onCancel(SHARE_MEDIA media, int action) {
				ToastTool.showShort(mContext,R.string.login_authorize_cancel);
			}

			@Override
			public void onStart(SHARE_MEDIA media) {
				
			}
			
		});
	}

	private void onWBLogin() {
		EventReport.reportEvent("third.login.weibo", null);
		PageEventReport.reportClickEvent(800000004);
		umShareAPI.doOauthVerify(this, SHARE_MEDIA.SINA, new UMAuthListener(){

			@Override
			public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
				ToastTool.showWhiteToast(LoginActivity.this,R.string.login_wb_success);
				wbAccessToken = String.valueOf(data.get("access_token"));
				// For Weibo the open id is read from the "uid" key, not "openid".
				wbOpenId = String.valueOf(data.get("uid"));
				httpPost(5);
			}

			@Override
			public void onCancel(SHARE_MEDIA media, int action) {
				
			}

			@Override
			public void onError(SHARE_MEDIA media, int action, Throwable throwable) {
				
			}

			@Override
			public void onStart(SHARE_MEDIA media) {
				
			}
		});	
	}

	private void onWeixinLogin() {
		EventReport.reportEvent("third.login.wx", null);
		PageEventReport.reportClickEvent(800000003);
		umShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new UMAuthListener(){

			@Override
			public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
				ToastTool.showWhiteToast(LoginActivity.this,R.string.login_wx_success);
				wxAccessToken = String.valueOf(data.get("access_token"));
				wxOpenId = String.valueOf(data.get("openid"));
				httpPost(3);
			}

			@Override
			public void onError(SHARE_MEDIA media, int action, Throwable throwable) {
				ToastTool.showShort(mContext,R.string.login_authorize_fail);
			}

			@Override
			public void onCancel(SHARE_MEDIA media, int action) {
				ToastTool.showShort(mContext,R.string.login_authorize_cancel);
			}

			@Override
			public void onStart(SHARE_MEDIA media) {
				
			}
			
		});	
	}
	
	//toast
	private void showToast(int resId){		
		ToastTool.showShort(this,resId);
	}

	/**
	 * Checks run in order: the captcha (only once errorCount is at least 3), then empty fields,
	 * then the password length. Each failure shows a toast and sends nothing.
	 */
	private void handleLogin() {
		
		String code = edtCheckCode.getText().toString().trim();
		if (errorCount>=3) {//输错三次以上开启验证码校验
			if (code.length() <= 0) {
				showToast(R.string.lbs_login_please_input_code);
				return;
			}
			// A wrong code both refreshes the captcha and clears the input, so the next attempt
			// must match the new picture.
			if (!code.equals(authCodeView.getAuthCode())) {
				showToast(R.string.lbs_sport_code_error);
				authCodeView.refreshText();
				edtCheckCode.setText("");
				return;
			}
		}
		
		inputMobile = etMobile.getText().toString();
		inputPwd = etPwd.getText().toString();
		// check
		if (BasicTool.isEmpty(inputMobile) || BasicTool.isEmpty(inputPwd)) {
			showToast(R.string.login_user_name_or_pwd_null);
			return;
		}
		// A password of "12345" (length 5) is rejected here. Six or more characters pass.
		if (!(inputPwd.length() >= 6)) {
			showToast(R.string.register_pwd_length_hint);
			return;
		}
		EventReport.reportEvent("login.button_click", inputMobile);
		PageEventReport.reportClickEvent(800000006);
		
		// md5pwd
		md5Pwd = BasicTool.getMd5(inputPwd);

		httpPost(1);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Both fields share this watcher, so the button is enabled only while both the mobile and the
	 * password fields are non-empty.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		
		if (!BasicTool.isEmpty(etPwd.getText().toString())		
				&& !BasicTool.isEmpty(etMobile.getText().toString())) {

			btnSubmit.setEnabled(true);
		} else {
			btnSubmit.setEnabled(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 2 from request 1 closes this screen and reports 4 to its own caller.
		if (requestCode == 1
				&& resultCode == 2) {
			// cancel
			setResult(4);
			finish();
			return;
		} else if (requestCode == 2
				&& resultCode == 2) {
			// bind success
			ToastTool.showWhiteToast(getApplicationContext(),R.string.login_bind_success);
			httpPost(2);
			return;
		} else if(requestCode == 4 && resultCode == RESULT_OK){
			setResult(4);
			BaseMainApp.getInstance().isLogin = true;
			JSHandler.get().postH5(GsonUtil.get().toJson(BaseMainApp.getInstance().userInfo));
			finish();
		}	
		// The branches for requests 1 and 2 return early, but request 4 and every other result
		// reach UMShareAPI here, which passes OAuth results back to the listeners.
		umShareAPI.onActivityResult(requestCode, resultCode, data);
	}	
	
	private void loginEase(UserInfo u) {
		
		
	}
	
	//get user info
	private class GetUserInfo extends ResultCallBack<UserInfo> {

		public GetUserInfo(Context context, int requestMark, Class<UserInfo> obj) {
			super(context, requestMark, obj);
		}

		/**
		 * Runs only on a successful user-info reply. The fetched object gets the token and uid
		 * held on BaseMainApp, so the stored copy carries the session.
		 */
		@Override
		protected void resultObjectCallBack(TaskResult<UserInfo> result) {
			super.resultObjectCallBack(result);
			
			BaseMainApp.getInstance().userInfo = result.getData();
			BaseMainApp.getInstance().userInfo.setToken(BaseMainApp.getInstance().token);
			BaseMainApp.getInstance().userInfo.setUid(BaseMainApp.getInstance().uid);
			
			BaseMainApp.getInstance().isLogin = true;

			// save in sp
			SharedPreferences sp = getSharedPreferences("userSp",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// The "userName" key holds the uid, not a name.
			editor.putString("userName", BaseMainApp.getInstance().uid);// save
																		// uid
																		// to
																		// sp
			editor.putBoolean("userIsLogin", true);

			editor.commit();
			
			SharedPreferences preferences = getSharedPreferences("phone_number",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor mEditor = preferences.edit();
			// For a third-party login handleLogin has not set inputMobile, so this saves its last
			// value, or null if it never ran.
			mEditor.putString("phone_number", inputMobile);
			mEditor.commit(); 

			loginEase(result.getData());
			
			//注册信鸽
			XGPushManager.registerPush(LoginActivity.this, "melreto_"+BaseMainApp.getInstance().uid, new XGIOperateCallback() {
				
				@Override
				public void onSuccess(Object data, int flag) {
				}
				
				@Override
				public void onFail(Object data, int errCode, String msg) {
				}
			});

			// save in database if necessary
			saveDataBasesIfNotExist(BaseMainApp.getInstance().userInfo);
			
			if(isFromH5){
				//h5跳转过来
				JSHandler.get().postH5(GsonUtil.get().toJson(result.getData()));
				
			}
			// Login listeners, the home manager and the web layer are all notified before the
			// toast and the finish.
			PersonalSheetHelper.newInstance().fillUserId(true, BaseMainApp.getInstance().uid);
			EventBus.getDefault().post(LoginSuccessEvent.create());
			
			HomeAPIManager.getInstance().sendBroadcast(HomeAPIManager.HomeAPIManagerBroadcastType.HomeAPIManagerBroadcastTypeLoginFinish);
			ToastTool.showWhiteToast(LoginActivity.this,R.string.login_success);
            
			//关闭输入法
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Hides the keyboard before finishing so it does not stay open over the next screen.
			if(im!=null&&im.isActive()){
				if(getWindow()!=null&&getWindow().getDecorView()!=null){
					im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				}
			}
			finish();			

		}

		@Override
		protected void resultErrorCallBack(int code) {
			super.resultErrorCallBack(code);
			
			ToastTool.showWhiteToast(getApplicationContext(),R.string.network_error);
			if(isFromH5){
				JSHandler.get().postError(WebEvent.error(getString(R.string.network_error)));
				finish();
			}
		}
	}
	
	//login
	private class LoginTask extends ResultCallBack {

		/**
		 * Set from the constructor to the httpPost flag. It chooses both the error handling and
		 * which success handler runs.
		 */
		int flag = 1;

		public LoginTask(Context context, int requestMark, Class obj, int flag) {
			super(context, requestMark, obj);
			this.flag = flag;
		}

		@Override
		protected void resultErrorCallBack(int errorCode, String msg) {
			// Only password logins decode error codes. 2001 means the mobile is not registered,
			// and 1003 counts a wrong password. The first two 1003 replies only show a toast, and
			// the third reveals the captcha row with a fresh code. Any other code, and any
			// third-party error, shows the server's message.
			if (flag == 1) {
				if (2001 == errorCode) {				
					ToastTool.showWhiteToast(getApplicationContext(), R.string.login_mobile_notexist);
				} else if (1003 == errorCode) {// 密码错误									
					showToast(R.string.login_pwd_error);
					errorCount++;
					if (errorCount >= 3) {
						llAuthcode.setVisibility(View.VISIBLE);
						isCanScroll = true;
						authCodeView.refreshText();
						edtCheckCode.setText("");
					}
				}else {
					ToastTool.showShort(mContext,msg);
				}
			}else {
				ToastTool.showShort(mContext,msg);
			}
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);
			// A JSONException is only printed, so a reply without uid or token ends the login with
			// no user-visible result.
			try {
				if(flag==1){
					onLoginSuccess(result);					
				}else{
					onThirdLoginSuccess(flag,result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
