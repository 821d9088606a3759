/*
 * Lets the user add a withdrawal bank card by choosing a bank from a list dialog, typing a card
 * number and posting both to wallet/add_bank_card. The chosen bank is kept as a 1-based index into
 * the bank_names array, with 0 meaning none chosen. handleSubmit checks the card number length and
 * the bank choice before posting. On success a toast is shown and the page closes; any error shows
 * a generic message.
 */
package com.melreto.social.main.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class AddBankCardActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvSubmit;
	private TextView etBank;
	private EditText etBankCode;
	private TextView tvBankCardName;
	private CheckBox cBox;
	private String bankCode;
	/**
	 * A 1-based index into bankNames: 0 means no bank chosen, and 1 is the first entry.
	 */
	private int bankName;
	private String[] bankNames;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_add_bank_card);
		initView();
	}

	private void initView() {
		bankNames = getResources().getStringArray(R.array.bank_names);
		setBack();
		setHeadTitle(R.string.bank_card_add_title);
		etBank = (TextView) findViewById(R.id.et_bank);
		etBankCode = (EditText) findViewById(R.id.et_bank_code);
		tvBankCardName = (TextView) findViewById(R.id.tv_bank_card_name);
		tvSubmit = (TextView) findViewById(R.id.tv_submit);
		cBox = (CheckBox) findViewById(R.id.cbox_protocal);
		tvSubmit.setOnClickListener(this);
		etBank.setOnClickListener(this);
		// The cardholder name is taken from the logged-in user's profile and shown as a fixed
		// label.
		tvBankCardName.setText(getString(R.string.bank_card_name) + BaseMainApp.getInstance().userInfo.getName());
	}
	
	private void httpPost() {
		String relativeUrl = "";
		RequestParams params = new RequestParams();
		// 填写提现账户
		relativeUrl = "wallet/add_bank_card";
		params.put("uid", BaseMainApp.getInstance().uid);
		params.put("token", BaseMainApp.getInstance().token);
		// The server receives the 1-based index, not the bank's display text.
		params.put("bankType", bankName);//银行名称
		params.put("bankNumber", bankCode);//银行卡号
		ConnectUtil.postRequest(this, relativeUrl, params, new BankTask(this, 3, AutoType.class));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			handleSubmit();
			break;
		case R.id.et_bank:
			showItemsDialog();
			break;
		}
	}
	
	private void handleSubmit() {
		bankCode = etBankCode.getText().toString();
		// Only length is checked, on the untrimmed text: any input of 10 or more characters
		// passes, spaces included.
		if(bankCode.length() < 10) {
			ToastTool.showShort(this, R.string.bank_card_code_wrong);
			return;
		} 
		
		// With bankName at 0 no bank has been picked, so the request is not sent.
		if(bankName == 0) {
			ToastTool.showShort(this, R.string.bank_card_name_null);
			return;
		}
		
		httpPost();
	}
	
	private void showItemsDialog() {
		// bankName-1 turns the stored index back into a list position; with nothing chosen it is
		// -1, so the dialog opens with no item checked.
		new AlertDialog.Builder(this).setSingleChoiceItems(bankNames, bankName-1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Tapping the third entry (which = 2) stores 3 and shows that bank's name in the
				// field.
				bankName = which+1;
				etBank.setText(bankNames[which]);
				dialog.dismiss();
			}
		}).create().show();
	}
	
	private class BankTask extends AsyncCallBack {

		@SuppressWarnings({ "unchecked", "rawtypes" })
		public BankTask(Context context, int returnType, Class clazz) {
			super(context, returnType, clazz);
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);
			ToastTool.showShort(AddBankCardActivity.this, R.string.bank_card_submit_success);
			finish();
		}
		
		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			// The error code is not inspected; every failure shows the same message.
			ToastTool.showShort(getApplicationContext(), R.string.error_unknown);
		}
	}

	
}
