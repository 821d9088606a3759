/*
 * Loads the user's withdrawal records ten at a time from wallet/cash_list and shows each with its
 * time, amount and a colored status label. Scrolling to the last row asks for the next page, and
 * tapping a row opens MyCashRecordDetailActivity with that record. begin and currentLength carry
 * the paging state between the scroll listener and the reply handler.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CashRecordInfo;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @描述: 我的提现列表页面
 */
public class MyCashRecordListActivity extends BaseActivity {

	/**
	 * Status labels from a string array, indexed by the record's status just like colors below.
	 */
	private String[] cashStatus;

	private ListView lvCashRecord;

	private int begin = 0;
	private int limit = 10;
	private int currentLength;

	private int[] colors = { 0, R.color.theme_yellow,
			R.color.theme_pink, R.color.theme_green };

	private CommAdapter<CashRecordInfo> adapter;

	private CustomGroup<CashRecordInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cash_list);
		initView();
	}

	/** 初始化界面 */
	private void initView() {

		cashStatus = getResources().getStringArray(R.array.cash_status);

		setBack();
		setHeadTitle(R.string.cash_record_list_title);
		lvCashRecord = (ListView) findViewById(R.id.lv_cash_list);

		lvCashRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent(MyCashRecordListActivity.this, MyCashRecordDetailActivity.class);
				// The record is sent under data, the key the detail screen reads it back from.
				intent.putExtra("data", (Serializable) list.get(position));
				startActivity(intent);
			}
		});

		lvCashRecord.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, first visible 5 with 5 visible rows gives 10, equal to 10 total, so
				// the last row is on screen.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount
						&& currentLength > 0) {
					// The offset moves forward by the last page's size. currentLength is 0 until
					// that page's answer comes, and after an empty page, so this stops meanwhile.
					begin += currentLength;
					currentLength = 0;
					httpPost();
				}
			}
		});

		// The first request uses begin 0. Later requests come only from the scroll listener.
		httpPost();
	}

	/** 联网获取列表数据 */
	private void httpPost() {

		RequestParams params = new RequestParams();

		params.put("uid", BaseMainApp.getInstance().uid);
		params.put("token", BaseMainApp.getInstance().token);

		params.put("begin", begin);
		params.put("limit", limit);

		String url = "wallet/cash_list";

		ConnectUtil.getRequest(this, url, params, new CashTask(this,
				1, CashRecordInfo.class));

	}

	private void initViewData(int end, CustomGroup<CashRecordInfo> datalist) {

		// 如果是在第一页并且数据为空，就不做填充
		if (begin == 0 && datalist.isEmpty() && list == null) {
			// An empty first reply creates no list and no adapter, and a currentLength of 0 keeps
			// scrolling from asking again.
			currentLength = 0;

		} else {

			// A reply for offset 0 replaces the held rows instead of adding to them.
			if (begin == 0 && list != null) {
				list.clear();
			}

			// For example, a page of 7 rows sets currentLength to 7, so the next bottom scroll
			// asks from begin + 7.
			currentLength = datalist.size();
			if (list == null) {
				list = datalist;
			} else {
				list.addAll(datalist);
			}

			// The adapter is made once around the held list. Later pages are added to that same
			// list object, and then notifyDataSetChanged redraws.
			if (adapter == null) {
				adapter = new CommAdapter<CashRecordInfo>(this, list,
						R.layout.item_cash_list) {

					@Override
					public void convert(CommViewHolder holder, CashRecordInfo item) {
						int status = item.getStatus();
						TextView tvStatus = (TextView) holder
								.getView(R.id.tv_status);
						holder.setText(R.id.tv_time, item.getCashTime());
						holder.setText(R.id.tv_amount, "¥" + item.getAmount());
						tvStatus.setText(cashStatus[status]);
						tvStatus.setTextColor(getResources().getColor(
								colors[status]));
					}
				};

				lvCashRecord.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	// 网络请求处理类

	private class CashTask extends AsyncCallBack<CashRecordInfo> {

		public CashTask(Context context, int returnType, Class _class) {
			super(context, returnType, _class);
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);

		}

		@Override
		protected void resultListCallBack(
				TaskResult<CustomGroup<CashRecordInfo>> result) {
			super.resultListCallBack(result);
			// Each list reply is handed to initViewData with its rows.
			initViewData(result.getEnd(), result.getData());
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			// An error only shows a toast. currentLength stays 0, so further scrolls to the bottom
			// send no request.
			super.resultErrorCallBack(ret);
			ToastTool.showShort(MyCashRecordListActivity.this,
					R.string.error_unknown);
		}
	}

}
