/*
 * Sends user feedback with a contact mobile number to tools/feedback. handleSubmit reads both
 * fields trimmed and checks, in order, that the mobile is not empty, that it is a valid cellphone
 * number and that the content is not empty. The first failed check shows a toast and stops the
 * submit. AdviceTask shows a success toast and closes the page, or shows a generic message on any
 * error.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.bean.AutoType;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class AdviceBackActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvSubmit;
	private EditText etMobile, etContent;
	private String mobile, content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_advice_back);
		initView();
	}

	private void initView() {
		setBack();
		setHeadTitle(R.string.advice_back_title);
		etMobile = (EditText) findViewById(R.id.et_mobile);
		etContent = (EditText) findViewById(R.id.et_content);
		tvSubmit = (TextView) findViewById(R.id.tv_submit);
		tvSubmit.setOnClickListener(this);
	}
	
	private void httpPost() {
		String relativeUrl = "";
		RequestParams params = new RequestParams();
		// Only the feedback text and the mobile are sent, with no uid or token.
		params.put("feedback", content);
		params.put("mobile", mobile);
		relativeUrl = "/tools/feedback";
		ConnectUtil.postRequest(this, relativeUrl, params, new AdviceTask(this, 3, AutoType.class));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			handleSubmit();
			break;
		}
	}
	
	private void handleSubmit() {
		// The trimmed values are stored in fields because httpPost reads them from there, so
		// handleSubmit must run first.
		mobile = etMobile.getText().toString().trim();
		content = etContent.getText().toString().trim();
		// The empty check comes before the format check so a blank field gets its own message.
		if (BasicTool.isEmpty(mobile)) {
			ToastTool.showShort(this, R.string.advice_back_mobile_hint_null);
			return;
		}
		if (!BasicTool.isCellphone(mobile)) {
			ToastTool.showShort(this, R.string.advice_back_mobile_format_wrong);
			return;
		}
		if (BasicTool.isEmpty(content)) {
			ToastTool.showShort(this, R.string.advice_back_content_hint_null);
			return;
		}
		
		httpPost();
	}
	
	private class AdviceTask extends AsyncCallBack {

		@SuppressWarnings({ "unchecked", "rawtypes" })
		public AdviceTask(Context context, int returnType, Class clazz) {
			super(context, returnType, clazz);
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);
			ToastTool.showShort(AdviceBackActivity.this, R.string.advice_back_success);
			finish();
		}
		
		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			// The error code is ignored, and the page stays open so the user can try again.
			ToastTool.showShort(getApplicationContext(), R.string.error_unknown);
		}
	}

	
}
