/*
 * Shows the user's wallet income and expense history as a paged list with pull-to-refresh and
 * pull-up loading. Every load goes through httpPost, which sends the current begin offset and the
 * fixed page size of 10. onResume and onRefresh reset begin to 0, while onLoadMore sets it to the
 * number of rows already held. CollectTask receives each page and hands it to initViewData, which
 * merges it into one shared list bound to a single adapter.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.os.Bundle;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.WalletDetailInfo;
import com.melreto.social.customview.PullableView.PullToRefreshLayout;
import com.melreto.social.customview.PullableView.PullableListView;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @category 我的钱包   收支明细页面
 */
public class MyWalletDetailActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener{
	
	private PullToRefreshLayout layout;
	private PullableListView lvCollection;
	/**
	 * Offset of the first row to request; 0 means reload from the top, which initViewData treats
	 * as a refresh and clears the held rows.
	 */
	private int begin = 0;
	private int limit = 10;
	/**
	 * Row count of the most recent page, or 0 when the very first load returns nothing.
	 */
	private int currentLength;

	/**
	 * Backing list for the adapter; after the first non-empty load the adapter holds this same
	 * object, so later pages are added to it in place and shown through notifyDataSetChanged.
	 */
	private CustomGroup<WalletDetailInfo> list;
	private CommAdapter<WalletDetailInfo> adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_wallet_detail);
		initView();
	}
	
	private void initView() {
		setBack();
		setHeadTitle(R.string.my_wallet_detail_title);
		layout = (PullToRefreshLayout) findViewById(R.id.layout_refresh);
		lvCollection = (PullableListView) findViewById(R.id.lv_wallet_detail_list);
		layout.setOnRefreshListener(this, true);
		lvCollection.setPullDown(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resetting begin makes every return to this page reload from the first row rather than
		// append another page.
		begin = 0;
		httpPost();
	}
	
	private void httpPost() {
		RequestParams params = new RequestParams();
		params.put("uid", BaseMainApp.getInstance().uid);
		params.put("token", BaseMainApp.getInstance().token);
		params.put("begin", begin);
		params.put("limit", limit);
		String relativeUrl = "wallet/user_flows";
		ConnectUtil.getRequest(this, relativeUrl, params,
				new CollectTask(this, 1, WalletDetailInfo.class));
	}
	
	private void showPage(int end) {
		if (end == 1) {
			lvCollection.setPullUp(true);
		} else if (end == 0) {
			lvCollection.setPullUp(false);
		}
	}	
	
	private void initViewData(int end, CustomGroup<WalletDetailInfo> datalist) {
		// A first load that returns nothing builds nothing: no list, no adapter, and the pull-up
		// setting is left untouched.
		if ((begin == 0 && datalist.isEmpty() && list == null)) {
			currentLength = 0;
		} else {
			// begin 0 with an existing list is a refresh, so the old rows are cleared first;
			// without this the refreshed rows would appear twice.
			if (begin == 0 && list != null) {
				// 如果是刷新，清空原数据
				list.clear();
			}
			currentLength = datalist.size();
			// Pull-up stays on after any non-empty page, even a short one, and turns off only when
			// a page comes back empty. For example, pages of 10 and then 3 rows leave it on until
			// a third request returns 0.
			if (currentLength == 0) {
				lvCollection.setPullUp(false);
			} else {
				lvCollection.setPullUp(true);
			}
			if (list == null) {
				// The first page's own list object becomes the backing list.
				list = datalist;
			} else {
				list.addAll(datalist);
			}
			// The adapter is built once around list; later pages only need a refresh notice.
			if (adapter == null) {
				adapter = new CommAdapter<WalletDetailInfo>(
						this, list, R.layout.item_wallet_detail) {
					@Override
					public void convert(CommViewHolder holder, WalletDetailInfo bean) {
						
						holder.setText(R.id.tv_detail_name, bean.getDetail());
						holder.setText(R.id.tv_detail_time, bean.getTime());
						holder.setText(R.id.tv_wallet_detail_tip, bean.getTip());						
					}
				};
				lvCollection.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		begin = 0;
		httpPost();
	}
	
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		begin = list.size();
		httpPost();
	}
	
	private class CollectTask extends AsyncCallBack<WalletDetailInfo> {

		public CollectTask(Context context, int returnType, Class clazz) {
			super(context, returnType, clazz);
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			// Every error path ends the load-more state with 1, and the success path with 0.
			layout.loadmoreFinish(1);
			ToastTool.showShort(MyWalletDetailActivity.this, R.string.error_unknown);
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);
		}

		@Override
		protected void resultListCallBack(
				TaskResult<CustomGroup<WalletDetailInfo>> result) {
			super.resultListCallBack(result);
			layout.loadmoreFinish(0);
			CustomGroup<WalletDetailInfo> dataList = result.getData();
			initViewData(result.getEnd(), dataList);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			layout.loadmoreFinish(1);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			layout.loadmoreFinish(1);
		}
	}

}
