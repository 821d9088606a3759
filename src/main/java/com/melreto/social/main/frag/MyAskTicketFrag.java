/*
 * Shows the current user's submitted ticket requests in a pull-to-refresh list and lets single
 * rows be cancelled. Resuming the fragment or pulling down resets the offset and fetches the first
 * page, while pulling up fetches from the current list size. Every reply goes through MyAskTask:
 * list replies reach initViewData, which replaces or appends rows and binds the adapter. The
 * adapter gets the handler, and a message whose what is a row position sends a cancel request for
 * that row's id; on success the row's status becomes 5 in place.
 */
package com.melreto.social.main.frag;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melreto.social.R;
import com.melreto.social.adapter.MyAskTicketAdapter;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AskTicketInfo;
import com.melreto.social.bean.CustomGroup;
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
 *  已提交记录
 */
public class MyAskTicketFrag extends Fragment implements PullToRefreshLayout.OnRefreshListener {

	private Context context;
	private View view;
	private PullToRefreshLayout layout;
	private PullableListView lvMyAsk;
	private RelativeLayout layoutEmpty;
	private MyAskTicketAdapter adapter;
	private CustomGroup<AskTicketInfo> list;
	/**
	 * Page size sent as limit; begin is the item offset sent with each fetch.
	 */
	private int limit = 10;
	private int begin = 0;
	/**
	 * Set to the size of the last page received, or 0 when the empty view is shown.
	 */
	private int currentLength;
	private Handler handler;
	/**
	 * Position and id of the row being cancelled, kept until the reply arrives, when
	 * resultCallBack uses the position again to mark that row.
	 */
	private int cancelingPosition;
	private String cancelingId;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_my_ask_ticket, container, false);
		initView();
		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	private void initView() {
		layout = (PullToRefreshLayout) view.findViewById(R.id.layout_refresh);
		lvMyAsk = (PullableListView) view.findViewById(R.id.lv_my_response_list);
		layout.setOnRefreshListener(this, true);
		layoutEmpty = (RelativeLayout) view.findViewById(R.id.layout_empty);
		// Pull-up stays off until a non-empty page arrives and initViewData turns it on.
		lvMyAsk.setPullDown(true);
		lvMyAsk.setPullUp(false);

		// msg.what 为要取消的条目位置
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				cancelingPosition = msg.what;
				// The position indexes list, so a cancel message needs a loaded list.
				cancelingId = list.get(cancelingPosition).getId();
				httpPost(2);
			}
		};
	}

	/**
	 * flag 1: 获取我提交的问票; flag 2: 取消问票
	 */
	private void httpPost(int flag) {
		RequestParams params = new RequestParams();
		String relativeUrl;
		if (flag == 1) {
			relativeUrl = "request/my_request";
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("begin", begin);
			params.put("limit", limit);
			ConnectUtil.getRequest(context, relativeUrl, params,
					new MyAskTask(context, 1, AskTicketInfo.class));

		} else if (flag == 2) {
			relativeUrl = "request/req_cancel";
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("rid", cancelingId);
			ConnectUtil.postRequest(context, relativeUrl, params,
					new MyAskTask(context, 3, AskTicketInfo.class));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the fragment reloads from the first item.
		begin = 0;
		httpPost(1);
	}

	/**
	 * end 1 enables pull-up, 0 disables it, and any other value leaves it as it is.
	 */
	private void showPage(int end) {
		if (end == 1) {
			lvMyAsk.setPullUp(true);
		} else if (end == 0) {
			lvMyAsk.setPullUp(false);
		}
	}

	/**
	 * 设置ui
	 */
	private void initViewData(int end, CustomGroup<AskTicketInfo> datalist) {
		// The empty view appears only when the first page is empty and no list has been created
		// yet. If a list already exists, an empty first page clears it and shows an empty list
		// instead.
		if (begin == 0 && datalist.isEmpty() && list == null) {
            currentLength = 0;
            layoutEmpty.setVisibility(View.VISIBLE);
        } else {
            layoutEmpty.setVisibility(View.GONE);
            // A first-page result (begin 0) replaces the rows rather than appending to them.
            if (begin < 1 && list != null) list.clear();
            currentLength = datalist.size();
            if (currentLength == 0) {
                lvMyAsk.setPullUp(false);
            } else {
                lvMyAsk.setPullUp(true);
            }
            if (list == null) {
                // The first page's list becomes the shared backing list, so the adapter sees later
                // clear and addAll calls after notifyDataSetChanged.
                list = datalist;
            } else {
                list.addAll(datalist);
            }

            if (adapter == null) {
                // Passing the handler lets the adapter's rows post cancel messages.
                adapter = new MyAskTicketAdapter(context, list, handler);
                lvMyAsk.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		begin = 0;
		httpPost(1);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Paging is by item count. For example, a first page of 10 items makes the next request
		// start at 10, and a failed request does not move it.
		begin = list.size();
		httpPost(1);
	}

	private class MyAskTask extends AsyncCallBack<AskTicketInfo> {

		public MyAskTask(Context context, int returnType, Class clazz) {
			super(context, returnType, clazz);
		}

		@Override
		protected void resultListCallBack(TaskResult<CustomGroup<AskTicketInfo>> result) {
			super.resultListCallBack(result);
			// Success ends the load-more state with 0; the error paths below pass 1.
			layout.loadmoreFinish(0);
			initViewData(result.getEnd(), result.getData());
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);
			// The cancelled row is marked locally with status 5 without refetching the page.
			list.get(cancelingPosition).setStatus(5);
			adapter.notifyDataSetChanged();
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			layout.loadmoreFinish(1);
			// Return code 2100 gets a specific cancel-error message; every other code gets the
			// generic one.
			if (ret == 2100) {
				//状态错误
				ToastTool.showShort(context, R.string.ask_response_error_cancel);
			} else {
				ToastTool.showShort(context, R.string.error_unknown);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			layout.loadmoreFinish(1);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			layout.loadmoreFinish(1);
		}
	}
}
