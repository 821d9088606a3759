/*
 * Collects a buyer address and a payment method for a ticket bond, then starts the payment. On
 * creation it reads the amount and ticket id from the launching intent and posts address/list. The
 * default address in the reply fills the buyer fields and sets addressId. Tapping submit runs
 * three checks and then posts pay/add_baddress with the address and ticket id. When the server
 * accepts it, SubmitAddrTask starts the payment chosen by the checked radio button: WeChat, Alipay
 * or the wallet payment screen. Choosing another address goes through AddressListActivity with
 * request code 2, and the wallet screen is started with request code 3.
 */
package com.melreto.social.main.ticket;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AddressInfo;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.PasswordView.GridPasswordView;
import com.melreto.social.main.user.AddressListActivity;
import com.melreto.social.main.user.OpenWalletActivity;
import com.melreto.social.main.user.WalletChargeActivity;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.paytool.ThirdPayActivity;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.ViewTools;
import com.loopj.android.http.RequestParams;

import java.util.Iterator;

import org.json.JSONObject;

public class SubmitBondActivity extends ThirdPayActivity implements View.OnClickListener {
	private TextView tvBondAmount, tvCheckProtocol, tvSubmit;
	private TextView tvBuyerName, tvBuyerMobile, tvBuyerAddress;
	private RadioButton rbAlipay, rbWechatPay, rbCapitalPay;
	private CheckBox cbProtocol;
	private RelativeLayout layoutAddress;
	private AlertDialog dialog;
	/**
	 * addressId stays null until an address is loaded or picked, and submit is refused while it is
	 * null; tid comes only from the launching intent.
	 */
	private String password, tid, addressId;
	private int bondAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_submit_bond);
		pageType = 3;
		// Integer division drops the remainder, so an "amount" extra of 255 gives 25, and a
		// missing extra gives 0.
		bondAmount = getIntent().getIntExtra("amount", 0) / 10;
		tid = getIntent().getStringExtra("tid");
		initView();
	}

	private void initView() {
		setBack();
		setHeadTitle(R.string.bond_title);
		tvBondAmount = (TextView) findViewById(R.id.tv_bond_amount);
		tvBondAmount.setText("¥" + bondAmount);
		cbProtocol = (CheckBox) findViewById(R.id.cb_check_protocol);
		tvCheckProtocol = (TextView) findViewById(R.id.tv_check_protocol);
		tvSubmit = (TextView) findViewById(R.id.tv_submit);
		layoutAddress = (RelativeLayout) findViewById(R.id.layout_address);
		tvBuyerName = (TextView) findViewById(R.id.tv_buyer_name);
		tvBuyerMobile = (TextView) findViewById(R.id.tv_buyer_mobile);
		tvBuyerAddress = (TextView) findViewById(R.id.tv_buyer_address);
		rbAlipay = (RadioButton) findViewById(R.id.rb_alipay);
		rbWechatPay = (RadioButton) findViewById(R.id.rb_wechat_pay);
		rbCapitalPay = (RadioButton) findViewById(R.id.rb_capital_pay);
		layoutAddress.setOnClickListener(this);
		tvCheckProtocol.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		// The address list is requested at once so a default address can fill in without the user
		// opening the picker.
		httpPost(1);
	}

	/**
	 * The flag chooses the endpoint and the callback object: 1 lists the user's addresses and 3
	 * binds the chosen address to the ticket.
	 */
	private void httpPost(int flag) {
		String relativeUrl = "";
		RequestParams params = new RequestParams();
		if (flag == 1) {
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			relativeUrl = "address/list";
			// AddressTask receives the reply in resultListCallBack, which picks the default entry
			// and fills the buyer fields.
			ConnectUtil.postRequest(this, relativeUrl, params,
					new AddressTask(this, 1, AddressInfo.class));
		} else if (flag == 2) {
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("amount", bondAmount);
			params.put("tid", tid);
			params.put("pwd", BasicTool.getMd5(password));
			params.put("type", 2);
			relativeUrl = "pay/gurantee";
			ConnectUtil.postRequest(this, relativeUrl, params,
					new AddressTask(this, 3, AddressInfo.class));
		} else if (flag == 3) {
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("aid", addressId);
			params.put("tid", tid);
			// Payment is started only from SubmitAddrTask's success callback, so the address is
			// stored on the server before any payment begins.
			relativeUrl = "pay/add_baddress";
			ConnectUtil.postRequest(this, relativeUrl, params,
					new SubmitAddrTask(this, 3, AddressInfo.class));
		}
	}

	/**
	 * With null input only addressId is cleared, and the previous texts stay on screen; submit
	 * then refuses because addressId is null. The address line joins province, city, area and
	 * street with no separators.
	 */
	private void initAddressData(AddressInfo addrInfo) {
		if (addrInfo == null) {
			addressId = null;
		} else {
			addressId = addrInfo.getId();
			tvBuyerName.setText(getString(R.string.config_order_buyer_name)
					+ addrInfo.getReceiver());
			tvBuyerMobile.setText(getString(R.string.config_order_buyer_mobile)
					+ addrInfo.getMobile());
			tvBuyerAddress.setText(getString(R.string.config_order_buyer_address)
					+ addrInfo.getProvince() + addrInfo.getCity()
					+ addrInfo.getArea() + addrInfo.getAddress());
		}
	}

	/**
	 * Returns the first entry whose isDefault is 1. It returns null for a null or empty list, or
	 * when no entry is flagged; for example, three saved addresses with none flagged give null, so
	 * the user must pick one.
	 */
	private AddressInfo getDefaultAddress(CustomGroup<AddressInfo> addrList) {
		if (addrList == null || addrList.size() == 0) {
			return null;
		}
		Iterator<AddressInfo> iterator = addrList.iterator();
		while (iterator.hasNext()) {
			AddressInfo info = iterator.next();
			if (info.getIsDefault() == 1) {
				return info;
			}
		}
		return null;
	}

	private void showOfferDialog() {
		dialog = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_bond_pay, null);
		TextView tvPayAmount = (TextView) view
				.findViewById(R.id.tv_pay_amount);
		final GridPasswordView pwdView = (GridPasswordView) view
				.findViewById(R.id.pwd_view);
		tvPayAmount.setText(String.format(getString(R.string.bond_pay_amount),
				bondAmount));
		pwdView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			@Override
			public void onTextChanged(String psw) {
			}

			@Override
			public void onInputFinish(String psw) {
				password = psw;
				httpPost(3);
			}
		});

		dialog.show();
		dialog.setContentView(view);
		// allow the password view to bring up the soft keyboard
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pwdView.performClick();
			}
		}, 150);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 3 is the wallet payment screen started by SubmitAddrTask; when it returns
		// result code 3, this page closes too.
		if (requestCode == 3 && resultCode == 3) {
			finish();
		}

		// Request code 2 is the address picker; null data, such as when the user backs out, keeps
		// the current address. A reply without a "data" extra clears addressId.
		if (data != null && requestCode == 2 && resultCode == 2) {
			AddressInfo info = (AddressInfo) data.getSerializableExtra("data");
			initAddressData(info);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			// The checks run in order: first a payment password must be set, then an address
			// chosen, then the protocol ticked; the first that fails shows its prompt and stops.
			if (BaseMainApp.getInstance().userInfo.getPayPassword() == 0) {
				ViewTools.showSetPayPasswordDialog(this);
				return;
			}
			if (addressId == null) {
				ToastTool.showShort(this,
						getString(R.string.config_order_address_null));
				return;
			}
			if (!cbProtocol.isChecked()) {
				ToastTool.showShort(this,
						R.string.register_read_protocol_first);
				return;
			}
			httpPost(3);
			break;

		case R.id.layout_address:
			Intent intent = new Intent(this, AddressListActivity.class);
			// The request code 2 here is the one onActivityResult matches to read the picked
			// address.
			intent.putExtra("from", 1);
			startActivityForResult(intent, 2);
			break;

		default:
			break;
		}
	}

	/**
	 * Handles the address-list reply and numeric error codes. Each known code picks its own
	 * message; 2101 and 2102 also show a confirm dialog that opens the wallet-opening screen or
	 * the recharge screen.
	 */
	private class AddressTask extends AsyncCallBack<AddressInfo> {

		@SuppressWarnings({ "rawtypes", "unchecked" })
		public AddressTask(Context context, int returnType, Class clazz) {
			super(context, returnType, clazz);
		}

		@Override
		protected void resultListCallBack(TaskResult<CustomGroup<AddressInfo>> result) {
			super.resultListCallBack(result);
			// A null list leads getDefaultAddress to return null, which clears addressId.
			CustomGroup<AddressInfo> addrList = result.getData();
			AddressInfo info = getDefaultAddress(addrList);
			initAddressData(info);
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);
			dialog.dismiss();
			finish();
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			// The dialog field is set only when the payment dialog has been created, so it is
			// checked before dismissing.
			if (dialog != null) {
				dialog.dismiss();
			}
			if (ret == 2101) {
				CommonSureDialog.show(SubmitBondActivity.this,
						getString(R.string.capital_pay_wallet_not_open),
						new CommonSureDialog.OnSureClickListener() {
							@Override
							public void onSureClick() {
								Intent intent = new Intent(SubmitBondActivity.this, OpenWalletActivity.class);
								startActivity(intent);
							}
						});
			} else if (ret == 2100) {
				ToastTool.showShort(SubmitBondActivity.this, getString(R.string.capital_pay_order_payed));
			} else if (ret == 2102) {
				CommonSureDialog.show(SubmitBondActivity.this,
						getString(R.string.capital_pay_balance_not_enough),
						new CommonSureDialog.OnSureClickListener() {
							@Override
							public void onSureClick() {
								Intent intent = new Intent(SubmitBondActivity.this, WalletChargeActivity.class);
								startActivity(intent);
							}
						});
			} else if (ret == 2103) {
				ToastTool.showShort(SubmitBondActivity.this, getString(R.string.capital_pay_over_money));
			} else if (ret == 2104) {
				ToastTool.showShort(SubmitBondActivity.this, getString(R.string.capital_pay_pwd_wrong));
			} else {
				ToastTool.showShort(SubmitBondActivity.this, R.string.error_unknown);
			}
		}
	}

	/**
	 * On success it tests the radio buttons in the order WeChat, Alipay, wallet; if none is
	 * checked, nothing further happens after the address is stored.
	 */
	private class SubmitAddrTask extends AsyncCallBack {

		@SuppressWarnings({ "unchecked", "rawtypes" })
		public SubmitAddrTask(Context context, int returnType, Class clazz) {
			super(context, returnType, clazz);
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);
			if (rbWechatPay.isChecked()) {
				wechatPayBond(tid, bondAmount);
			} else if (rbAlipay.isChecked()) {
				aliPayBond(tid, bondAmount);
			} else if (rbCapitalPay.isChecked()) {
				Intent intent = new Intent(SubmitBondActivity.this, CapitalPayActivity.class);
				// The wallet screen takes the amount as a string under "sum", with "from" set to
				// 3.
				intent.putExtra("sum", "" + bondAmount);
				intent.putExtra("tid", tid);
				intent.putExtra("from", 3);
				startActivityForResult(intent, 3);
			}
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			// Every failure code gives the same message, and the user stays on this page.
			ToastTool.showShort(SubmitBondActivity.this, R.string.bond_add_addr_fail);
		}
	}

	
}
