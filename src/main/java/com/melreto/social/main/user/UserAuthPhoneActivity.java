/*
 * First step of changing the phone number: proves the user owns the current number before
 * UserAuthNewPhoneActivity opens. startActivity passes the number and area code. initAuth shows
 * them masked and locked, then calls GET validate_mobile; if that succeeds, the code step is
 * skipped. Otherwise the user requests a code and posts it. This screen closes when the new-number
 * step sends UserModifyPhoneEvent.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.main.user.event.UserModifyPhoneEvent;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserAuthPhoneActivity extends UserBaseAuthActivity {
	Button btnNext;
	private String mPhoneNum;
	private String mAreaCode;
	private static final String PHONE_KEY = "phoneKey";
	private static final String AREA_KEY = "areaKey";

	/**
	 * The phone extra must not be null, because initAuth calls replaceAll on it.
	 */
	public static void startActivity(Context context,String phone,String areaCode){
		Intent intent = new Intent(context,UserAuthPhoneActivity.class);
		intent.putExtra(PHONE_KEY,phone);
		intent.putExtra(AREA_KEY,areaCode);
		context.startActivity(intent);
	}

	@Override
	public void initAuth() {
		mPhoneNum = getIntent().getStringExtra(PHONE_KEY);
		mAreaCode = getIntent().getStringExtra(AREA_KEY);
		setAuthTitle(getString(R.string.user_auth_phone_title));
		btnNext = getViewById(R.id.btn_next);
		String phoneNum = mPhoneNum;
		// Masks the middle four digits of each run of eleven digits. For example, "13812345678"
		// becomes "138****5678"; a shorter number is left unchanged.
		phoneNum = phoneNum.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");
		// This locks the mobile field, so requests use the raw number while only the masked form
		// is displayed.
		setInputMobile(mPhoneNum,phoneNum,mAreaCode);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				auth();
			}
		});
		// Registered here and unregistered in onDestroy, so the event can close this screen once
		// the new number is saved.
		EventBus.getDefault().register(this);
		doGetAuth();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserModifyPhoneEvent(UserModifyPhoneEvent event){
		//关闭自己
		finish();
	}

	private void doGetAuth() {
		// Sends no parameters. Success goes straight to the new-number screen and finishes this
		// one. Failure does nothing, so the user stays on the code-entry path.
		CommonDataManager.doGet("/app2/user/validate_mobile",new HashMap<String, Object>(),new PostUI<String>(mContext,""){
			@Override
			public void onSucceed(HttpResponseData<String> responseData) {
				startActivity(new Intent(UserAuthPhoneActivity.this.mContext,UserAuthNewPhoneActivity.class));
				finish();
			}

			@Override
			public void onFailed(int statusCode, String errorInfo) {

			}
		});
	}


	private void auth(){
		if(!verify()){
			return ;
		}
		execute();
	}

	private void execute() {
		Map<String,Object> param = new HashMap<>();
		param.put("code",getInputCode());
		CommonDataManager.doPost("/app2/user/validate_mobile", param, new PostUI<String>() {
			@Override
			public void onSucceed(HttpResponseData<String> responseData) {
				// This screen is not finished here. It stays open until UserModifyPhoneEvent
				// arrives.
				startActivity(new Intent(UserAuthPhoneActivity.this.mContext,UserAuthNewPhoneActivity.class));
			}

			@Override
			public void onFailed(int statusCode, String errorInfo) {
				// Only 1002 and 1003 show a message. Other statuses fail with no message.
				switch (statusCode) {
					case 1002:
						ToastTool.showShort(BaseApplication.m_appContext, R.string.bind_phone_user_not_exsit);
						break;
					case 1003:
						ToastTool.showShort(BaseApplication.m_appContext, R.string.check_code_fail);
						break;
				}
			}
		});
	}

	@Override
	protected int getAuthLayout() {
		return R.layout.layout_user_auth_phone;
	}

	@Override
	protected String getAuthType() {
		return "validateMobile";
	}
}
