/*
 * Second step of changing the phone number: the user types a new number and code using the inputs
 * of UserBaseAuthActivity, and submit posts them to update_mobile. On success it updates the
 * cached user info, posts UserModifyPhoneEvent so UserAuthPhoneActivity closes, and finishes
 * itself.
 */
package com.melreto.social.main.user;

import android.view.View;
import android.widget.Button;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.main.user.event.UserModifyPhoneEvent;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UserAuthNewPhoneActivity extends UserBaseAuthActivity {

	@Override
	public void initAuth() {
		setAuthTitle(getString(R.string.user_auth_new_phone_title));
		Button btnSubmit = getViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modify();
			}
		});
	}


	private void modify() {
		// verify from the base class shows its own message and stops the request when a field is
		// empty or no code was requested.
		if(!verify()){
			return ;
		}
		execute();
	}

	private void execute() {
		Map<String,Object> param = new HashMap<>();
		param.put("code",getInputCode());
		param.put("mobile",getInputMobile());
		// areaCode is the base-class field, which the area picker may have changed since the code
		// was requested.
		param.put("areaCode",areaCode);
		CommonDataManager.doPost("/app2/user/update_mobile", param, new PostUI<String>(mContext,"") {
			@Override
			public void onSucceed(HttpResponseData<String> responseData) {
				// The in-memory profile is changed only while logged in, and gets the same number
				// and area code that were sent.
				if(BaseMainApp.getInstance().isLogin){
					UserInfo userInfo = BaseMainApp.getInstance().userInfo;
					userInfo.setMobile(getInputMobile());
					userInfo.setAreaCode(areaCode);
				}
				EventBus.getDefault().post(UserModifyPhoneEvent.build());
				finish();
			}

			@Override
			public void onFailed(int statusCode, String errorInfo) {
				// 1006 and 1007 get fixed messages. Any other status shows the server's errorInfo.
				switch (statusCode) {
					case 1006:
						ToastTool.showShort(UserAuthNewPhoneActivity.this.mContext, getString(R.string.user_auth_new_phone_repeat));
						break;
					case 1007:
						ToastTool.showShort(BaseApplication.m_appContext, R.string.check_code_fail);
						break;
					default:
						ToastTool.showShort(BaseApplication.m_appContext,errorInfo);
						break;
				}
			}
		});

	}

	@Override
	protected int getAuthLayout() {
		return R.layout.layout_user_modify_phone;
	}

	@Override
	protected String getAuthType() {
		return "updateMobile";
	}
}
