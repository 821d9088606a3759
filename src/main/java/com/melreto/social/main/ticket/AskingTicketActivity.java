/*
 * Collects a ticket request from a form and posts it to request/request. handlePublish copies the
 * inputs into fields, checks them in a fixed order and calls httpPost only if every check passes,
 * which sends those fields along with the stored uid and token. When a detailInfo extra is passed,
 * name and time are taken from it and locked; the city starts from the app's current city and can
 * be replaced through SearchCityActivity. Checking the discuss box switches the price mode and
 * disables the price field.
 */
package com.melreto.social.main.ticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.Constant;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.ShowDetailInfo;
import com.melreto.social.main.SearchCityActivity;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.DateTimePickDialogUtil;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.ViewTools;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * 
 * @Title: AskingTicketActivity.java
 * @Description: 我要求票
 */
public class AskingTicketActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private EditText etPlatformName;
	private EditText etPlatformSit;
	private EditText etTicketNum;
	private TextView etCity;
	private CheckBox cboxIsDiscuss;
	private CheckBox cboxIsOpen;
	private EditText etPrice;
	private EditText etDescription;
	private TextView tvPublish;
	private TextView tvTime;

	/**
	 * Null when the screen is opened without the extra, as it is from the square's header button.
	 */
	private ShowDetailInfo detailInfo;

	private String seatDesc;
	private String name;
	private int num;
	private String city;
	/**
	 * 0 for a fixed price, 1 when the price is left open for discussion; price is only read from
	 * the form in mode 0.
	 */
	private int priceType = 0;
	private int price = 0;
	private String description;
	private String time;
	/**
	 * 1 when the open box is ticked, otherwise 0, and sent as the mobile parameter.
	 */
	private int isOpen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_asking_ticket);
		detailInfo = (ShowDetailInfo) getIntent().getSerializableExtra(
				"detailInfo");
		initView();
	}

	/** 初始化view */
	private void initView() {
		setBack();
		setHeadTitle(R.string.asking_ticket_title);

		etPlatformName = (EditText) findViewById(R.id.et_platform_name);
		etPlatformSit = (EditText) findViewById(R.id.et_platform_sit);
		etTicketNum = (EditText) findViewById(R.id.et_platform_num);
		etCity = (TextView) findViewById(R.id.et_platform_city);
		cboxIsDiscuss = (CheckBox) findViewById(R.id.cbox_offer_discuss);
		cboxIsOpen = (CheckBox) findViewById(R.id.cbox_is_open);
		etPrice = (EditText) findViewById(R.id.et_platform_price);
		etDescription = (EditText) findViewById(R.id.et_description);
		tvTime = (TextView) findViewById(R.id.tv_platform_time);
		tvPublish = (TextView) findViewById(R.id.tv_publish);
		tvTime.setOnClickListener(this);
		tvPublish.setOnClickListener(this);
		etCity.setOnClickListener(this);
		etCity.setText(BaseMainApp.getInstance().mCity);
		// Only the discuss box reports to onCheckedChanged; the open box is read directly at
		// publish time.
		cboxIsDiscuss.setOnCheckedChangeListener(this);

		if (detailInfo != null) {
			etPlatformName.setText(detailInfo.getName());
			tvTime.setText(detailInfo.getTime());
			etPlatformName.setEnabled(false);
			tvTime.setEnabled(false);
		}
	}

	/**
	 * http post
	 */
	private void httpPost() {
		RequestParams params = new RequestParams();
		params.put("uid", BaseMainApp.getInstance().uid);
		params.put("token", BaseMainApp.getInstance().token);
		params.put("seatDesc", seatDesc);
		params.put("name", name);
		params.put("num", num);
		params.put("place", city);
		params.put("time", time);
		params.put("mobile", isOpen);
		params.put("mode", priceType);
		// In discuss mode, price can still hold a value from an earlier attempt, so 0 is sent
		// instead.
		if (priceType == 0) {
			params.put("price", price);
		} else {
			params.put("price", 0);
		}
		params.put("tip", description);

		String relativeUrl = "request/request";
		// AskTicketTask shows a success dialog on a result and a toast on an error.
		ConnectUtil.postRequest(this, relativeUrl, params, new AskTicketTask(
				this, 3, AutoType.class));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			etPrice.setEnabled(false);
		} else {
			etPrice.setEnabled(true);
		}
	}

	@SuppressWarnings("deprecation")
	private void showTimeDialog() {
		// 日期格式为yyyy-MM-dd HH:mm
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String initDate = tvTime.getText().toString();
			DateTimePickDialogUtil dateTimePicKDialog;
			// 如果不为空，给上一个默认的时间
			if (BasicTool.isEmpty(initDate)) {
				dateTimePicKDialog = new DateTimePickDialogUtil(this, "");
			} else {
				// The current text is parsed and formatted again, so text that does not match the
				// pattern throws here and no dialog opens.
				String d1 = sdf.format(sdf.parse(initDate));
				dateTimePicKDialog = new DateTimePickDialogUtil(this, d1);
			}
			dateTimePicKDialog.dateTimePicKDialog(tvTime);

			DatePicker picker = dateTimePicKDialog.getDatePicker();
			Calendar calendar = Calendar.getInstance();
			// The earliest choice is today at 00:00:00, so earlier times today can still be
			// picked; the latest is Constant.SELECT_TIME_END parsed with the same pattern, and if
			// that parse fails neither limit is set.
			calendar.set(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			long minSelectDateTime = calendar.getTimeInMillis();
			Date date = sdf.parse(Constant.SELECT_TIME_END);
			picker.setMaxDate(date.getTime());
			picker.setMinDate(minSelectDateTime);
		} catch (ParseException e) {
		}
	}

	private void handlePublish() {
		name = etPlatformName.getText().toString();
		seatDesc = etPlatformSit.getText().toString();
		try {
			// Empty or non-numeric input becomes 0, which the first check below rejects.
			num = Integer.parseInt(etTicketNum.getText().toString());
		} catch (NumberFormatException e) {
			num = 0;
		}
		city = etCity.getText().toString();
		if (cboxIsDiscuss.isChecked()) {
			priceType = 1;
		} else {
			priceType = 0;
			try {
				price = Integer.parseInt(etPrice.getText().toString());
			} catch (NumberFormatException e) {
				price = 0;
			}
		}
		description = etDescription.getText().toString();
		time = tvTime.getText().toString();
		if(cboxIsOpen.isChecked()) {
			isOpen = 1;
		} else {
			isOpen = 0;
		}
		// && binds tighter than ||, so a zero price fails only in fixed-price mode; with discuss
		// checked and no price this check passes. The checks stop at the first hint, so a request
		// for 7 tickets with a short name gets only the count hint.
		if (priceType == 0 && price == 0 || BasicTool.isEmpty(name) || num == 0
				|| BasicTool.isEmpty(description) || BasicTool.isEmpty(time)) {
			ToastTool.showShort(this, getString(R.string.ask_ticket_hint_null));
		} else if (num > 6) {
			// Ticket counts above 6 are refused here.
			ToastTool.showShort(this,
					getString(R.string.ask_ticket_hint_num_wrong));
		} else if(name.length() < 6 || !BasicTool.isPerformName(name)) {
			// A name shorter than 6 characters, or one BasicTool.isPerformName rejects, gets this
			// hint.
			ToastTool.showShort(this,
					getString(R.string.ask_ticket_hint_name_wrong));
		}  else if(description.length() < 8) {
			// A description of 7 characters is refused; 8 is the shortest accepted.
			ToastTool.showShort(this,
					getString(R.string.ask_ticket_hint_description_wrong));
		} else {
			httpPost();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 is the city picker started in onClick, and the city is taken only when
		// the result code is also 2.
		if (requestCode == 2 && resultCode == 2) {
			etCity.setText(data.getStringExtra("city"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_platform_time:
			showTimeDialog();
			break;
		case R.id.tv_publish:
			handlePublish();
			break;
		case R.id.et_platform_city:
			startActivityForResult(
					new Intent(this, SearchCityActivity.class), 2);
			break;
		default:
			break;
		}
	}

	private class AskTicketTask extends AsyncCallBack {

		public AskTicketTask(Context context, int returnType, Class clazz) {
			super(context, returnType, clazz);
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);
			// On success only a hint dialog is shown; this code neither closes the form nor clears
			// its values.
			ViewTools
					.showHintDialog(AskingTicketActivity.this,
							AskingTicketActivity.this
									.getString(R.string.ask_success_hint));
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			ToastTool.showShort(AskingTicketActivity.this.getApplicationContext(),
					R.string.error_unknown);
		}
	}
}
