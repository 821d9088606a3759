/*
 * Shows one withdrawal record passed in the intent under the key data: its amount, number and
 * status, plus a time and a last line that depend on the status.
 */
package com.melreto.social.main.user;

import android.os.Bundle;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.bean.CashRecordInfo;

/**
 * @描述: 我的提现记录详情页面
 */
public class MyCashRecordDetailActivity extends BaseActivity {

	/**
	 * Each array is indexed by the record's status, 1 for under review, 2 for failed and 3 for
	 * success. Slot 0 only fills the index so that these values line up.
	 */
	private int[] colors = { 0, R.color.theme_yellow,
		R.color.theme_pink, R.color.theme_green }; // 根据不同的状态设置不同颜色
	private int[] statusTexts = { 0, R.string.cash_record_status_examining,
			R.string.cash_record_status_failed,
			R.string.cash_record_status_success };
	private int[] timeTexts = { 0, R.string.cash_record_time_text,
			R.string.cash_record_time_text,
			R.string.cash_record_time_success_text };
	private int[] remarkTexts = { 0,
			R.string.cash_record_remark, R.string.cash_record_fail_reason,
			R.string.cash_record_balance };

	private TextView tvStatus;
	private TextView tvAmount;
	private TextView tvTimeText;
	private TextView tvTime;
	private TextView tvCashNo;
	private TextView tvLastLineText;
	private TextView tvLastLine;

	private CashRecordInfo cashRecordInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cash_record_detail);
		// The record must have been put as a Serializable under data, as MyCashRecordListActivity
		// does.
		cashRecordInfo = (CashRecordInfo) getIntent().getSerializableExtra("data");
		initView();
	}

	/** 初始化界面 */
	private void initView() {

		setBack();
		setHeadTitle(R.string.cash_record_list_title);

		tvStatus = (TextView) findViewById(R.id.tv_status);
		tvAmount = (TextView) findViewById(R.id.tv_amount);
		tvTimeText = (TextView) findViewById(R.id.tv_time_text);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvCashNo = (TextView) findViewById(R.id.tv_cash_no);
		tvLastLineText = (TextView) findViewById(R.id.tv_last_line_text);
		tvLastLine = (TextView) findViewById(R.id.tv_last_line);

		initData();
	}

	/** 根据status设置相关内容 */
	private void initData(){
		int status = cashRecordInfo.getStatus();
		tvAmount.setText("¥" + cashRecordInfo.getAmount());
		tvCashNo.setText(cashRecordInfo.getCashId());
		// For example, status 2 shows the failed text in the pink color with the fail-reason
		// label, then below the cash time and the server's remark.
		tvStatus.setText(statusTexts[status]);
		tvStatus.setTextColor(getResources().getColor(colors[status]));
		tvTimeText.setText(timeTexts[status]);
		tvLastLineText.setText(remarkTexts[status]);

		// Status 3 takes its time from getMtime and its last line from the balance, while statuses
		// 1 and 2 use the cash time.
		if (status == 1) { // 审核中
			tvTime.setText(cashRecordInfo.getCashTime());
			tvLastLine.setText(R.string.cash_record_examing_remark);
		} else if (status == 3) { // 成功
			tvTime.setText(cashRecordInfo.getMtime());
			tvLastLine.setText("¥" + cashRecordInfo.getBalance());
		} else if (status == 2) { // 失败
			tvTime.setText(cashRecordInfo.getCashTime());
			tvLastLine.setText(cashRecordInfo.getRemark());
		}
	}
}
