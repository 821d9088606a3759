/*
 * Renders each MyOrderInfo in the stored list as an order card, with a nested list of that order's
 * lines. getView writes the status text, the two action buttons, shipping text and totals in a
 * fixed order, and later blocks overwrite visibility set by earlier ones. The button listeners
 * read the order's nextAct when clicked and either open an H5 page or post a cancel request. A
 * successful cancel removes that order from the same list reference the caller passed in and
 * refreshes the rows.
 */
package com.melreto.social.main.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.MyOrderInfo;
import com.melreto.social.customview.AllShowListView;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单界面,全部订单
 */
public class UserOrderAllAdapter extends BaseAdapter {
	private static final String TAG = "UserOrderAllAdapter";
	Context mContext;
	/**
	 * Held by reference, not copied. getCount treats null as empty, but getItem, getView and the
	 * cancel callback call it directly, so it must be non-null once rows exist.
	 */
	List<MyOrderInfo> mData = null;

	public UserOrderAllAdapter(Context mContext, List<MyOrderInfo> mData) {
		this.mContext = mContext;
		this.mData = mData;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never reached with it.
		return (mData != null) ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell orders apart; the click handlers capture the
		// MyOrderInfo itself instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so a reused view keeps the previous order's visibility, colours,
		// enabled state and listeners. Each branch below must therefore set every property it
		// depends on.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_order_all, null);
			convertView.setTag(new HolderView(convertView));
		}
		HolderView hv = (HolderView) convertView.getTag();
		final MyOrderInfo item = mData.get(position);
		// 已关闭
		if (item.getOrderStatus() == 1) {
			hv.tv_order_state.setVisibility(View.VISIBLE);
			hv.tv_order_state.setText(mContext
					.getString(R.string.user_my_order_close));
			hv.tv_next_action.setVisibility(View.GONE);
			hv.tv_freeze.setVisibility(View.GONE);
			hv.tv_cancle_order.setVisibility(View.GONE);
		} else {
			hv.tv_order_state.setVisibility(View.VISIBLE);
			hv.tv_next_action.setVisibility(View.VISIBLE);
			hv.tv_freeze.setVisibility(View.VISIBLE);
		}
		// 是否冻结
		if (item.getOrderStatus() == 0) {
			hv.tv_freeze.setVisibility(View.VISIBLE);
			hv.tv_order_state.setText(mContext
					.getString(R.string.user_my_order_freeze));
			hv.tv_order_store.setTextColor(Color.parseColor("#363E48"));
			hv.tv_next_action.setTextColor(Color.parseColor("#363E48"));
			hv.tv_freeze.setTextColor(Color.parseColor("#363E48"));
			hv.tv_cancle_order.setTextColor(Color.parseColor("#363E48"));
			hv.tv_cancle_order.setEnabled(false);
			hv.tv_next_action.setEnabled(false);
		} else {
			hv.tv_freeze.setVisibility(View.GONE);
			hv.tv_order_store.setTextColor(Color.parseColor("#ffffff"));
			hv.tv_next_action.setTextColor(Color.parseColor("#ffffff"));
			hv.tv_freeze.setTextColor(Color.parseColor("#ffffff"));
			hv.tv_cancle_order.setTextColor(Color.parseColor("#80ffffff"));
			hv.tv_cancle_order.setEnabled(true);
			hv.tv_next_action.setEnabled(true);
		}
		// nextAct picks the state text and button labels: 10 offers pay and cancel, 20 hides both
		// buttons, 30 offers confirm and location, 210 and 220 offer comment and location, and 230
		// offers location only.
		switch (item.getNextAct()) {
		case 10:// wait pay
			hv.tv_next_action.setVisibility(View.VISIBLE);
			hv.tv_cancle_order.setVisibility(View.VISIBLE);
			hv.tv_order_state
					.setText(mContext.getString(R.string.user_my_order_wait_pay));
			hv.tv_next_action.setText(mContext
					.getString(R.string.user_my_order_to_pay));
			hv.tv_cancle_order.setText(mContext
					.getString(R.string.user_my_order_cancle_order));
			// Listeners are re-attached on every bind so a recycled button acts on this row's
			// order, not the previous one.
			addNextActListener(hv.tv_next_action, item);
			addCancleListener(hv.tv_cancle_order, item);
			break;
		case 20:// already pay ready to send true
			// No listener is set for 20. The button keeps whatever a recycled row attached, and it
			// stays hidden because the shipping block skips nextAct 20.
			hv.tv_next_action.setVisibility(View.GONE);
			hv.tv_cancle_order.setVisibility(View.GONE);
			hv.tv_order_state
					.setText(mContext.getString(R.string.user_my_order_already_pay));
			break;
		case 30:// already send
			hv.tv_order_state
					.setText(mContext.getString(R.string.user_my_order_already_send));
			hv.tv_next_action.setVisibility(View.VISIBLE);
			hv.tv_cancle_order.setVisibility(View.VISIBLE);
			hv.tv_next_action.setText(mContext
					.getString(R.string.user_my_order_conf_take));
			hv.tv_cancle_order.setText(mContext
					.getString(R.string.user_my_order_look_location));
			addNextActListener(hv.tv_next_action, item);
			addCancleListener(hv.tv_cancle_order, item);
			break;
		case 210:
			hv.tv_order_state
					.setText(mContext.getString(R.string.user_my_order_success));
			hv.tv_next_action.setVisibility(View.VISIBLE);
			hv.tv_cancle_order.setVisibility(View.VISIBLE);
			hv.tv_next_action.setText(mContext
					.getString(R.string.user_my_order_comment));
			hv.tv_cancle_order.setText(mContext
					.getString(R.string.user_my_order_look_location));
			addNextActListener(hv.tv_next_action, item);
			addCancleListener(hv.tv_cancle_order, item);
			break;
		case 220:
			hv.tv_order_state
					.setText(mContext.getString(R.string.user_my_order_success));
			hv.tv_next_action.setVisibility(View.VISIBLE);
			hv.tv_cancle_order.setVisibility(View.VISIBLE);
			hv.tv_next_action.setText(mContext
					.getString(R.string.user_my_order_comment_again));
			hv.tv_cancle_order.setText(mContext
					.getString(R.string.user_my_order_look_location));

			addNextActListener(hv.tv_next_action, item);
			addCancleListener(hv.tv_cancle_order, item);
			break;
		case 230:
			hv.tv_order_state
					.setText(mContext.getString(R.string.user_my_order_success));
			hv.tv_next_action.setVisibility(View.GONE);
			hv.tv_cancle_order.setVisibility(View.VISIBLE);
			hv.tv_cancle_order.setText(mContext
					.getString(R.string.user_my_order_look_location));
			// 复用的视图可能还带着上一个订单的监听
			addCancleListener(hv.tv_cancle_order, item);
			break;
		default:
			// Both buttons are hidden here, but shipping method 0 or 1 below makes the location
			// button visible again, so it still gets a listener.
			hv.tv_next_action.setVisibility(View.GONE);
			hv.tv_cancle_order.setVisibility(View.GONE);
			hv.tv_cancle_order.setText(mContext
					.getString(R.string.user_my_order_look_location));
			addCancleListener(hv.tv_cancle_order, item);
			break;
		}

		// 发货方式
		if (item.getShippingMethod() == 0) {
			// 全场包邮
			if (item.getNextAct() != 20) {
				hv.tv_cancle_order.setVisibility(View.VISIBLE);
			}
			hv.tv_send_style.setText(String.format(
					mContext.getString(R.string.user_my_order_send_style),
					mContext.getString(R.string.user_my_order_send_free)));
		} else if (item.getShippingMethod() == 1) {
			if (item.getNextAct() != 20) {
				hv.tv_cancle_order.setVisibility(View.VISIBLE);
			}
			// The postage value is appended directly after the unfree label before it is formatted
			// into the send-style text.
			hv.tv_send_style.setText(String.format(
					mContext.getString(R.string.user_my_order_send_style),
					(mContext
							.getString(R.string.user_my_order_send_unfree) + item
							.getPostage())));
		} else if (item.getShippingMethod() == 2) {
			// 无邮费
			if (item.getNextAct() != 10) {
				hv.tv_cancle_order.setVisibility(View.GONE);
			}
			hv.tv_send_style.setText(String.format(
					mContext.getString(R.string.user_my_order_send_style),
					mContext.getString(R.string.user_my_order_send_no)));
		}
		// 数量和总价
		if (item.getPricePer().equals("rmb")) {
			hv.tv_num_and_price.setText(String.format(
					mContext.getString(R.string.user_my_order_num_and_total),
					item.getList().size(), item.getOrderMoney()));
		} else if (item.getPricePer().equals("gold")) {
			hv.tv_num_and_price
					.setText(String.format(mContext
							.getString(R.string.user_my_order_num_and_total_gold),
							item.getList().size(), item.getOrderMoney()));
		} else if (item.getPricePer().equals("point")) {
			hv.tv_num_and_price
					.setText(String.format(mContext
							.getString(R.string.user_my_order_num_and_total_inte),
							item.getList().size(), item.getOrderMoney()));
		}

		// Repeated so that a closed order ends with both buttons and the freeze label hidden,
		// whatever the switch and shipping blocks set.
		if (item.getOrderStatus() == 1) {
			hv.tv_order_state.setVisibility(View.VISIBLE);
			hv.tv_order_state.setText(mContext
					.getString(R.string.user_my_order_close));
			hv.tv_next_action.setVisibility(View.GONE);
			hv.tv_freeze.setVisibility(View.GONE);
			hv.tv_cancle_order.setVisibility(View.GONE);
		}
		// Type 1 orders use the normal child layout and show the entity name. Every other type
		// uses the ticket layout, blanks the store name and hides the comment button for 210 and
		// 220.
		if (item.getType() == 1) {
			// 商品用普通单独adapter
			SingleOrderNormalAdapter ad = new SingleOrderNormalAdapter(item,
					mContext, item.getList(), R.layout.item_order_child_normal);
			hv.lv_order_all.setAdapter(ad);
			hv.tv_order_store.setText(item.getEntityName());
		} else {
			if (item.getNextAct() == 220 || item.getNextAct() == 210) {
				hv.tv_next_action.setVisibility(View.GONE);
			}
			// 门票单独用adapter
			SingleOrderTicketAdapter ad = new SingleOrderTicketAdapter(item,
					mContext, item.getList(), R.layout.item_order_child_ticket);
			hv.lv_order_all.setAdapter(ad);
			hv.tv_order_store.setText("");
		}

		// Tapping any child line opens H5 page 10 for this order, whichever line was tapped.
		hv.lv_order_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BaseH5Activity.startWeb(mContext, 10,
						String.valueOf(item.getOrderId()));
			}
		});
		return convertView;
	}

	/**
	 * The target is chosen from nextAct when clicked: 10 opens page 10, 210 opens page 13 and 220
	 * opens page 14. For 30 and any other value the click does nothing.
	 */
	private void addNextActListener(View button, final MyOrderInfo item) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.getNextAct() == 10) {
					BaseH5Activity.startWeb(mContext, 10,
							String.valueOf(item.getOrderId()));
				} else if (item.getNextAct() != 30) {
					if (item.getNextAct() == 210) {
						BaseH5Activity.startWeb(mContext, 13,
								String.valueOf(item.getOrderId()));
					} else if (item.getNextAct() == 220) {
						BaseH5Activity.startWeb(mContext, 14,
								String.valueOf(item.getOrderId()));
					}
				}
			}
		});
	}

	/**
	 * Only nextAct 10 sends a cancel request; every other state opens H5 page 12 for the order.
	 */
	private void addCancleListener(View button, final MyOrderInfo item) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.getNextAct() == 10) {
					cancleOrderHttp(item.getOrderId(), item);
				} else {
					BaseH5Activity.startWeb(mContext, 12,
							String.valueOf(item.getOrderId()));
				}
			}
		});
	}

	/**
	 * Caches the card's child views once per inflated row so rebinding skips findViewById.
	 */
	class HolderView {
		TextView tv_order_store;
		TextView tv_order_state;
		TextView tv_num_and_price;
		TextView tv_next_action;
		TextView tv_cancle_order;
		TextView tv_send_style;
		TextView tv_freeze;
		AllShowListView lv_order_all;

		public HolderView(View view) {
			tv_order_store = (TextView) view.findViewById(R.id.tv_order_store);
			tv_order_state = (TextView) view.findViewById(R.id.tv_order_state);
			tv_num_and_price = (TextView) view
					.findViewById(R.id.tv_num_and_price);
			tv_next_action = (TextView) view.findViewById(R.id.tv_next_action);
			tv_cancle_order = (TextView) view
					.findViewById(R.id.tv_cancle_order);
			tv_send_style = (TextView) view.findViewById(R.id.tv_send_style);
			tv_freeze = (TextView) view.findViewById(R.id.tv_freeze);
			lv_order_all = (AllShowListView) view
					.findViewById(R.id.lv_order_all);
		}
	}

	/**
	 * 取消订单
	 */
	public void cancleOrderHttp(int orderId, MyOrderInfo item) {
		Map<String, Object> params1 = new HashMap<String, Object>();
		params1.put("uid", BaseMainApp.getInstance().uid);
		params1.put("token", BaseMainApp.getInstance().token);
		params1.put("orderIds", orderId);
		OkHttpManager.postAsyn("app2/order/cancel", params1,
				new CancleOrderTask(mContext, item, 3, AutoType.class));
	}

	/**
	 * Keeps the exact MyOrderInfo so a successful response removes that order and no other.
	 */
	private class CancleOrderTask extends ResultCallBack<AutoType> {
		MyOrderInfo item;

		public CancleOrderTask(Context mContext, MyOrderInfo item,
				int requestCode, Class<AutoType> mClass) {
			super(mContext, requestCode, mClass);
			this.item = item;
		}

		@Override
		protected void resultCallBack(JSONObject data) {
			super.resultCallBack(data);
			ToastTool.showWhiteToast(UserOrderAllAdapter.this.mContext, R.string.cancle_order);
			// List.remove(Object) removes the first element equal to item. notifyDataSetChanged
			// then rebinds the remaining rows.
			mData.remove(item);
			notifyDataSetChanged();
		}

		@Override
		protected void resultErrorCallBack(int errorCode) {
			super.resultErrorCallBack(errorCode);
			// The server answered with an error code; the order stays in the list.
			ToastTool.showWhiteToast(UserOrderAllAdapter.this.mContext, R.string.cancle_order_error);
		}

		@Override
		protected void onfail() {
			super.onfail();
			// No usable response arrived; the list is left unchanged.
			ToastTool.showWhiteToast(UserOrderAllAdapter.this.mContext, R.string.network_error);
		}
	}
}
