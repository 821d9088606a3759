/*
 * Lists tickets offered for transfer, fetched page by page from "transfer/search" with an optional
 * keyword, in a pull-to-refresh list. Every load goes through httpPost with the shared begin
 * offset. Resume, pull-down, clearing the search and a debounced search all reset begin to 0,
 * while load-more sets it to the number of rows held. SellTask receives each response and hands it
 * to initViewData, which replaces or extends the shared list and builds the row adapter once. Each
 * row shows seller and show details, a price or negotiable label, contact and buy actions, and an
 * image grid.
 */
package com.melreto.social.main.ticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.SellingTicketInfo;
import com.melreto.social.customview.CommSet;
import com.melreto.social.customview.MyGridView;
import com.melreto.social.customview.PullableView.PullToRefreshLayout;
import com.melreto.social.customview.PullableView.PullableListView;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.user.MySellingTicketConfigOrderActivity;
import com.melreto.social.main.user.PublishSellActivity;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.ViewTools;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SellingSquareActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener {
	private Context context;
	private PullToRefreshLayout layout;

	private PullableListView lvSellingTicket;
	private CommAdapter<SellingTicketInfo> adapter;
	private RelativeLayout layoutEmpty;

	/**
	 * Offset of the next page to request; 0 means a fresh load that replaces the rows held.
	 */
	private int begin = 0;
	/**
	 * Page size sent with every request.
	 */
	private int limit = 10;
	/**
	 * Stays null until the first non-empty page. After that it is the adapter's data, so later
	 * pages must change it in place rather than replace it.
	 */
	private CustomGroup<SellingTicketInfo> list;

	private int currentLength;
	private int currentPosition;
	private String currentId;

	private EditText etSearch;
	private ImageView imgDel;
	/**
	 * Sent as keyWord on every request; an empty string means no filter.
	 */
	private String searchWord = "";
	private Handler searchHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_selling_square);

		context = this;

		initView();
	}

	private void initView() {
		setBack();
		setHeadTitle(R.string.selling_square_title);
		setRightText(R.string.selling_square_to_sell);

		layout = (PullToRefreshLayout) findViewById(R.id.layout_refresh);
		layoutEmpty = (RelativeLayout) findViewById(R.id.layout_empty);
		lvSellingTicket = (PullableListView) findViewById(R.id.lv_selling_ticket_list);

		etSearch = (EditText) findViewById(R.id.et_search);
		imgDel = (ImageView) findViewById(R.id.img_del);
		imgDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}
		});

		layout.setOnRefreshListener(this, true);

		// Pull-down is always on; pull-up stays off until a page with rows arrives.
		lvSellingTicket.setPullDown(true);
		lvSellingTicket.setPullUp(false);

		// 现实请求网络加载之间的间隔时间
		searchHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				begin = 0;
				httpPost();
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
				// Clearing the field reloads at once, with no delay.
				if (s.length() == 0) {
					imgDel.setVisibility(View.GONE);
					searchWord = "";

					begin = 0;
					httpPost();

				} else {

					imgDel.setVisibility(View.VISIBLE);
					searchWord = s.toString();

					// Debounce: each keystroke cancels the pending message and schedules a new one
					// 1500 ms later. Typing three letters quickly therefore sends one request, 1.5
					// s after the last letter.
					searchHandler.removeMessages(1);
					searchHandler.obtainMessage(1);
					searchHandler.sendEmptyMessageDelayed(1, 1500);
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so the first load happens here. Returning from the login
		// or publish screens also reloads from the first page.
		begin = 0;
		httpPost();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A search still waiting out its delay is dropped with the screen.
		searchHandler.removeMessages(1);
	}

	/**
	 * Sends the current begin, limit and searchWord; SellTask with return type 1 receives the
	 * reply as a list of SellingTicketInfo.
	 */
	private void httpPost() {

		RequestParams params = new RequestParams();
		params.put("uid", BaseMainApp.getInstance().uid);
		params.put("token", BaseMainApp.getInstance().token);
		params.put("begin", begin);
		params.put("limit", limit);
		params.put("keyWord", searchWord);

		String relativeUrl = "transfer/search";

		ConnectUtil.getRequest(this, relativeUrl, params, new SellTask(this, 1,
				SellingTicketInfo.class));
	}

	/**
	 * An end of 1 enables pull-up and 0 disables it; any other value leaves it unchanged.
	 */
	private void showPage(int end) {
		if (end == 1) {
			lvSellingTicket.setPullUp(true);
		} else if (end == 0) {
			lvSellingTicket.setPullUp(false);
		}
	}

	private void initViewData(int end, CustomGroup<SellingTicketInfo> datalist) {

		// An empty first page with nothing held shows the empty layout and leaves list and adapter
		// null.
		if (begin == 0 && datalist.isEmpty() && list == null) {
			// 没有内容显示
			currentLength = 0;
			layoutEmpty.setVisibility(View.VISIBLE);

		} else {

			// refresh clear data
			if (begin < 1 && list != null) {
				// A first-page load empties the held rows, so new data replaces them instead of
				// being appended.
				list.clear();
			}

			currentLength = datalist.size();

			// A page with no rows turns pull-up off, which stops further load-more until a later
			// page has rows.
			if (currentLength == 0) {
				lvSellingTicket.setPullUp(false);
			} else {
				lvSellingTicket.setPullUp(true);
			}

			// The first page received becomes the list itself; later pages are appended to it.
			if (list == null) {
				list = datalist;
			} else {
				list.addAll(datalist);
			}

			if (list == null || list.isEmpty()) {
				layoutEmpty.setVisibility(View.VISIBLE);
			} else {

				layoutEmpty.setVisibility(View.GONE);
			}

			// The adapter is built once over list; later loads only change list and notify it.
			if (adapter == null) {

				adapter = new CommAdapter<SellingTicketInfo>(this, list,
						R.layout.item_sell_square) {

					@Override
					public void convert(CommViewHolder holder,
							final SellingTicketInfo item) {

						TextView tvIsCoupons=holder.getView(R.id.tv_is_coupon2);
						
						ImageView imgHead = holder.getView(R.id.img_head);
						TextView tvNick = holder.getView(R.id.tv_user_nick);
						TextView tvStatus = holder.getView(R.id.tv_status);

						TextView tvNum = holder.getView(R.id.tv_num);
						TextView tvTime = holder.getView(R.id.tv_time);
						TextView tvShowName = holder
								.getView(R.id.tv_show_name);
						TextView tvShowTime = holder
								.getView(R.id.tv_show_time);
						TextView tvShowPlace = holder
								.getView(R.id.tv_show_place);

						TextView tvTicketPrice = holder.getView(R.id.tv_show_ask_price);
						
						TextView tvTicketSit = holder.getView(R.id.tv_show_ask_sit);

						TextView tvTips = holder.getView(R.id.tv_selling_reason);
						LinearLayout linOps = holder.getView(R.id.lin_ops);


						MyGridView myGridView = holder
								.getView(R.id.myGridView);

						TextView tvBuyNow=holder.getView(R.id.tv_buy_now);
						TextView tvContactNow=holder.getView(R.id.tv_contact_now);
						
						// head
						BaseApplication.imageLoader.displayImage(item.getHead(),
								imgHead, BaseApplication.headOptions);
						tvNick.setText(item.getNick());

						// time
						tvTime.setText(item.getUploadTime());

						// show
						tvShowName.setText(BasicTool.formatHtml(context,
								getString(R.string.ask_ticket_show),
								item.getName()));
						// time
						tvShowTime.setText(BasicTool.formatHtml(context,
								getString(R.string.ask_ticket_time),
								item.getTime()));
						// place
						tvShowPlace.setText(BasicTool.formatHtml(context,
								getString(R.string.ask_ticket_place),
								item.getPlace()));
						
						// sit
						tvTicketSit.setText(BasicTool.formatHtml(context,
								getString(R.string.ask_ticket_seat),
								item.getSeatDesc()));
						
						// price
						if(item.getMode()==0){
							// 0表示价格
							tvTicketPrice.setText(BasicTool.formatHtml(context,getString(R.string.selling_square_sell_config_price),"¥"+item.getPrice()));
						}else if(item.getMode()==1){
							// 1表示面议
							tvTicketPrice.setText(BasicTool.formatHtml(context,getString(R.string.selling_square_sell_config_price),getString(R.string.selling_square_sell_price_under_line)));
						}
						
						
						// num
						tvNum.setText(BasicTool.formatHtml(context,
								getString(R.string.ask_ticket_num),
								item.getNum() + ""));
						// tips
						tvTips.setText(getString(R.string.ask_ticket_tips)
								+ item.getTip());

						// Contact does not require login. Tapping your own listing shows a toast;
						// otherwise it opens the number dialog, or a toast if the seller has no
						// mobile.
						tvContactNow.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (item.getUid().equals(
										BaseMainApp.getInstance().uid)) {
									ToastTool.showShort(
											SellingSquareActivity.this.context,
											R.string.selling_square_hint_self);
								} else {
									// 联系他
									if (!BasicTool.isEmpty(item.getMobile())) {
										ViewTools.showNumberActionDialog(
												SellingSquareActivity.this,
												item.getMobile());
									} else {
										ToastTool
												.showShort(
														SellingSquareActivity.this,
														R.string.ask_ticket_no_mobile_hint);
									}
								}
							}
						});
						
						// Mode 0 is a fixed price and can be bought. Mode 1 is negotiable and
						// hides the button with INVISIBLE, so the row keeps its space. For any
						// other mode neither branch runs, so the button keeps the state of the
						// reused row view.
						if (item.getMode()==0) {
							// 配置
							tvBuyNow.setVisibility(View.VISIBLE);
							tvBuyNow.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									// Buying requires login; the login screen opens instead of the
									// order screen.
									if (!BaseMainApp.getInstance().isLogin) {
										startActivity(new Intent(
												SellingSquareActivity.this,
												LoginActivity.class));
									} else {
										if (item.getUid().equals(
												BaseMainApp.getInstance().uid)) {
											ToastTool
													.showShort(
															SellingSquareActivity.this.context,
															R.string.selling_square_hint_self);
										} else {
											// 跳转到配置订单权详情
											Intent intent = new Intent(
													SellingSquareActivity.this,
													MySellingTicketConfigOrderActivity.class);
											// The order setup screen receives the whole listing
											// under the "data" extra.
											intent.putExtra("data", item);
											startActivity(intent);
										}
									}
								}
							});
						} else if (item.getMode()==1) {
							// 面议
							tvBuyNow.setVisibility(View.INVISIBLE);
						}

						// A new grid adapter is built on every bind over this item's image URLs. A
						// tap opens the image list dialog at the tapped position.
						CirclePubishAdapter imgAdapter = new CirclePubishAdapter(
								SellingSquareActivity.this, item.getImgUrl());
						myGridView.setAdapter(imgAdapter);

						myGridView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										ViewTools.showImgListDialog(
												SellingSquareActivity.this,
												item.getImgUrl(), position);
									}
								});
						
						
						// The coupon label shows only for a logged-in user viewing their own
						// listing of type 2.
						if (!BaseMainApp.getInstance().isLogin) {
							tvIsCoupons.setVisibility(View.GONE);
						} else {
							if (BaseMainApp.getInstance().uid.equals(item
									.getUid()) && item.getType()==2) {
								tvIsCoupons.setVisibility(View.VISIBLE);
							} else {
								tvIsCoupons.setVisibility(View.GONE);
							}							
						}

					}
				};
				lvSellingTicket.setAdapter(adapter);

			} else {

				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * The header's right text opens the publish screen, or the login screen when not logged in.
	 */
	@Override
	protected void onHeadRightClick() {
		super.onHeadRightClick();

		if (!BaseMainApp.getInstance().isLogin) {
			startActivity(new Intent(SellingSquareActivity.this,
					LoginActivity.class));

		} else {
			// 跳转当发布页
			startActivity(new Intent(SellingSquareActivity.this,
					PublishSellActivity.class));
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		begin = 0;
		httpPost();
	}

	/**
	 * Starts after the rows held: a first page of 10 gives begin 10; a failed request does not
	 * move it.
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		begin = list.size();
		httpPost();
	}

	/**
	 * On a server answer it calls loadmoreFinish(0), and on an HTTP failure loadmoreFinish(1), so
	 * the pull-up indicator always stops. Only a list result changes the rows.
	 */
	private class SellTask extends AsyncCallBack<SellingTicketInfo> {
		public SellTask(Context context, int returnType, Class clazz) {
			super(context, returnType, clazz);
		}

		@Override
		protected void resultListCallBack(
				TaskResult<CustomGroup<SellingTicketInfo>> result) {
			super.resultListCallBack(result);

			// Stops the loading indicator before the rows are rebuilt.
			layout.loadmoreFinish(0);
			CustomGroup<SellingTicketInfo> dataList = result.getData();

			initViewData(result.getEnd(), dataList);
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);

			// A server error code only shows a generic toast; the rows held are not changed.
			layout.loadmoreFinish(0);
			ToastTool.showShort(SellingSquareActivity.this,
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

	/**
	 * Grid adapter over one listing's image URLs. The count is the URL list size; getItem and
	 * getItemId return fixed placeholder values.
	 */
	private class CirclePubishAdapter extends BaseAdapter {
		private List<String> imgList;
		private Context context;

		public CirclePubishAdapter(Context context, List<String> imgList) {
			this.imgList = imgList;
			this.context = context;
		}

		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new view on each call and sizes the image through CommSet before loading
			// it.
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_viewpager_image, null);
			ImageView imgView = (ImageView) view
					.findViewById(R.id.iv_viewpager_image);

			CommSet.setSellImgHeight(SellingSquareActivity.this, imgView);

			// 显示图片
			BaseApplication.imageLoader.displayImage(imgList.get(position),
					imgView, BaseApplication.headOptions);

			return view;
		}

	}

}
