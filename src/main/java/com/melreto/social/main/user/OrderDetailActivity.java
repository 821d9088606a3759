/*
 * Shows one order, fetched by the id in the launching intent, and offers the actions its status
 * allows. Each onResume sends a refresh request, and OrderDetailTask hands the response to
 * initData. initData fills the views, stores status, sum and the delivery fields, starts the
 * payment countdown for unpaid orders and sets up the two action buttons. Clicks go through
 * handleOp1 and handleOp2, which read the stored status, so they rely on initData having run.
 * Cancel and confirm requests end by sending another refresh, so the screen redraws with the new
 * status.
 */
package com.melreto.social.main.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.OrderInfo;
import com.melreto.social.main.ticket.LogisticsActivity;
import com.melreto.social.main.ticket.SelectPayActivity;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.TimeCounting;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: OrderDetailActivity
 * @Description: 订单详情
 */

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener{

	private ImageView imgOrder;//订单图片
	private TextView tvCountTime;//剩余支付时间
	private LinearLayout linCountDown;
	private TextView tvShowName,tvTicketNum,tvPrice,tvShowTime,tvShowPlace;//演出名称,数量，单价，演出时间，地点
	private RelativeLayout layoutAddress;
	private TextView tvReceiverName,tvReceiverMobile,tvReceiverAddress;//收货人信息
	private TextView tvOrderCode,tvOrderTime,tvOrderStatus,tvTicketsPrice,tvShipping;//订单编号，下单时间，订单状态，票款总额，快递费
	private TextView tvOp1,tvOp2;//状态转移操作，取消订单，确认收货，
	
	/**
	 * A new one is created on each refresh of an unpaid order whose duration is not negative; its
	 * finish listener sets isOutOfDate.
	 */
	private TimeCounting timeCounting;//用户支付的倒计时
	/**
	 * Blocks the pay action in handleOp1. It is set true when the server sends a negative duration
	 * or when the countdown finishes.
	 */
	private boolean isOutOfDate;//是否过期
	private String[] orderStatus;
	private String id,sum;
	/**
	 * Set by initData. 0 gives pay and cancel buttons, 3 gives confirm and logistics buttons, and
	 * any other value hides both. It also indexes orderStatus, so it has to lie within that array.
	 */
	private int status;//订单的状态
	private int type;//订单类型
	
	private AlertDialog transferDialog;
	/**
	 * Filled from the transfer dialog. A value of 0 also stands for input that could not be
	 * parsed, and the dialog refuses to submit it.
	 */
	private int price;//价格
	private String description;//备注或描述
	private String deliver,expressName,deliverId;//发货人，物流公司，物流单号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order_detail);
		initView();
	}
	
	private void initView() {
		// Used by every request and passed to the payment screen as "oid".
		id = getIntent().getStringExtra("id");
		orderStatus = getResources().getStringArray(R.array.order_status);
		setBack();
		setHeadTitle(R.string.order_detail_title);
		
		imgOrder = (ImageView) findViewById(R.id.img_show);
		tvCountTime = (TextView) findViewById(R.id.tv_count_down);
		linCountDown = (LinearLayout) findViewById(R.id.lin_count_down);
		tvShowName = (TextView) findViewById(R.id.tv_show_name);
		tvTicketNum = (TextView) findViewById(R.id.tv_ticket_num);
		tvPrice = (TextView) findViewById(R.id.tv_ticket_price);
		tvShowTime = (TextView) findViewById(R.id.tv_show_time);
		tvShowPlace = (TextView) findViewById(R.id.tv_show_place);
		
		layoutAddress = (RelativeLayout) findViewById(R.id.layout_address);
		tvReceiverName = (TextView) findViewById(R.id.tv_receive_name);
		tvReceiverMobile = (TextView) findViewById(R.id.tv_receive_mobile);
		tvReceiverAddress = (TextView) findViewById(R.id.tv_receive_address);
		
		tvOrderCode = (TextView) findViewById(R.id.tv_order_code);
		tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
		tvTicketsPrice = (TextView) findViewById(R.id.tv_tickets_price);
		tvShipping = (TextView) findViewById(R.id.tv_order_shipping);
		tvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
		
		tvOp1 = (TextView) findViewById(R.id.tv_op1);
		tvOp2 = (TextView) findViewById(R.id.tv_op2);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs when the screen first appears and again on each return to it, for example after the
		// payment screen, so the status shown is fetched again each time.
		httpPost(1);
	}
	/***
	 *请求类型：1.刷新，2.取消订单，3.确认收货，4.门票转让
	 */
	private void httpPost(int flag){
		// Every branch sends uid, token and orderId, and the flag picks the endpoint and the
		// callback. Refresh is a GET handled by OrderDetailTask; cancel and confirm are POSTs
		// whose OrderDetailTask then sends a refresh. Transfer also sends price and tip and is
		// answered by CouponTask. Any other flag sends nothing.
		RequestParams params = new RequestParams();
		String relativeUrl = "";
		if(flag==1){//刷新
			params.put("orderId", id);
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			relativeUrl="order/info";
			ConnectUtil.getRequest(OrderDetailActivity.this, relativeUrl, params, new OrderDetailTask(flag, OrderDetailActivity.this, 3, AutoType.class));
		}else if(flag==2){//取消订单
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("orderId", id);
			relativeUrl="order/cancel";
			ConnectUtil.postRequest(OrderDetailActivity.this, relativeUrl, params, new OrderDetailTask(flag, OrderDetailActivity.this, 3, OrderInfo.class));
		}else if (flag==3) {//确认收货
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("orderId", id);
			relativeUrl="order/confirm";
			ConnectUtil.postRequest(OrderDetailActivity.this, relativeUrl, params, new OrderDetailTask(flag, OrderDetailActivity.this, 3, OrderInfo.class));
		}else if (flag==4) {//门票转让
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("orderId", id);
			params.put("price", price);//价格，price=0时不提交
			params.put("tip", description);//备注或描述
			ConnectUtil.postRequest(OrderDetailActivity.this, relativeUrl, params, new CouponTask(flag, OrderDetailActivity.this, 3, AutoType.class));
		}
	}
	
	/**
	 * Routes a successful response by its request flag: a refresh response is drawn by initData,
	 * and any other success sends a refresh. Errors show the same generic toast for every flag.
	 */
	private class OrderDetailTask extends AsyncCallBack{
		private int flag;

		public OrderDetailTask(int flag,Context context, int returnType,
				Class clazz) {
			super(context, returnType, clazz);
			this.flag = flag;
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);
			if(flag==1){
				try {
					// A missing or mistyped field throws here and leaves the views partly filled;
					// the exception is only printed.
					initData(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				httpPost(1);
			}
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			ToastTool.showShort(OrderDetailActivity.this, R.string.error_unknown);
		}
	}
	
	/**
	 * Answers the transfer request. On success it closes the dialog held in transferDialog and
	 * opens the selling-ticket list.
	 */
	private class CouponTask extends AsyncCallBack{
		private int flag;

		public CouponTask(int flag,Context context, int returnType,
				Class clazz) {
			super(context, returnType, clazz);
			this.flag = flag;
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);
			if(flag==4){//转让
				// transferDialog must already be set by showTransferDialog, since only that dialog
				// sends flag 4.
				transferDialog.dismiss();
				startActivity(new Intent(OrderDetailActivity.this, MySellingTicketActivity.class));
			}
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);

		}
	}
	
	/**
	 * Primary button. For an unpaid order it opens the payment screen with the order id and the
	 * sum stored by initData, unless the countdown has run out. For status 3 it asks for
	 * confirmation and then posts confirm-receipt.
	 */
	private void handleOp1(){
		if(status==0){//去付款
			if (isOutOfDate) {
				ToastTool.showShort(this, R.string.order_detail_pay_out_of_date);
			}else{
				Intent intent = new Intent(OrderDetailActivity.this, SelectPayActivity.class);
				intent.putExtra("oid", id);
				intent.putExtra("sum", sum);
				startActivity(intent);
			}
		}else if (status==3) {//发货成功，确认收货
			CommonSureDialog.show(this, getString(R.string.is_config_receive), new CommonSureDialog.OnSureClickListener() {
				
				@Override
				public void onSureClick() {
				   httpPost(3);	
				}
			});
		}else if(status==2){
		}
	}
	
	/**
	 * Secondary button. For an unpaid order it asks before cancelling. For status 3 it opens the
	 * logistics screen with the delivery fields saved by initData.
	 */
	private void handleOp2(){
		if(status==0){//取消支付
			CommonSureDialog.show(this, getString(R.string.is_cancel_order_sure), new CommonSureDialog.OnSureClickListener() {
				
				@Override
				public void onSureClick() {
					httpPost(2);
				}
			});
		}else if (status==3) {//发货成功，查看物流
			Intent intent = new Intent(this, LogisticsActivity.class);
			intent.putExtra("deliverId", deliverId);
			intent.putExtra("deliver", deliver);
			intent.putExtra("expressName", expressName);
			startActivity(intent);	
		} else if(status==2){
		}
	}
	
	@Override
	public void onClick(View view) {
		// Both buttons get this listener only at the end of initData, so a click never arrives
		// before status is known.
		switch (view.getId()) {
		case R.id.tv_op1:
			handleOp1();
			break;
		case R.id.tv_op2:
			handleOp2();
			break;
		default:
			break;
		}
	}
	
	private void initData(JSONObject result) throws JSONException{
		//订单
		JSONObject orderObj = result.getJSONObject("order");
		String receiverStr;
		
		deliver = orderObj.getString("deliver");//发货人
		deliverId = orderObj.getString("deliverId");//发货单号
		expressName = orderObj.getString("expressName");//物流公司
		
		status = orderObj.getInt("status");
		sum = orderObj.getString("sum");
		type = orderObj.getInt("type");
		
		String receiver = orderObj.getString("receiver");
		String mobile = orderObj.getString("mobile");
		String address = orderObj.getString("address");
		// The address block is hidden only when receiver, mobile and address are all empty; a
		// single non-empty value shows it.
		if(BasicTool.isEmpty(receiver)&&BasicTool.isEmpty(mobile)&&BasicTool.isEmpty(address)){
			layoutAddress.setVisibility(View.GONE);
		}else{
			layoutAddress.setVisibility(View.VISIBLE);
			receiverStr = getString(R.string.config_order_buyer_name);
			tvReceiverName.setText(BasicTool.formatHtml(OrderDetailActivity.this, receiverStr, receiver));
			tvReceiverMobile.setText(mobile);
			receiverStr = getString(R.string.config_order_buyer_address);
			tvReceiverAddress.setText(BasicTool.formatHtml(OrderDetailActivity.this, receiverStr, address));
		}
		
		String ticketNumStr = getString(R.string.config_order_ticket_num);
		tvTicketNum.setText(BasicTool.formatHtml(OrderDetailActivity.this, ticketNumStr, orderObj.getString("num")));
		ticketNumStr = getString(R.string.config_order_ticket_price);
		tvPrice.setText(BasicTool.formatHtml(OrderDetailActivity.this, ticketNumStr, "¥"+sum));
		
		tvOrderCode.setText(BasicTool.formatHtml(OrderDetailActivity.this, getString(R.string.order_detail_code), orderObj.getString("id")));
		tvOrderTime.setText(BasicTool.formatHtml(OrderDetailActivity.this, getString(R.string.order_detail_time), orderObj.getString("mtime")));
		// status indexes the string array directly, so it has to be a valid index into
		// R.array.order_status.
		tvOrderStatus.setText(BasicTool.formatHtml(OrderDetailActivity.this, getString(R.string.order_detail_status), orderStatus[status]));
		tvTicketsPrice.setText(BasicTool.formatHtml(OrderDetailActivity.this, getString(R.string.order_detail_tickets_price), "¥"+sum));
		tvShipping.setText(BasicTool.formatHtml(OrderDetailActivity.this, getString(R.string.order_detail_shipping), "¥"+orderObj.getString("deliverFee")));
		//演出订单信息
		JSONObject performObj = result.getJSONObject("perform");
		tvShowName.setText(BasicTool.formatHtml(OrderDetailActivity.this, getString(R.string.config_order_show_name), performObj.getString("name")));
		tvShowTime.setText(BasicTool.formatHtml(OrderDetailActivity.this, getString(R.string.config_order_show_time), performObj.getString("time")));
		tvShowPlace.setText(BasicTool.formatHtml(OrderDetailActivity.this, getString(R.string.config_order_show_place), performObj.getString("place")));
		// The image is loaded only when a non-empty medium value is present; otherwise imgOrder is
		// left untouched.
		if(performObj.has("medium")&&!BasicTool.isEmpty(performObj.getString("medium"))){
			BaseApplication.imageLoader.displayImage(performObj.getString("medium"), imgOrder, BaseApplication.options);
		}
		//支付时间倒计时
		if(status==0){
		   linCountDown.setVisibility(View.VISIBLE);
		   // duration is multiplied by 1000 before it goes to TimeCounting with a 1000 step. For
		   // example, 90 gives 90000 shown in tvCountTime. A negative value marks the order
		   // expired at once and starts no countdown.
		   if(orderObj.getInt("duration")>=0){
			   isOutOfDate = false;
			   timeCounting = new TimeCounting(OrderDetailActivity.this, orderObj.getInt("duration")*1000, 1000L, tvCountTime);
			   timeCounting.start();
			   timeCounting.setListener(new TimeCounting.FinishListener() {
				
				@Override
				public void onFinishing() {
					isOutOfDate = true;
				}
			   });
		   }else {
			  isOutOfDate = true; 
		   }
		}else{
		   linCountDown.setVisibility(View.GONE); 
		}
		//状态
		if(status==0){
			tvOp1.setVisibility(View.VISIBLE);
			tvOp2.setVisibility(View.VISIBLE);
			tvOp1.setText(R.string.order_list_to_pay);
			tvOp2.setText(R.string.order_list_cancel_order);
		}else if(status==3){
			tvOp1.setVisibility(View.VISIBLE);
			tvOp2.setVisibility(View.VISIBLE);
			tvOp1.setText(R.string.order_list_to_receive);
			tvOp2.setText(R.string.order_list_check_logistics);
		}else if(status==2){
			if (type==4) {
				tvOp1.setVisibility(View.GONE);
				tvOp2.setVisibility(View.GONE);
			}else{
				tvOp1.setVisibility(View.GONE);
				tvOp2.setVisibility(View.GONE);
			}
		}else{
			tvOp1.setVisibility(View.GONE);
			tvOp2.setVisibility(View.GONE);
		}
		// These run on every refresh, which only sets the same listener again.
		tvOp1.setOnClickListener(this);
		tvOp2.setOnClickListener(this);
	}
	
	
	/**
	 * Builds the transfer dialog. Submit parses the price as an integer and posts the transfer
	 * only for a non-zero value. Empty input gets one toast, and zero or unparsable input (mapped
	 * to 0) gets another. The description is stored exactly as typed, even when empty.
	 */
	private void showTransferDialog(){
		transferDialog = new AlertDialog.Builder(OrderDetailActivity.this, R.style.dialog_bond).create();
		View view = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.dialog_to_transfer, null);
		transferDialog.show();
		transferDialog.setContentView(view);
		final EditText etPrice = (EditText) view.findViewById(R.id.et_price);
		final EditText etDescription = (EditText) view.findViewById(R.id.et_description);
		ImageView imgClose = (ImageView) view.findViewById(R.id.img_close);
		TextView tvSubmit = (TextView) view.findViewById(R.id.tv_submit);
		tvSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String priceStr = etPrice.getText().toString();
				description = etDescription.getText().toString();
				if(BasicTool.isEmpty(priceStr)){
					ToastTool.showShort(OrderDetailActivity.this, R.string.coupon_transfer_price_hint_null);
				}else{
					try {
						price = Integer.parseInt(priceStr);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						price = 0;
					}
					if(price==0){
						ToastTool.showShort(OrderDetailActivity.this, R.string.coupon_transfer_price_wrong);
					}else{
						httpPost(4);
					}
				}
			}
		});
		imgClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				transferDialog.dismiss();
			}
		});
		
		transferDialog.show();
		transferDialog.setContentView(view);
		// Clearing these flags lets the dialog's EditTexts take focus and bring up the soft
		// keyboard, which the next line asks to show.
		transferDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		transferDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);	
	}
}
