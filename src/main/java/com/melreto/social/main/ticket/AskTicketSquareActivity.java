/*
 * Shows a paged, searchable list of ticket requests and can load one request's offers into its
 * row. Every list load goes through httpPost(1) with the shared begin offset and searchWord, and
 * AskSquareTask passes each page to initViewData, which replaces the held rows when begin is 0 and
 * appends them otherwise. Refresh, resume, clearing the search box and the delayed search all
 * reset begin to 0, while load-more sets it to the held row count. The handler given to the
 * adapter takes a row position, stores that row's id and calls httpPost(2), whose reply OfferTask
 * attaches to the row.
 */
package com.melreto.social.main.ticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melreto.social.R;
import com.melreto.social.adapter.AskTicketAdapter;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AskOfferInfo;
import com.melreto.social.bean.AskTicketInfo;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.PullableView.PullToRefreshLayout;
import com.melreto.social.customview.PullableView.PullableListView;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 
 * @Title: AskTicketSquareActivity.java
 * @Description: 求票广场
 */
public class AskTicketSquareActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener {
	private PullToRefreshLayout layout;
	private RelativeLayout layoutEmpty;
	private ImageView imgDel;
	private EditText etSearch;

	private PullableListView lvAskTicket;

	private AskTicketAdapter adapter;

	/**
	 * Rows shown by the adapter. It stays null until a page with rows arrives and then is that
	 * page object itself, so later loads clear and refill this same instance instead of replacing
	 * it.
	 */
	private CustomGroup<AskTicketInfo> list;

	/**
	 * begin is the row offset sent to the server. Every fresh search, refresh or resume sets it
	 * back to 0, and load-more sets it to the number of rows held.
	 */
	private int begin = 0;
	/**
	 * Page size for both the request search and the offer lookup.
	 */
	private int limit = 10;

	/**
	 * OfferTask reads this when its reply arrives, so the offers attach to whichever row was
	 * chosen most recently.
	 */
	private int currentPosition;
	/**
	 * This is the size of the last page received. An empty page turns pull-up off.
	 */
	private int currentLength;
	private String currentId;

	private Handler handler;
	/**
	 * Keyword sent with every search; it is set back to the empty string when the box is cleared.
	 */
	private String searchWord = "";
	private Handler searchHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ask_ticket_square);
		initView();
	}

	/** 初始化view */
	private void initView() {
		setBack();
		setHeadTitle(R.string.ask_ticket_square_title);
		setRightText(R.string.ask_ticket_to_ask);
		layout = (PullToRefreshLayout) findViewById(R.id.layout_refresh);
		layoutEmpty = (RelativeLayout) findViewById(R.id.layout_empty);
		lvAskTicket = (PullableListView) findViewById(R.id.lv_ask_ticket_list);
		etSearch = (EditText) findViewById(R.id.et_search);
		imgDel = (ImageView) findViewById(R.id.img_del);

		imgDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}
		});

		// Pull-up starts off and is turned on only by initViewData, after a page with rows has
		// arrived.
		layout.setOnRefreshListener(this, true);
		lvAskTicket.setPullDown(true);
		lvAskTicket.setPullUp(false);

		// The message's what is read as a list position, and that row's id is kept so httpPost(2)
		// can send it as rid.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				currentPosition = msg.what;
				currentId = list.get(currentPosition).getId();
				httpPost(2);
			}
		};

		// Fires after the typing delay, restarts paging at 0 and searches with whatever searchWord
		// holds at that moment.
		searchHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				begin = 0;
				httpPost(1);
			}
		};

		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the box searches at once with an empty keyword rather than waiting out
				// the delay.
				if (s.length() == 0) {
					imgDel.setVisibility(View.GONE);
					searchWord = "";
					begin = 0;
					httpPost(1);
				} else {
					imgDel.setVisibility(View.VISIBLE);
					searchWord = s.toString();
					// 输入停止1.5秒后再搜索
					searchHandler.removeMessages(1);
					searchHandler.obtainMessage(1);
					// The pending search was removed just before, so each keystroke restarts the
					// wait; typing "ab" quickly sends a single search for "ab".
					searchHandler.sendEmptyMessageDelayed(1, 1500L);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen reloads from the first row, so pages loaded earlier are
		// dropped.
		begin = 0;
		httpPost(1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A search still waiting out its delay is dropped with the screen.
		searchHandler.removeMessages(1);
	}

	/**
	 * http post
	 * 
	 * @param flag
	 *            1搜索求票列表, 2获取报价列表
	 */
	private void httpPost(int flag) {
		RequestParams params = new RequestParams();
		String relativeUrl = "";
		if (flag == 1) {
			params.put("begin", begin);
			params.put("limit", limit);
			params.put("keyWord", searchWord);
			relativeUrl = "request/search";
			ConnectUtil.getRequest(this, relativeUrl, params,
					new AskSquareTask(this, 1, AskTicketInfo.class));
		} else if (flag == 2) {
			params.put("rid", currentId);
			// Offers are always requested from offset 0, so a row gets at most limit (10) of them.
			params.put("begin", 0);
			params.put("limit", limit);
			relativeUrl = "request/response_info";
			ConnectUtil.getRequest(this, relativeUrl, params, new OfferTask(
					this, 1, AskOfferInfo.class));
		}
	}

	/**
	 * @Description 判断隐藏加载页面
	 * @method showPage
	 * @param end
	 *            int (1可以加载下一页,0不能加载下一页)
	 */
	private void showPage(int end) {
		if (end == 1) {
			lvAskTicket.setPullUp(true);
		} else if (end == 0) {
			lvAskTicket.setPullUp(false);
		}
	}

	/**
	 * 
	 * 初始化列表
	 * 
	 * @param end
	 * @param datalist
	 *            列表结果信息
	 */
	private void initViewData(int end, CustomGroup<AskTicketInfo> datalist) {
		// Only a first load that finds no rows takes this branch: the empty view is shown and
		// neither list nor adapter is created.
		if (begin == 0 && datalist.isEmpty() && list == null) {
			currentLength = 0;
			layoutEmpty.setVisibility(View.VISIBLE);
		} else {
			// A page for offset 0 replaces the held rows: the list is cleared in place and
			// refilled by addAll below, so the adapter keeps working on the same instance.
			if (begin < 1) {
				if (list != null) {
					list.clear();
				}
			}

			currentLength = datalist.size();
			if (currentLength == 0) {
				lvAskTicket.setPullUp(false);
			} else {
				lvAskTicket.setPullUp(true);
			}

			// A first search returning 10 rows makes list that page; a load-more with begin 10
			// then appends rows 10 to 19.
			if (list == null) {
				list = datalist;
			} else {
				list.addAll(datalist);
			}

			// A later search that finds nothing leaves list empty but not null, and this check
			// shows the empty view for it.
			if (list == null || list.isEmpty()) {
				layoutEmpty.setVisibility(View.VISIBLE);
			} else {
				layoutEmpty.setVisibility(View.GONE);
			}

			if (adapter == null) {
				adapter = new AskTicketAdapter(this, list, handler);
				lvAskTicket.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		begin = 0;
		httpPost(1);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// With 20 rows held, the next request starts at offset 20. list is set by now, since
		// pull-up is only enabled inside initViewData, which assigns list in the same call.
		begin = list.size();
		httpPost(1);
	}

	@Override
	protected void onHeadRightClick() {
		super.onHeadRightClick();
		// Posting a request needs a login, so a logged-out user is sent to LoginActivity instead.
		if (!BaseMainApp.getInstance().isLogin) {
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
		} else {
			Intent askingTicketIntent = new Intent(this,
					AskingTicketActivity.class);
			startActivity(askingTicketIntent);
		}
	}

	private class OfferTask extends AsyncCallBack<AskOfferInfo> {

		public OfferTask(Context context, int returnType,
				Class<AskOfferInfo> clazz) {
			super(context, returnType, clazz);
		}

		@Override
		public String getLoadingMsg() {
			return AskTicketSquareActivity.this.getString(R.string.submit_tip);
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
		}

		@Override
		protected void resultListCallBack(TaskResult<CustomGroup<AskOfferInfo>> result) {
			super.resultListCallBack(result);
			AskTicketInfo askTicketInfo = list.get(currentPosition);
			CustomGroup<AskOfferInfo> offerInfos = result.getData();
			// The offers are stored on the row object, and notifyDataSetChanged redraws the list
			// with them.
			askTicketInfo.setAskOfferInfos(offerInfos);
			adapter.notifyDataSetChanged();
		}
	}

	private class AskSquareTask extends AsyncCallBack<AskTicketInfo> {

		public AskSquareTask(Context context, int returnType, Class clazz) {
			super(context, returnType, clazz);
		}

		@Override
		protected void resultListCallBack(
				TaskResult<CustomGroup<AskTicketInfo>> result) {
			super.resultListCallBack(result);
			// The refresh layout is finished with 0 here and on a server error, and with 1 on
			// either HTTP failure below.
			layout.loadmoreFinish(0);
			CustomGroup<AskTicketInfo> dataList = result.getData();
			initViewData(result.getEnd(), dataList);
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			layout.loadmoreFinish(0);
			ToastTool.showShort(AskTicketSquareActivity.this.getApplicationContext(),
					R.string.error_unknown);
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
