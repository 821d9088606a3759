/*
 * Shows the auction tickets for one show as a tag-filtered, paged list with a live countdown, and
 * runs the bid, buy-now and deposit-check requests for each row. Loading first fetches the tags,
 * builds a single-choice tag row, and checking the first tag loads page 0 of tickets into a list
 * that the adapter holds by reference. Row actions come in as Handler messages carrying a row
 * index; they set position fields and call httpPost, whose callback classes read those same fields
 * back. A one-second timer posts tick messages that decrement every row's duration and redraw only
 * the visible rows.
 */
package com.melreto.social.main.frag;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.SelectAuctionAdapter;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AuctionOfferInfo;
import com.melreto.social.bean.AuctionSectionInfo;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.ShowDetailInfo;
import com.melreto.social.customview.FlowLayout;
import com.melreto.social.customview.PullableView.PullToRefreshLayout;
import com.melreto.social.customview.PullableView.PullableListView;
import com.melreto.social.main.ticket.OrderConfigActivity;
import com.melreto.social.main.ticket.SubmitBondActivity;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买演出票拍卖票Frag
 * 
 */
public class BuyAuctionTicketFrag extends Fragment implements
		PullToRefreshLayout.OnRefreshListener {

	/**
	 * Finishes each ticket-list load with loadmoreFinish(0) on success and loadmoreFinish(1) on an
	 * error or failure.
	 */
	private PullToRefreshLayout refreshLayout;
	private PullableListView lvAuctionTicket;

	private Context context;
	private View view;
	private AlertDialog dialog;

	private FlowLayout myTabLayout;
	/**
	 * The adapter is built over this same list object, so later pages must be changed in place
	 * with clear and addAll; assigning a new list would leave the adapter showing the old one.
	 */
	private CustomGroup<AuctionSectionInfo> auctionSectionInfos = new CustomGroup<AuctionSectionInfo>();// 分区list

	// 网络请求参数
	private String id, selectedTags;
	/**
	 * Paging offset and page size for the ticket list; begin is 0 for a first load or refresh,
	 * otherwise the number of rows already held.
	 */
	private int begin = 0, limit = 10;
	/**
	 * Each flow keeps its own row index (bid history, buy now, start bidding, bid submit), so a
	 * reply to one flow still reads the row it was started for after another flow has begun.
	 */
	private int currentPosition, buyNowPosition, offerPosition, offeringPosition;
	private String currentTid;
	private String buyNowId, offerTid;
	/**
	 * Written by the offer dialog's submit button from the typed amounts.
	 */
	private int offerPrice, offerPriceStep, offerPriceMax;

	private SelectAuctionAdapter adapter;

	private ShowDetailInfo detailInfo;

	// 出价方式 0 未选 1 直接竞价 2 自动竞价
	private int selectedType;

	/**
	 * Runs for Integer.MAX_VALUE milliseconds, so in practice it ticks once a second until
	 * onDestroyView cancels it.
	 */
	private CountDownTimer timer;
	/**
	 * Created in initView; message 4 is the countdown tick, and the other codes carry a row
	 * position in obj.
	 */
	private Handler handler;

	// 判断tags初始化是否完成
	private boolean hasInitTags;
	/**
	 * Size of the most recent page, or 0 when the else branch of initAuctionData runs.
	 */
	private int currentLength;
	private boolean canPullUp = false;
	/**
	 * Tag texts in the same order as the buttons in myTabLayout, so the index captured by each
	 * button's listener picks both its text and its view.
	 */
	private List<String> list;
	/**
	 * Shared by showEnsureDialog and showSelectDialog; each call replaces the reference with a new
	 * dialog.
	 */
	private AlertDialog ensureDialog;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must be inflated before initView, which finds every child view through this
		// field.
		view = inflater.inflate(R.layout.frag_buy_auction_ticket, container,
				false);

		initView();
		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onDestroyView() {
		// Stops the ticks, then drops any tick already queued, so no message 4 reaches updateView
		// after the list view is gone; both objects exist only once onCreateView has run.
		timer.cancel();
		handler.removeMessages(4);
		super.onDestroyView();
	}

	private void initView() {
		// The arguments must hold a ShowDetailInfo under "platform"; its id is sent as "id" by
		// flags 1 and 2.
		detailInfo = (ShowDetailInfo) getArguments()
				.getSerializable("platform");
		id = detailInfo.getId();

		refreshLayout = ((PullToRefreshLayout) view
				.findViewById(R.id.layout_refresh));
		lvAuctionTicket = (PullableListView) view
				.findViewById(R.id.lv_auction_ticket);

		refreshLayout.setOnRefreshListener(this, true);

		// Pull-up stays off until initAuctionData receives a non-empty page.
		lvAuctionTicket.setPullDown(true);
		lvAuctionTicket.setPullUp(false);

		myTabLayout = (FlowLayout) view
				.findViewById(R.id.flow_layout_auction_head);

		// Messages 1, 2, 3, 5 and 6 are routed to httpPost flags 3, 7, 6, 5 and 4. OfferTask posts
		// message 1 itself; the adapter gets this handler when it is built in initAuctionData.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					// 查看竞价情况
					currentPosition = (int) msg.obj;
					AuctionSectionInfo info = auctionSectionInfos
							.get(currentPosition);
					currentTid = info.getId();
					httpPost(3);
				} else if (msg.what == 2) {
					// 去竞价呀
					offerPosition = (int) msg.obj;
					AuctionSectionInfo info2 = auctionSectionInfos
							.get(offerPosition);
					offerTid = info2.getId();
					// 查看是否交过保证金
					httpPost(7);
				} else if (msg.what == 3) {
					// 一口价购买
					buyNowPosition = (int) msg.obj;
					AuctionSectionInfo info3 = auctionSectionInfos
							.get(buyNowPosition);
					buyNowId = info3.getId();
					httpPost(6);
				} else if (msg.what == 4) {
					// 每秒倒计时 duration--
					int duration = 0;
					// Each tick lowers every row's duration by one, e.g. 60 becomes 59, before the
					// visible rows are redrawn.
					for (AuctionSectionInfo info4 : auctionSectionInfos) {
						duration = info4.getDuration();
						duration--;
						info4.setDuration(duration);
					}
					updateView();
				} else if (msg.what == 5) {
					// 自动竞价
					offeringPosition = (int) msg.obj;
					httpPost(5);
				} else if (msg.what == 6) {
					// 直接竞价
					offeringPosition = (int) msg.obj;
					httpPost(4);
				}
			}
		};
		// Ticks are passed through the handler, so the duration change and redraw happen in
		// handleMessage rather than in the timer callback.
		timer = new CountDownTimer(Integer.MAX_VALUE, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				handler.sendEmptyMessage(4);
			}

			@Override
			public void onFinish() {

			}
		};
		// The fragment object, and its adapter field, can outlive its view; when the view is built
		// again the existing adapter is attached to the new list and the countdown is started
		// again.
		if (adapter != null) {
			lvAuctionTicket.setAdapter(adapter);
			timer.start();
		}
		// Loads the tag list first; the tickets are requested only after a tag gets checked in
		// initTagsData.
		httpPost(1);
	}

	private void updateView() {
		// Redraws only through adapter.updateView on child views, without notifyDataSetChanged.
		// Row i maps to child i minus the first visible position, e.g. first visible 3 and i 5
		// gives child 2; rows above the first visible one are skipped.
		for (int i = 0; i < auctionSectionInfos.size(); i++) {
			int visibleFirstPosi = lvAuctionTicket.getFirstVisiblePosition();

			// 计算所显示的下标与其对应的view
			if (i - visibleFirstPosi >= 0) {
				View item = lvAuctionTicket.getChildAt(i - visibleFirstPosi);
				adapter.updateView(item, i);
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 刷新
		if (hasInitTags) {
			begin = 0;
			httpPost(2);
		}
	}

	/**
	 * Flags 1 and 2 load the tags and the ticket page through PlatformTask; 3, 4 and 5 are bid
	 * history, direct bid and auto bid through OfferTask; 6 and 7 are the deposit check through
	 * BondTask for buy now and start bidding.
	 */
	private void httpPost(int flag) {
		RequestParams params = new RequestParams();
		String url = null;

		if (flag == 1) {
			url = "perform/index";
			params.put("id", id);
			params.put("type", 1);
			ConnectUtil.getRequest(context, url, params, new PlatformTask(
					context, 3, AutoType.class));
		} else if (flag == 2) {
			params.put("id", id);
			params.put("type", 2);
			// selectedTags holds the single text of the checked tag button.
			params.put("tags", selectedTags);
			params.put("begin", begin);
			params.put("limit", limit);
			url = "ticket/tickets";
			ConnectUtil.getRequest(context, url, params, new PlatformTask(
					context, 1, AuctionSectionInfo.class));
		} else if (flag == 3) {
			// 竞价情况
			params.put("id", currentTid);
			// Bid history always asks for only the first 10 entries, whatever the ticket list's
			// paging is.
			params.put("begin", 0);
			params.put("limit", 10);
			url = "ticket/auction_info";
			ConnectUtil.getRequest(context, url, params, new OfferTask(context,
					1, AuctionOfferInfo.class));
		} else if (flag == 4) {
			// 直接竞价
			AuctionSectionInfo info = auctionSectionInfos.get(offeringPosition);
			// Builds the direct bid from the row at offeringPosition and that row's stored offer
			// price, with type 0.
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("tid", info.getId());
			params.put("type", 0);
			params.put("price", info.getOfferPrice());

			url = "ticket/auction";
			ConnectUtil.postRequest(context, url, params, new OfferTask(
					context, 3, AuctionOfferInfo.class));

		} else if (flag == 5) {
			// 自动竞价
			AuctionSectionInfo info = auctionSectionInfos.get(offeringPosition);
			// An auto bid sends type 2 together with the row's stored step and ceiling price
			// instead of a single price.
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("tid", info.getId());
			params.put("type", 2);
			params.put("step", info.getOfferPriceStep());
			params.put("hiPrice", info.getOfferPriceMax());

			url = "ticket/auction";
			ConnectUtil.postRequest(context, url, params, new OfferTask(
					context, 3, AuctionOfferInfo.class));
		} else if (flag == 6) {
			// 一口价-查询保证金
			url = "pay/is_gurantee";
			// Both deposit checks call the same endpoint; only the ticket id and the flag passed
			// to BondTask differ.
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("tid", buyNowId);

			ConnectUtil.getRequest(context, url, params, new BondTask(flag,
					context, 3, AutoType.class));
		} else if (flag == 7) {
			// 去竞价
			url = "pay/is_gurantee";
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("tid", offerTid);

			ConnectUtil.getRequest(context, url, params, new BondTask(flag,
					context, 3, AutoType.class));
		}
	}

	/**
	 * 网络请求
	 */
	private class PlatformTask extends AsyncCallBack<AuctionSectionInfo> {

		public PlatformTask(Context context, int returnType,
				@SuppressWarnings("rawtypes") Class clazz) {
			super(context, returnType, clazz);
		}

		@Override
		public String getLoadingMsg() {
			return getString(R.string.submit_tip);
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			// The page reply carries a "tags" array; a missing key throws JSONException and is
			// only printed, so no tags and no tickets are loaded.
			super.resultCallBack(result);
			try {
				JSONArray jsonArray = result.getJSONArray("tags");
				initTagsData(jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void resultListCallBack(
				TaskResult<CustomGroup<AuctionSectionInfo>> result) {
			super.resultListCallBack(result);
			// Stops the load-more indicator before the rows are merged, on every successful reply.
			refreshLayout.loadmoreFinish(0);
			initAuctionData(result.getEnd(), result.getData());
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			refreshLayout.loadmoreFinish(1);
			// Error replies show a generic toast and leave the list as it was.
			ToastTool.showShort(context, R.string.error_unknown);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			refreshLayout.loadmoreFinish(1);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			refreshLayout.loadmoreFinish(1);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Refresh starts again from offset 0, so initAuctionData clears the list before adding the
		// new page.
		begin = 0;
		httpPost(2);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The next offset is the number of rows held. For example, begin 0 with 10 rows returned
		// makes the next request start at 10, and a failed request does not move it.
		begin = auctionSectionInfos.size();
		httpPost(2);
	}

	private void initOrUpdateSelectedTags() {
		// Joins the text of each checked child with "|" and trims the final separator, e.g.
		// checked A and C give "A|C"; with nothing checked the result stays empty.
		selectedTags = "";
		for (int i = 0; i < myTabLayout.getChildCount(); i++) {
			CheckBox cbox = (CheckBox) myTabLayout.getChildAt(i);
			if (cbox.isChecked()) {
				selectedTags += cbox.getText() + "|";
			}
		}
		if (!BasicTool.isEmpty(selectedTags)) {
			selectedTags = selectedTags.substring(0, selectedTags.length() - 1);
		}
	}

	private void initTagsData(JSONArray jsonArray) throws JSONException {
		// With a null or empty array the method returns before hasInitTags is set, so onResume
		// never reloads the list.
		if (jsonArray == null || jsonArray.length() < 1) {
			return;
		}
		list = new ArrayList<String>();
		for (int i = 0; i < jsonArray.length(); i++) {
			list.add(jsonArray.getString(i));
		}
		// Drops buttons from an earlier reply so a repeated tag load does not add duplicates.
		myTabLayout.removeAllViews();
		// radio button 的形式
		myTabLayout.setChildPadding(DensityUtils.dp2px(context, 20),
				DensityUtils.dp2px(context, 2));
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < list.size(); i++) {
			// k fixes this loop's index for the listener, which runs later.
			final int k = i;
			RadioButton rbSection = (RadioButton) inflater.inflate(
					R.layout.item_radio_button, null);
			rbSection.setText(list.get(i));
			myTabLayout.addView(rbSection);
			rbSection
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// The buttons sit in a FlowLayout rather than a RadioGroup, so
							// checking one unchecks all the others by hand; those unchecks reach
							// the other listeners with isChecked false and do nothing.
							if (isChecked) {
								for (int j = 0; j < list.size(); j++) {
									if (j != k) {
										((RadioButton) myTabLayout
												.getChildAt(j))
												.setChecked(false);
									}
								}
								selectedTags = list.get(k);
								begin = 0;
								httpPost(2);
							}
						}
					});
		}
		// Checking the first button fires its listener, which sets selectedTags to the first tag
		// and loads page 0; that listener is what starts the first ticket load.
		RadioButton radioButton = (RadioButton) myTabLayout.getChildAt(0);
		radioButton.setChecked(true);
		hasInitTags = true;
	}

	private void showPage(int end) {
		// end 1 turns pull-up on and end 0 turns it off; any other value leaves it unchanged.
		if (end == 1) {
			lvAuctionTicket.setPullUp(true);
		} else if (end == 0) {
			lvAuctionTicket.setPullUp(false);
		}
	}

	private void initAuctionData(int end,
			CustomGroup<AuctionSectionInfo> customGroup) {
		// Merges one page of tickets into the shared list and creates the adapter on the first
		// page.
		if (begin != 0 || !customGroup.isEmpty()
				|| auctionSectionInfos != null) {
			// begin 0 means a first load or refresh, so old rows are cleared, e.g. 10 held and 8
			// returned leaves 8; with begin 10 the page is appended, giving 18.
			if (begin < 1 && auctionSectionInfos != null) {
				auctionSectionInfos.clear();
			}
			// currentLength is the size of this page. An empty page turns off pull-up and leaves
			// begin unchanged on the next load.
			currentLength = customGroup.size();
			if (currentLength == 0) {
				lvAuctionTicket.setPullUp(false);
			} else {
				lvAuctionTicket.setPullUp(true);
			}
			// Appending to the existing list keeps the adapter's reference valid.
			if (auctionSectionInfos == null) {
				auctionSectionInfos = customGroup;
			} else {
				auctionSectionInfos.addAll(customGroup);
			}

			if (adapter == null) {
				// 第一次
				adapter = new SelectAuctionAdapter(context, detailInfo,
						auctionSectionInfos, handler);
				lvAuctionTicket.setAdapter(adapter);
				// The timer is started here with the first adapter, or in initView when a
				// recreated view reuses it. Later loads just notify the adapter.
				timer.start();
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			currentLength = 0;
		}
	}

	private class OfferTask extends AsyncCallBack<AuctionOfferInfo> {

		public OfferTask(Context context, int returnType,
				Class<AuctionOfferInfo> clazz) {
			super(context, returnType, clazz);
		}

		@Override
		public String getLoadingMsg() {
			return getString(R.string.submit_tip);
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			// Runs when a direct or auto bid succeeds: the row's bid inputs are reset and its
			// history is fetched again.
			super.resultCallBack(result);
			// 自动竞价和直接竞价成功 回调 此时要刷新竞价情况
			AuctionSectionInfo info = auctionSectionInfos
					.get(offeringPosition);

			info.setIsOffering(false);
			info.setOfferPrice(0);
			info.setOfferPriceMax(0);
			info.setOfferPriceStep(0);
			info.setIsCheckedOther(false);

			// Message 1 makes the handler set currentPosition to this row and call httpPost(3),
			// whose reply comes back to resultListCallBack.
			Message msg = new Message();
			msg.what = 1;
			msg.obj = offeringPosition;
			handler.sendMessage(msg);
			adapter.notifyDataSetChanged();
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			// Each known server code shows its own message string; any other code shows the
			// generic error toast.
			if (ret == 2120) {
				ToastTool.showShort(context,
						getString(R.string.offer_ticket_not_found));
			} else if (ret == 2121) {
				ToastTool.showShort(context,
						getString(R.string.offer_ticket_out_of_date));
			} else if (ret == 2122) {
				ToastTool.showShort(context,
						getString(R.string.offer_lesson_learn_current_price));
			} else if (ret == 2123) {
				ToastTool.showShort(context,
						getString(R.string.offer_max_wrong));
			} else if (ret == 2124) {
				ToastTool
						.showShort(context, getString(R.string.offer_has_join));
			} else {
				ToastTool.showShort(context, R.string.error_unknown);
			}
		}

		@Override
		protected void resultListCallBack(
				TaskResult<CustomGroup<AuctionOfferInfo>> result) {
			super.resultListCallBack(result);
			// Handles the bid-history reply from flag 3, so currentPosition names the row it
			// belongs to.
			AuctionSectionInfo auctionSectionInfo = auctionSectionInfos
					.get(currentPosition);
			CustomGroup<AuctionOfferInfo> offerInfos = result.getData();
			auctionSectionInfo.setAuctionOfferInfos(offerInfos);
			if (offerInfos.size() == 0) {
				ToastTool.showShort(context, R.string.buy_ticket_no_offer);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 判断是否交过保证金<br>
	 * flag 6 保证金返回后要执行的是一口价购买<br>
	 * flag 7 保证金返回后要执行的是去竞价
	 */
	private class BondTask extends AsyncCallBack {
		private int flag;

		@SuppressWarnings("rawtypes")
		public BondTask(int flag, Context context, int returnType, Class clazz) {
			super(context, returnType, clazz);
			this.flag = flag;
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);
			try {
				// A value of 1 continues to buy now or bidding, 0 opens the deposit dialog, and
				// any other value does nothing.
				if (result.getInt("isGurantee") == 1) {
					// 交过保证金
					if (flag == 6) {
						// Opens the order screen for one ticket at the fixed price, with the
						// ticket id and shipping fee.
						AuctionSectionInfo info = auctionSectionInfos
								.get(buyNowPosition);
						// toBuy
						Intent intent = new Intent(context,
								OrderConfigActivity.class);
						intent.putExtra("platform", detailInfo);
						intent.putExtra("num", 1);
						intent.putExtra("price", info.getFixedPrice());
						intent.putExtra("tid", info.getId());
						intent.putExtra("shipping", info.getDeliverFee());
						context.startActivity(intent);
					} else if (flag == 7) {
						AuctionSectionInfo info = auctionSectionInfos
								.get(offerPosition);
						// Marks the row as bidding and closes its open state, then redraws so the
						// adapter can show the bid inputs.
						info.setIsOffering(true);
						info.setHasOpen(false);
						adapter.notifyDataSetChanged();
					}
				} else if (result.getInt("isGurantee") == 0) {
					// 没交过 show dialog
					showEnsureDialog(flag);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			ToastTool.showShort(context, R.string.error_unknown);
		}

	}

	public void showEnsureDialog(final int flag) {
		// Shows the deposit needed for the row named by flag: buyNowPosition for 6 and
		// offerPosition for 7.
		ensureDialog = new AlertDialog.Builder(context, R.style.dialog_bond)
				.create();
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_submit_bond_ensure, null);
		// show() comes before setContentView so the custom layout takes the place of the
		// AlertDialog's built-in content.
		ensureDialog.show();
		ensureDialog.setContentView(view);
		TextView tvAmount = (TextView) view.findViewById(R.id.tv_bond_amount);
		TextView tvSubmit = (TextView) view.findViewById(R.id.tv_submit);
		ImageView imgClose = (ImageView) view.findViewById(R.id.img_close);
		if (flag == 6) {
			// The dialog shows the row price divided by 10, while the deposit screen is passed the
			// full price.
			tvAmount.setText("¥"
					+ auctionSectionInfos.get(buyNowPosition).getPrice() / 10);
		} else if (flag == 7) {
			tvAmount.setText("¥"
					+ auctionSectionInfos.get(offerPosition).getPrice() / 10);
		}

		tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ensureDialog.dismiss();
				// Hands the full price and ticket id to SubmitBondActivity; once it closes,
				// onResume reloads the list.
				Intent intent = new Intent(context, SubmitBondActivity.class);
				if (flag == 6) {
					intent.putExtra("amount",
							auctionSectionInfos.get(buyNowPosition).getPrice());
					intent.putExtra("tid", buyNowId);
				} else if (flag == 7) {
					intent.putExtra("amount",
							auctionSectionInfos.get(offerPosition).getPrice());
					intent.putExtra("tid", offerTid);
				}
				startActivity(intent);
			}
		});

		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ensureDialog.dismiss();
			}
		});
	}

	/**
	 * 确认后去交保证金
	 * 
	 * @param flag
	 *            6代表一口价，7代表去竞价
	 */
	public void showSelectDialog(final int flag) {
		// Same deposit hand-off as showEnsureDialog, but with a confirm and cancel layout and no
		// amount shown.
		ensureDialog = new AlertDialog.Builder(context).create();
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_common_sure, null);
		ensureDialog.show();
		ensureDialog.setContentView(view);
		TextView tvText = (TextView) view.findViewById(R.id.dialog_text);
		TextView tvCancel = (TextView) view.findViewById(R.id.dialog_cancel);
		TextView tvSure = (TextView) view.findViewById(R.id.dialog_sure);
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ensureDialog.dismiss();
			}
		});
		tvSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ensureDialog.dismiss();
				Intent intent = new Intent(context, SubmitBondActivity.class);
				if (flag == 6) {
					intent.putExtra("amount",
							auctionSectionInfos.get(buyNowPosition).getPrice());
					intent.putExtra("tid", buyNowId);
				} else if (flag == 7) {
					intent.putExtra("amount",
							auctionSectionInfos.get(offerPosition).getPrice());
					intent.putExtra("tid", offerTid);
				}
				startActivity(intent);

			}
		});

	}

	private void showOfferDialog() {
		// Builds the bid dialog for the row at offerPosition, with a direct-price form and an
		// auto-bid form switched by a radio group.
		final AuctionSectionInfo info = auctionSectionInfos.get(offerPosition);
		dialog = new AlertDialog.Builder(context).create();
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_to_offer, null);
		final RelativeLayout directlyLayout = (RelativeLayout) view
				.findViewById(R.id.layout_offer_directly);
		final LinearLayout autoLayout = (LinearLayout) view
				.findViewById(R.id.layout_offer_auto);
		final EditText etOffer = (EditText) view.findViewById(R.id.et_offer);
		final TextView etOfferStep = (TextView) view
				.findViewById(R.id.et_offer_step);
		final EditText etOfferMax = (EditText) view
				.findViewById(R.id.et_offer_max);

		RadioGroup myRadioGroup = (RadioGroup) view
				.findViewById(R.id.rg_offer_type);
		TextView tvOfferSubmit = (TextView) view
				.findViewById(R.id.tv_offer_submit);
		final CheckBox box = (CheckBox) view.findViewById(R.id.cb_if_other);

		etOffer.addTextChangedListener(new TextWatcher() {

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
				// Keeps the typed bid from going above the fixed price, e.g. with a fixed price of
				// 500, typing 600 replaces the text with "500".
				String content = s == null ? null : s.toString();
				// 出价不能超过一口价
				if (s != null && s.length() != 0) {
					int size = content.length();
					int currentPrice = Integer.parseInt(content);
					if (currentPrice > info.getFixedPrice()) {
						s.delete(0, size);
						s.append(info.getFixedPrice() + "");
					}
				}
			}
		});

		// Only the two known buttons change selectedType and switch which form is visible.
		myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_offer_directly) {
					selectedType = 1;
					directlyLayout.setVisibility(View.VISIBLE);
					autoLayout.setVisibility(View.GONE);

				} else if (checkedId == R.id.rb_offer_auto) {
					directlyLayout.setVisibility(View.GONE);
					autoLayout.setVisibility(View.VISIBLE);
					selectedType = 2;
				}
			}
		});

		tvOfferSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty or non-numeric field throws NumberFormatException and shows a hint, and
				// no request is sent.
				if (selectedType == 1) {
					try {
						offerPrice = Integer
								.parseInt(etOffer.getText().toString());
						// A bid equal to the fixed price goes straight to the order screen instead
						// of a bid request; any lower bid calls httpPost(4).
						if (offerPrice == info.getFixedPrice()) {
							// toBuy
							Intent intent = new Intent(context,
									OrderConfigActivity.class);
							intent.putExtra("platform", detailInfo);
							intent.putExtra("num", 1);
							intent.putExtra("price", info.getFixedPrice());
							intent.putExtra("tid", info.getId());
							context.startActivity(intent);
							dialog.dismiss();
						} else {
							httpPost(4);
						}
					} catch (NumberFormatException nfe) {
						ToastTool.showShort(context,
								getString(R.string.offer_null_hint));
					}

				} else if (selectedType == 2) {
					try {
						// Both the step and the ceiling must parse before the auto bid is sent
						// with httpPost(5).
						offerPriceStep = Integer.parseInt(etOfferStep.getText()
								.toString());
						offerPriceMax = Integer.parseInt(etOfferMax.getText()
								.toString());
						httpPost(5);
					} catch (NumberFormatException nfe2) {
						ToastTool.showShort(context,
								getString(R.string.offer_null_hint));
					}
				}
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Resets the bid type so the next dialog starts with nothing selected until
				// check() below sets it.
				selectedType = 0;
			}
		});
		dialog.show();
		dialog.setContentView(view);
		// 允许弹窗内输入框弹出软键盘
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// With the focus flags cleared, SOFT_INPUT_STATE_VISIBLE opens the keyboard as soon as the
		// dialog shows.
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// Checking the direct button fires the group listener, which sets selectedType to 1 and
		// shows only the direct form.
		myRadioGroup.check(R.id.rb_offer_directly);
	}
}
