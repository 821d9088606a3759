/*
 * Edits one profile text field, chosen by the "from" extra (1 nickname, 2 birth, 3 city), in a
 * single input with a clear button. initView loads all five profile values from the global
 * userInfo through initData. The header's right action writes the input into the chosen field, and
 * httpPost sends the full profile, so unchanged fields are resent as they were. On success,
 * ModifyTask copies only the edited field back into the global userInfo and closes the screen.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 编辑用户信息--昵称 生日 城市
 */
public class ModifyUserInfoActivity extends BaseActivity {

	private EditText etContent;
	private ImageView imgDelete;

	/**
	 * Read from the "from" extra with a default of 0; only 1, 2 and 3 map to a field.
	 */
	private int from; // 分类
	private String title;
	private String hint;

	/**
	 * Copies of the current profile, so the request carries the whole profile even when only one
	 * field is edited.
	 */
	private String head;
	private String nick;
	private int sex;
	private String birth;
	private String city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_modify_user_info);

		getIntentData();
		initView();
	}

	/**
	 * 获得传递过来的信息
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		from = intent.getIntExtra("from", 0);
		title = intent.getStringExtra("title");
		hint = intent.getStringExtra("hint");
	}

	private void initView() {
		setBack();
		setHeadTitle(title);
		setRightText(R.string.edit_info_complete);

		etContent = (EditText) findViewById(R.id.et_content);
		imgDelete = (ImageView) findViewById(R.id.img_delete);

		etContent.setHint(hint);

		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the clear button only while there is text; this is re-evaluated after
				// every edit, including the clear button's own setText("").
				if (s.length() == 0) {
					imgDelete.setVisibility(View.GONE);
				} else {
					imgDelete.setVisibility(View.VISIBLE);
				}
			}
		});
		imgDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etContent.setText("");
			}
		});
		// Runs last, so the profile copies exist before the header's right action can send them.
		initData();
	}

	private void initData() {
		head = BaseMainApp.getInstance().userInfo.getHead();
		nick = BaseMainApp.getInstance().userInfo.getNick();
		sex = BaseMainApp.getInstance().userInfo.getSex();
		birth = BaseMainApp.getInstance().userInfo.getBirth();
		city = BaseMainApp.getInstance().userInfo.getCity();
	}

	private void httpPost() {
		RequestParams params = new RequestParams();
		String relativeUrl = "user/modify_info";
		params.put("uid", BaseMainApp.getInstance().uid);
		params.put("token", BaseMainApp.getInstance().token);
		params.put("head", head);
		params.put("nick", nick);
		params.put("sex", sex);
		params.put("birth", birth);
		params.put("city", city);

		ConnectUtil.postRequest(this, relativeUrl, params, new ModifyTask(this,
				3, AutoType.class));
	}

	@Override
	protected void onHeadRightClick() {
		super.onHeadRightClick();
		String content = etContent.getText().toString();
		// With a missing or unknown from value no field changes, yet the request is still sent
		// with the current profile.
		if (from == 1) {
			nick = content;
		} else if (from == 2) {
			birth = content;
		} else if (from == 3) {
			city = content;
		}
		httpPost();
	}

	/**
	 * 编辑用户信息
	 * 
	 */
	private class ModifyTask extends AsyncCallBack {

		public ModifyTask(Context context, int returnType, Class clazz) {
			super(context, returnType, clazz);
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);
			// Mirrors the branch in onHeadRightClick, so only the field that was edited is stored
			// globally; the screen closes even when from matched nothing.
			if (from == 1) {
				BaseMainApp.getInstance().userInfo.setNick(nick);
			} else if (from == 2) {
				BaseMainApp.getInstance().userInfo.setBirth(birth);
			} else if (from == 3) {
				BaseMainApp.getInstance().userInfo.setCity(city);
			}
			ToastTool.showShort(ModifyUserInfoActivity.this,
					R.string.edit_info_modify_success);
			finish();
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			ToastTool.showShort(ModifyUserInfoActivity.this,
					R.string.error_unknown);
		}

	}

}
