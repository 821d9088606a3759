/*
 * Shows a pull-to-refresh list of orders filtered by the status passed in the fragment arguments,
 * fetched page by page from the server. Showing the fragment, refreshing and un-hiding reset the
 * offset and call httpPost(1). Load-more advances the offset by the last page size and calls it
 * too. OrderTask routes each response by its flag: list pages go to initViewData, which replaces
 * or extends the shared list and builds or notifies the adapter. Confirming receipt of an order
 * posts flag 4, whose success asks the host activity to refresh and reloads the first page. Failed
 * list requests roll the offset back.
 */
package com.melreto.social.main.frag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.OrderInfo;
import com.melreto.social.customview.PullableView.PullToRefreshLayout;
import com.melreto.social.customview.PullableView.PullableListView;
import com.melreto.social.main.ticket.SelectPayActivity;
import com.melreto.social.main.user.OrderDetailActivity;
import com.melreto.social.main.user.OrderListActivity;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class OrderStatusFrag extends Fragment implements PullToRefreshLayout.OnRefreshListener {

	private View view;
	private PullToRefreshLayout layout;
	private PullableListView lvOrder;
	private RelativeLayout layoutEmpty;

	private OrderListActivity activity;
	private Context context;

	/**
	 * Sent as the status filter of every list request; read once from the "status" argument.
	 */
	private int currentStatus;// 当前订单状态
	/**
	 * Size of the last page received: onLoadMore adds it to begin and listFailed subtracts it
	 * again.
	 */
	private int currentLength;
	private int limit = 10;
	/**
	 * Offset of the next list request; limit is the page size. After a first page of 10 rows,
	 * onLoadMore sets begin to 0 + 10 = 10.
	 */
	private int begin = 0;

	private CommAdapter<OrderInfo> adapter;
	private CustomGroup<OrderInfo> list;
	private String currentId;
	private String[] orderStatus;
	/**
	 * Indexed by an order's status, like orderStatus. Each status must be a valid index into both
	 * arrays, so 0 to 8 here.
	 */
	private int[] colors = new int[] { R.color.theme_yellow, R.color.theme_yellow, R.color.theme_green, R.color.theme_pink, R.color.theme_pink, R.color.theme_pink, R.color.theme_pink, R.color.theme_pink, R.color.theme_pink };

	/**
	 * Set from outside; onHiddenChanged reloads only while this is true. It is not cleared there,
	 * so every later show reloads as well.
	 */
	private boolean isNeedRefresh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_order_status, container, false);
		initView();
		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be an OrderListActivity; the cast reference is used to call setToRefresh
		// after an order is confirmed.
		this.activity = (OrderListActivity) activity;
	}

	private void initView() {
		orderStatus = getResources().getStringArray(R.array.order_status);
		// Requires an arguments bundle; getInt returns 0 when "status" is absent.
		currentStatus = getArguments().getInt("status");

		layout = (PullToRefreshLayout) view.findViewById(R.id.layout_refresh);
		lvOrder = (PullableListView) view.findViewById(R.id.lv_order_list);
		layoutEmpty = (RelativeLayout) view.findViewById(R.id.layout_empty);
		layout.setOnRefreshListener(this, true);
		// Pull-up stays off until initViewData sees a non-empty page.
		lvOrder.setPullDown(true);
		lvOrder.setPullUp(false);

		lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
				// The position indexes the same list object the adapter displays, so both stay in
				// step.
				intent.putExtra("id", list.get(position).getId());
				startActivity(intent);
			}
		});
	}

	public void setIsNeedRefresh(boolean isNeedRefresh) {
		this.isNeedRefresh = isNeedRefresh;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (isNeedRefresh && !hidden) {
			begin = 0;
			httpPost(1);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume discards any appended pages and reloads from offset 0.
		begin = 0;
		httpPost(1);
	}

	private void httpPost(int flag) {
		String relativeUrl;
		RequestParams params = new RequestParams();
		// The flag picks the endpoint: 1 pages the list with a GET, 3 and 4 POST to cancel or
		// confirm. The same flag is stored in OrderTask to choose how the response is handled.
		if (flag == 1) {
			relativeUrl = "order/infos";
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("status", currentStatus);
			params.put("begin", begin);
			params.put("limit", limit);
			ConnectUtil.getRequest(context, relativeUrl, params, new OrderTask(flag, context, 1, OrderInfo.class));
		} else if (flag == 2) {

		} else if (flag == 3) {
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			// currentId must be set before calling with 3 or 4; the confirm dialog sets it just
			// before httpPost(4).
			params.put("orderId", currentId);
			relativeUrl = "order/cancel";
			ConnectUtil.postRequest(context, relativeUrl, params, new OrderTask(flag, context, 3, OrderInfo.class));
		} else if (flag == 4) {
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("orderId", currentId);
			relativeUrl = "order/confirm";
			ConnectUtil.postRequest(context, relativeUrl, params, new OrderTask(flag, context, 3, OrderInfo.class));
		}
	}

	/**
	 * An end of 1 enables pull-up and 0 disables it; any other value leaves it as it was.
	 */
	private void showPage(int end) {
		if (end == 1) {
			lvOrder.setPullUp(true);
		} else if (end == 0) {
			lvOrder.setPullUp(false);
		}
	}

	private void initViewData(int end, CustomGroup<OrderInfo> datalist) {
		// The empty layout appears only when nothing was ever loaded. Once list exists, an empty
		// first page takes the else branch: the list is cleared and shown empty.
		if (begin == 0 && datalist.isEmpty() && list == null) {
			currentLength = 0;
			layoutEmpty.setVisibility(View.VISIBLE);
		} else {
			layoutEmpty.setVisibility(View.GONE);
			// On a reload the list is cleared in place, so the adapter keeps the same list object.
			if (begin < 1) {
				if (list != null) {
					list.clear();
				}
			}
			currentLength = datalist.size();
			// Pull-up stays enabled while pages keep arriving. A page of 10 rows keeps it on; a
			// page of 0 rows turns it off.
			if (currentLength == 0) {
				lvOrder.setPullUp(false);
			} else {
				lvOrder.setPullUp(true);
			}
			if (list == null) {
				// The first page's object becomes the list itself; later pages are appended into
				// it.
				list = datalist;
			} else {
				list.addAll(datalist);
			}
			if (adapter == null) {
				// The adapter is built once and bound to list; after that a data change
				// notification is enough.
				adapter = new CommAdapter<OrderInfo>(getContext(), list, R.layout.item_order_list) {

					@Override
					public void convert(CommViewHolder holder, final OrderInfo item) {
						// Kept final so the click listener below sees this row's status.
						final int status = item.getStatus();

						ImageView imgOrder = (ImageView) holder.getView(R.id.img_show);
						TextView tvStatus = (TextView) holder.getView(R.id.tv_order_status);
						tvStatus.setTextColor(getResources().getColor(colors[status]));
						tvStatus.setText(orderStatus[status]);
						BaseApplication.imageLoader.displayImage(item.getSmall(), imgOrder, BaseApplication.options);
						holder.setText(R.id.tv_order_code, getString(R.string.order_list_code) + item.getId());
						holder.setText(R.id.tv_show_name, item.getName());
						holder.setText(R.id.tv_order_time, getString(R.string.order_list_time) + item.getCtime());
						holder.setText(R.id.tv_order_price, String.format(getString(R.string.order_list_amount), item.getSum()));

						TextView tvOp1 = (TextView) holder.getView(R.id.tv_op1);
						TextView tvIsCoupon = (TextView) holder.getView(R.id.tv_is_coupon);
						// Orders of type 4 show the coupon tag; recycled rows hide it again.
						if (item.getType() == 4) {
							tvIsCoupon.setVisibility(View.VISIBLE);
						} else {
							tvIsCoupon.setVisibility(View.GONE);
						}
						// Status 0 offers payment and status 3 offers confirming receipt; every
						// other status hides the action.
						if (status == 0) {
							tvOp1.setVisibility(View.VISIBLE);
							tvOp1.setText(R.string.order_list_to_pay);
						} else if (status == 3) {
							tvOp1.setVisibility(View.VISIBLE);
							tvOp1.setText(R.string.order_list_to_receive);
						} else {
							tvOp1.setVisibility(View.GONE);
						}
						// Set on every bind because rows are recycled; each listener captures its
						// own item and status.
						tvOp1.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (status == 0) {
									// Uses request code 2 on the context cast to an Activity, so
									// the result goes to that activity rather than to this
									// fragment.
									Intent intent = new Intent(context, SelectPayActivity.class);
									intent.putExtra("oid", item.getId());
									intent.putExtra("sum", "" + item.getSum());
									((Activity) context).startActivityForResult(intent, 2);
								} else if (status == 3) {
									// The order id is stored and the confirm request sent only
									// after the user accepts the dialog.
									CommonSureDialog.show(context, getString(R.string.order_list_is_receive), new CommonSureDialog.OnSureClickListener() {

										@Override
										public void onSureClick() {
											currentId = item.getId();
											httpPost(4);
										}
									});
								}
							}
						});
					}
				};
				lvOrder.setAdapter(adapter);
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
		// Skips past the rows already shown. With begin 0 and a page of 10, the next request
		// starts at 10.
		begin += currentLength;
		httpPost(1);
	}

	/**
	 * Remembers the flag of its request so the shared callbacks can tell list, cancel and confirm
	 * responses apart.
	 */
	private class OrderTask extends AsyncCallBack<OrderInfo> {
		private int flag;

		public OrderTask(int flag, Context context, int returnType, Class clazz) {
			super(context, returnType, clazz);
			this.flag = flag;
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);
			if (flag == 3) {
			} else if (flag == 4) {
				// A confirmed order changes status, so the host is told to refresh and this list
				// reloads from the start.
				activity.setToRefresh();
				begin = 0;
				httpPost(1);
			}
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			ToastTool.showShort(context, R.string.error_unknown);
			// Server-side errors show a toast; only list requests also roll back their paging
			// state.
			if (flag == 1) {
				listFailed();
			}
		}

		private void listFailed() {
			// Undoes the increment done by onLoadMore, so a retry asks for the same offset. For
			// example, begin 10 with currentLength 10 goes back to 0. A first-page failure leaves
			// begin at 0.
			if (begin > 0) {
				begin -= currentLength;
			}
			// Ends the load-more indicator with 1 on failure, while a successful page passes 0.
			layout.loadmoreFinish(1);
		}

		@Override
		protected void resultListCallBack(TaskResult<CustomGroup<OrderInfo>> result) {
			super.resultListCallBack(result);
			layout.loadmoreFinish(0);
			initViewData(result.getEnd(), result.getData());
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			// Both failure overloads, with a string or a JSON body, roll back list paging in the
			// same way.
			if (flag == 1) {
				listFailed();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			if (flag == 1) {
				listFailed();
			}
		}

	}
}
