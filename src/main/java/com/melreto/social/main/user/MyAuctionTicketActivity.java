/*
 * Lists the user's auction entries page by page, counts each entry's remaining time down once a
 * second, and sends bids. Requests go through httpPost, whose flag picks the call: 1 loads a page
 * of entries, 3 fetches one entry's first five offers, 4 raises the bid at a fixed price, and 5
 * updates the bid with a step and a top price. The list, adapter and handler are shared; the
 * adapter is given the handler, which turns message codes into those requests or into a per-second
 * redraw. Page replies land in MyAuctionTask, and offer and bid replies land in OfferTask.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.melreto.social.R;
import com.melreto.social.adapter.MyAuctionTicketAdapter;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AuctionOfferInfo;
import com.melreto.social.bean.AuctionSectionInfo;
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
 * @描述: 我的竞拍 页面
 */
public class MyAuctionTicketActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener {

	private PullToRefreshLayout refreshLayout;
	private PullableListView lvMyAuctionTicket;

	private RelativeLayout layoutEmpty;

	private MyAuctionTicketAdapter adapter;

	/**
	 * Adopted from the first page reply and kept as that same object afterwards, because the
	 * adapter holds this reference. Later pages are added to it, and a refresh clears it.
	 */
	private CustomGroup<AuctionSectionInfo> list;

	private CountDownTimer timer;

	/**
	 * Offset and page size for the entry list. begin is 0 on the first load and on refresh, and
	 * equals the row count held when loading more.
	 */
	private int begin = 0;
	private int limit = 10;
	private int currentLength;

	private int offeringPosition; // 记录竞拍加价时，item的位置
	private int checkOfferPosition; // 记录查看出价列表时，item的位置
	private String currentTid; // 记录竞拍出价列表展示时，item的id

	private Context context;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_auction_ticket);

		context = this;

		initView();
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer and dropping queued code 4 messages keeps ticks from reaching the
		// list and its views once the screen is gone.
		timer.cancel();
		handler.removeMessages(4);
		super.onDestroy();
	}

	/** 初始化界面 */
	private void initView() {

		setBack();
		setHeadTitle(R.string.my_auction_ticket_title);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.layout_refresh);
		layoutEmpty = (RelativeLayout) findViewById(R.id.layout_empty);

		lvMyAuctionTicket = (PullableListView) findViewById(R.id.lv_my_auction_ticket);

		refreshLayout.setOnRefreshListener(this, true);
		lvMyAuctionTicket.setPullDown(true);
		lvMyAuctionTicket.setPullUp(false); // 初始不可上拉加载

		// 初始化一个倒计时器
		timer = new CountDownTimer(Integer.MAX_VALUE, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				handler.sendEmptyMessage(4);
			}

			@Override
			public void onFinish() {
			}
		};

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what == 1) { // 查看出价记录

					// Code 1 carries a row position. It is stored as checkOfferPosition, and that
					// row's id becomes the id for the offer list request.
					checkOfferPosition = (Integer) msg.obj;
					AuctionSectionInfo info = list.get(checkOfferPosition);

					currentTid = info.getId();
					httpPost(3);
				} else if (msg.what == 4) { // timer频率更新界面

					// Each tick lowers every entry's duration by 1, so durations count in
					// one-second ticks. After that, only rows on screen are redrawn.
					for (AuctionSectionInfo info : list) {
						info.setDuration(info.getDuration() - 1);
					}

					updateView();

				} else if (msg.what == 5) {
					// Codes 5 and 6 both carry a row position, stored in offeringPosition. Flags 5
					// and 4 read it, and OfferTask reads it again when the bid answer arrives.
					offeringPosition = (Integer) msg.obj;
					// 更新出价
					httpPost(5);

				} else if (msg.what == 6) {

					offeringPosition = (Integer) msg.obj;
					// 立即加价
					httpPost(4);
				}
			}
		};

		httpPost(1); // 加载竞拍列表
	}

	/** timer频率更新内容 */
	private void updateView() {

		for (int i = 0; i < list.size(); i++) {

			// List index i maps to child i minus the first visible position. For example, with
			// first visible 3, entry 5 is child 2; entries above the screen give a negative offset
			// and are skipped.
			int visibleLastIndex = lvMyAuctionTicket
					.getFirstVisiblePosition();
			int indexOffset = i - visibleLastIndex;
			if (indexOffset >= 0) {
				View item = lvMyAuctionTicket.getChildAt(indexOffset);

				adapter.updateView(item, i);
			}
		}
	}

	/** 联网方法 */
	private void httpPost(int flag) {

		// 请求网络前都要填充参数
		RequestParams params = new RequestParams();

		String url = null;

		if (flag == 1) { // 获取竞拍列表

			url = "ticket/my_auction";
			// The uid and token come from the app singleton and go with every call here except the
			// offer list fetch.
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("limit", limit);
			params.put("begin", begin);

			ConnectUtil
					.getRequest(context, url, params, new MyAuctionTask(
							context, 1,
							AuctionSectionInfo.class));

		} else if (flag == 3) { // 点击查看

			params.put("id", currentTid);
			params.put("begin", 0);
			params.put("limit", 5);

			url = "ticket/auction_info";

			ConnectUtil.getRequest(context, url, params, new OfferTask(context,
					1, AuctionOfferInfo.class));
		} else if (flag == 4) { // 点击立即加价

			AuctionSectionInfo info = list.get(offeringPosition);

			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);

			params.put("tid", info.getId());
			// Type 0 sends a fixed price. Flag 5 sends type 2 with a step and a high price
			// instead, and both post to ticket/auction.
			params.put("type", 0);
			params.put("price", info.getOfferPrice());

			url = "ticket/auction";

			ConnectUtil.postRequest(context, url, params, new OfferTask(context,
					3, AuctionOfferInfo.class));
		} else if (flag == 5) { // 更新出价

			AuctionSectionInfo info = list.get(offeringPosition);

			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);

			params.put("tid", info.getId());
			params.put("type", 2);
			params.put("step", info.getOfferPriceStep());
			params.put("hiPrice", info.getOfferPriceMax());

			url = "ticket/auction";

			ConnectUtil.postRequest(context, url, params, new OfferTask(context,
					3, AuctionOfferInfo.class));
		}
	}

	/** 根据end判断已到最后一页 */
	private void showPage(int end) {
		// An end of 1 turns pulling up for more on, 0 turns it off, and any other value leaves it
		// as it is.
		if (end == 1) {
			// 可以上拉加载更多
			lvMyAuctionTicket.setPullUp(true);
		} else if (end == 0) {
			lvMyAuctionTicket.setPullUp(false);
		}
	}

	/** 将加载出来的数据进行填充 */
	private void initAuctionData(int end, CustomGroup<AuctionSectionInfo> currentList) {

		// 如果是在第一页并且数据为空，就显示空布局
		if (begin == 0 && currentList.isEmpty() && list == null) {
			// The empty layout shows only while no list has ever been held. A refresh that returns
			// nothing clears the rows below but leaves this layout hidden.
			currentLength = 0;
			layoutEmpty.setVisibility(View.VISIBLE);
		} else {
			layoutEmpty.setVisibility(View.GONE);

			// 如果是第一页并且已有数据，就清空旧数据
			if (begin < 1 && list != null) {
				list.clear();
			}

			currentLength = currentList.size();

			// An empty page turns loading more off and a non-empty one turns it on, so the end is
			// only found by one more pull-up that brings nothing.
			if (currentLength == 0) {
				lvMyAuctionTicket.setPullUp(false);
			} else {
				lvMyAuctionTicket.setPullUp(true);
			}

			if (list == null) {
				list = currentList;
			} else {
				list.addAll(currentList);
			}

			// The adapter and the countdown start once, with the first list that arrives. After
			// that the shared list changes in place and the adapter is notified.
			if (adapter == null) {
				adapter = new MyAuctionTicketAdapter(context, list, handler);
				lvMyAuctionTicket.setAdapter(adapter);
				// 启动定时器
				timer.start();
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Resetting begin to 0 makes initAuctionData clear the held rows before adding the fresh
		// first page.
		begin = 0;
		httpPost(1);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The next offset is the number of rows held. For example, a first page of 10 rows gives
		// 10, and a failed request does not move it.
		begin = list.size();
		httpPost(1);
	}

	// 网络处理类

	/** 竞拍列表 */
	private class MyAuctionTask extends AsyncCallBack<AuctionSectionInfo> {

		public MyAuctionTask(Context context, int returnType, Class _class) {
			super(context, returnType, _class);
		}

		@Override
		protected void resultListCallBack(
				TaskResult<CustomGroup<AuctionSectionInfo>> result) {
			super.resultListCallBack(result);
			// Success ends the spinner with 0; the error and failure handlers end it with 1.
			refreshLayout.loadmoreFinish(0);
			CustomGroup<AuctionSectionInfo> currentList = result.getData();
			initAuctionData(result.getEnd(), currentList);
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			refreshLayout.loadmoreFinish(1);
			ToastTool.showShort(MyAuctionTicketActivity.this.context, R.string.error_unknown);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			refreshLayout.loadmoreFinish(1);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			refreshLayout.loadmoreFinish(1);
		}
	}

	/** 价格列表 */
	private class OfferTask extends AsyncCallBack<AuctionOfferInfo> {

		public OfferTask(Context context, int returnType, Class<AuctionOfferInfo> _class) {
			super(context, returnType, _class);
		}

		@Override
		public String getLoadingMsg() {
			// Text supplied as the loading message while an offer or bid request runs.
			return getString(R.string.submit_tip);
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);

			// 加价或更新出价成功后，重置出价状态，并刷新该item的出价记录
			AuctionSectionInfo auctionSectionInfo = list.get(offeringPosition);

			auctionSectionInfo.setIsOffering(false);
			auctionSectionInfo.setOfferPrice(0);
			auctionSectionInfo.setOfferPriceMax(0);
			auctionSectionInfo.setOfferPriceStep(0);
			auctionSectionInfo.setIsCheckedOther(false);

			Message msg = new Message();
			msg.what = 1;
			msg.obj = offeringPosition;
			handler.sendMessage(msg);

			adapter.notifyDataSetChanged();
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);

			// Codes 2120 to 2124 each pick their own message string, and any other code shows the
			// generic unknown error.
			if (ret == 2120) {
				ToastTool.showShort(MyAuctionTicketActivity.this.context,
						getString(R.string.offer_ticket_not_found));
			} else if (ret == 2121) {
				ToastTool.showShort(MyAuctionTicketActivity.this.context,
						getString(R.string.offer_ticket_out_of_date));
			} else if (ret == 2122) {
				ToastTool.showShort(MyAuctionTicketActivity.this.context,
						getString(R.string.offer_lesson_learn_current_price));
			} else if (ret == 2123) {
				ToastTool.showShort(MyAuctionTicketActivity.this.context,
						getString(R.string.offer_max_wrong));
			} else if (ret == 2124) {
				ToastTool.showShort(MyAuctionTicketActivity.this.context, getString(R.string.offer_has_join));
			} else {
				ToastTool.showShort(MyAuctionTicketActivity.this.context, R.string.error_unknown);
			}
		}

		@Override
		protected void resultListCallBack(
				TaskResult<CustomGroup<AuctionOfferInfo>> result) {
			super.resultListCallBack(result);

			// The offers belong to the row that message 1 stored in checkOfferPosition, and they
			// replace that row's offer list.
			AuctionSectionInfo auctionSectionInfo = list.get(checkOfferPosition);
			CustomGroup<AuctionOfferInfo> offerInfos = result.getData();
			auctionSectionInfo.setAuctionOfferInfos(offerInfos);

			adapter.notifyDataSetChanged();
		}
	}
}
