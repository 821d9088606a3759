/*
 * Shows the amount due for an order whose id and sum arrive as the "oid" and "sum" intent extras,
 * and starts payment with the checked option when pay-now is tapped. WeChat and Alipay go through
 * the order methods inherited from ThirdPayActivity. Capital pay opens CapitalPayActivity with
 * request code 2, and a result code of 2 from it is passed back to this screen's caller before
 * this screen closes.
 */
package com.melreto.social.main.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.paytool.ThirdPayActivity;

public class SelectPayActivity extends ThirdPayActivity implements View.OnClickListener {

	private TextView tvHint;
	private TextView tvNeedPay;

	private RadioButton rbAlipay, rbWechatPay,rbCapitalPay;
	private TextView tvPayNow;
	private String oid, sum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_pay);

		// Sets the pageType field inherited from ThirdPayActivity to 2 before the views are built.
		pageType = 2;

		initView();
	}

	private void initView() {
		setBack();
		setHeadTitle(R.string.pay_select_title);

		oid = getIntent().getStringExtra("oid");
		sum = getIntent().getStringExtra("sum");
		
		tvHint = (TextView) findViewById(R.id.tv_title_hint);
		tvNeedPay = (TextView) findViewById(R.id.tv_need_pay);
		rbAlipay = (RadioButton) findViewById(R.id.rb_alipay);
		rbWechatPay = (RadioButton) findViewById(R.id.rb_wechat_pay);
		rbCapitalPay = (RadioButton) findViewById(R.id.rb_capital_pay);

		tvHint.setText(getString(R.string.pay_select_need_pay));
		
		tvNeedPay.setText("¥" + sum);

		tvPayNow = (TextView) findViewById(R.id.tv_pay_now);

		tvPayNow.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pay_now:
			handlePay();
			break;
		default:
			break;
		}
	}

	/**
	 * 调用支付
	 */
	private void handlePay() {
		// The radio buttons are checked in a fixed order. If none is checked, tapping pay does
		// nothing.
		if (rbWechatPay.isChecked()) {
			wechatPayOrder(oid);
		} else if (rbAlipay.isChecked()) {
			aliPayOrder(oid);
		} else if (rbCapitalPay.isChecked()) {
			Intent i = new Intent(SelectPayActivity.this, CapitalPayActivity.class);
			i.putExtra("oid", oid);
			i.putExtra("sum", sum);
			// Request code 2 must match the check in onActivityResult, or the capital-pay result
			// is never passed on.
			i.putExtra("from", 2);
			startActivityForResult(i, 2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 2 for request 2 closes this screen; any other result leaves it open for
		// another attempt.
		if (requestCode == 2 && resultCode == 2) {
			setResult(2);
			
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
