/*
 * Base activity that runs Alipay and WeChat payments for deposits, order payments and wallet
 * top-ups. A subclass calls one of the six pay methods, which stores the tid, amount or order id
 * in fields and posts to a server endpoint chosen by a flag. PayingTask reads "payInfo" from the
 * reply and passes it either to the Alipay PayTask on a worker thread or to the WeChat API. Alipay
 * results return through handler as an SDK_PAY_FLAG message. WeChat results arrive as a broadcast
 * carrying "errorCode", whose receiver is registered in onCreate and removed in onDestroy; both
 * result paths then act on pageType, which subclasses set.
 */
package com.melreto.social.paytool;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.main.user.OrderListActivity;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.wxapi.MD5;
import com.melreto.social.wxapi.PayResult;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPayActivity extends BaseActivity {
	/**
	 * Any component reporting a WeChat result must broadcast with this action and an int
	 * "errorCode" extra for onWechatPayResult to see it.
	 */
	public static String WECHAT_PAY_RECEIVER_ACTION = "com.melreto.social.ThirdPayAction";

	/**
	 * Message codes switched on in handleMessage; the Alipay worker thread sends SDK_PAY_FLAG.
	 */
	protected static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	protected Handler handler;

	/**
	 * Read only by the result handlers; since nothing here assigns it, it stays 0 unless a
	 * subclass sets it, and any value outside 1 to 4 leaves the activity open after payment.
	 */
	protected int pageType; // 调用来源页面类型
	// 页面类型常量
	protected static final int TYPE_CONFIG_ORDER = 1; // 预付定金
	protected static final int TYPE_SELECT_PAY = 2; // 选择支付
	protected static final int TYPE_SUBMIT_BOND = 3; // 提交保证金
	protected static final int TYPE_WALLET_CHARGE = 4; // 钱包充值

	/**
	 * These four fields are written by the pay entry points just before httpPost reads them, and
	 * the Alipay and WeChat variants share them.
	 */
	protected String bondTid; // 资格赛tid
	protected int bondsAmount; // 保证金金额
	protected String payOrderId;// 待支付订单Id
	protected int chargeSum; // 充值金额
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
	/**
	 * Filled by genPayReq and sent by gotoWXPay; it is created in onCreate, so gotoWXPay needs
	 * onCreate to have run first.
	 */
	private com.tencent.mm.sdk.modelpay.PayReq WXReq;
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// A broadcast without the extra yields -2, which is non-zero and so takes the failure
			// branch.
			int result = intent.getIntExtra("errorCode", -2);
			onWechatPayResult(result);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initHandler();
		WXReq = new PayReq();
		IntentFilter dynamic_filter = new IntentFilter();
		dynamic_filter.addAction(WECHAT_PAY_RECEIVER_ACTION);
		// From API 33 the receiver is registered as not exported; on older versions only senders
		// holding the named permission can reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, dynamic_filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, dynamic_filter, "com.melreto.social.permission.PAY_RESULT", null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(receiver);
	}

	private void initHandler() {
		// Built during onCreate on the main thread, so handleMessage runs on the UI thread and can
		// show toasts and call finish after the worker thread posts.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SDK_PAY_FLAG: {
					// msg.obj is the raw string returned by PayTask.pay.
					PayResult payResult = new PayResult((String) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					payResult.getResult();// 同步返回需要验证的信息
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						Toast.makeText(ThirdPayActivity.this, R.string.alipay_pay_success, Toast.LENGTH_SHORT).show();
						// Only "9000" triggers navigation; "8000" just shows a toast and keeps the
						// activity open, and every other status runs onAliPayFail before its
						// toast.
						onAliPaySuccess();
					} else if (TextUtils.equals(resultStatus, "8000")) {
						// 该笔订单的支付结果可能有延迟，需要稍后查询。
						Toast.makeText(ThirdPayActivity.this, R.string.alipay_pay_configing, Toast.LENGTH_SHORT)
								.show();

					} else {
						// 该笔订单支付失败或取消。
						onAliPayFail();
						Toast.makeText(ThirdPayActivity.this, R.string.alipay_pay_failed, Toast.LENGTH_SHORT).show();
					}
					break;
				}
				case SDK_CHECK_FLAG: {
					// msg.obj is appended to the string resource in the toast text.
					Toast.makeText(ThirdPayActivity.this, getString(R.string.pay_checked_result) + msg.obj,
							Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
				}
			}
		};
	}

	/**
	 * alipay支付
	 */
	private void alipay(String payInfo) {
		final String orderInfo = payInfo;
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the SDK returns, which is why it runs on its own thread
				// and hands the result back via handler instead of touching the UI.
				PayTask alipay = new PayTask(ThirdPayActivity.this);
				String result = alipay.pay(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 微信支付调用
	 */
	public void wxPay(String content) {

		// The app is registered with WeChat on every call, ahead of sendReq.
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		try {
			Log.e("get server pay params:", content);
			JSONObject json = new JSONObject(content);
			// A reply containing "retcode" is treated as an error and its "retmsg" is shown; a
			// missing field in either branch throws and lands in the catch below as an error
			// toast.
			if (null != json && !json.has("retcode")) {
				PayReq req = new PayReq();
				req.appId = json.getString("appid");
				req.partnerId = json.getString("partnerid");
				req.prepayId = json.getString("prepayid");
				req.nonceStr = json.getString("noncestr");
				req.timeStamp = json.getString("timestamp");
				req.packageValue = json.getString("package");
				req.sign = json.getString("sign");
				req.extData = "app data"; // optional
				Toast.makeText(this, "正常调起支付", Toast.LENGTH_SHORT).show();
				// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
				msgApi.sendReq(req);
			} else {
				Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
				Toast.makeText(this, "返回错误" + json.getString("retmsg"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.e("PAY_GET", "异常：" + e.getMessage());
			Toast.makeText(this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Alternative WeChat path that re-signs the request locally; genPayReq must fill WXReq before
	 * sendReq sends it.
	 */
	public void gotoWXPay(String payInfo) throws JSONException {
		Map<String, String> resultunifiedorder = decodeXml(payInfo);
		genPayReq(resultunifiedorder);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		msgApi.sendReq(WXReq);
	}

	/**
	 * 组建支付参数
	 * 
	 * @param content
	 * @return
	 * @throws JSONException
	 */
	public Map<String, String> decodeXml(String content) throws JSONException {
		// Parses the content as JSON; any missing key throws JSONException to the caller. The
		// server's "sign" is kept in the map, but genPayReq ignores it and computes its own.
		Map<String, String> wxResultMap = new HashMap<String, String>();
		JSONObject json = new JSONObject(content);
		
		// 能解析到表示返回成功
		wxResultMap.put("sign", json.getString("sign"));
		wxResultMap.put("timestamp", json.getString("timestamp"));
		wxResultMap.put("noncestr", json.getString("noncestr"));
		wxResultMap.put("partnerid", json.getString("partnerid"));
		wxResultMap.put("prepayid", json.getString("prepayid"));
		wxResultMap.put("package", json.getString("package"));
		wxResultMap.put("appid", json.getString("appid"));
		return wxResultMap;
	}

	private void genPayReq(Map<String, String> resultunifiedorder) {
		WXReq.appId = resultunifiedorder.get("appid");
		WXReq.partnerId = resultunifiedorder.get("partnerid");
		WXReq.prepayId = resultunifiedorder.get("prepayid");
		WXReq.packageValue = resultunifiedorder.get("package");
		WXReq.nonceStr = resultunifiedorder.get("noncestr");
		WXReq.timeStamp = resultunifiedorder.get("timestamp");

		// Keys are added in ascending alphabetical order, and genAppSign joins them in list order,
		// so reordering these lines changes the signature.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", WXReq.appId));
		signParams.add(new BasicNameValuePair("noncestr", WXReq.nonceStr));
		signParams.add(new BasicNameValuePair("package", WXReq.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", WXReq.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", WXReq.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", WXReq.timeStamp));

		WXReq.sign = genAppSign(signParams);
	}

	@SuppressLint("DefaultLocale")
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		// For example, appid=A, noncestr=N and so on produce
		// "appid=A&noncestr=N&package=P&partnerid=R&prepayid=Y&timestamp=T&key=" followed by the
		// key string.
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WECHAT_API_KEY");

		// getBytes uses the platform default charset, and the digest string is upper-cased before
		// it is returned.
		String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		Log.e("orion", appSign);
		return appSign;
	}

	/**
	 * 通用网络请求调用
	 * 
	 * @param flag
	 */
	private void httpPost(int flag) {
		// Flags 1 to 3 send type 1 and flags 4 to 6 send type 0; deposit requests carry money and
		// tid, order requests orderId, and wallet requests money. Any other flag leaves url empty.
		RequestParams params = new RequestParams();
		String url = "";
		if (flag == 1) { // ----支付宝资格赛
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("money", bondsAmount);
			params.put("type", 1);
			params.put("tid", bondTid);
			url = "pay/pay_for_deposit";
		} else if (flag == 2) { // ----支付宝-订单支付
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("orderId", payOrderId);
			params.put("type", 1);
			url = "pay/pay_for_order";
		} else if (flag == 3) { // ----支付宝-钱包充值
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("money", chargeSum);
			params.put("type", 1);
			url = "pay/pay_for_wallet";
		} else if (flag == 4) { // ----微信-资格赛
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("money", bondsAmount);
			params.put("tid", bondTid);
			params.put("type", 0);
			url = "pay/pay_for_deposit";
		} else if (flag == 5) { // ----微信-订单支付
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("orderId", payOrderId);
			params.put("type", 0);
			url = "pay/pay_for_order";
		} else if (flag == 6) { // ----微信-钱包充值
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("money", chargeSum);
			params.put("type", 0);
			url = "pay/pay_for_wallet";
		}
		// The same flag goes to PayingTask so that the reply is routed to the matching SDK.
		ConnectUtil.postRequest(this, url, params, new PayingTask(flag, this, 3, AutoType.class));
	}

	/**
	 * 支付宝支付保证金
	 */
	protected void aliPayBond(String tid, int bond) {
		// Each entry point stores its inputs first, because httpPost builds its parameters from
		// these fields rather than from arguments.
		bondTid = tid;
		bondsAmount = bond;
		httpPost(1);
	}

	/**
	 * 支付宝支付订单
	 */
	protected void aliPayOrder(String orderId) {
		payOrderId = orderId;
		httpPost(2);
	}

	/**
	 * 支付宝支付钱包充值
	 * 
	 * @param msg
	 */
	protected void aliPayCharge(int msg) {
		chargeSum = msg;
		httpPost(3);
	}

	/**
	 * 微信支付保证金
	 */
	protected void wechatPayBond(String tid, int bond) {
		bondTid = tid;
		bondsAmount = bond;
		httpPost(4);
	}

	/**
	 * 微信支付订单
	 */
	protected void wechatPayOrder(String orderId) {
		payOrderId = orderId;
		httpPost(5);
	}

	/**
	 * 微信支付充值
	 * 
	 * @param msg
	 */
	protected void wechatPayCharge(int msg) {
		chargeSum = msg;
		httpPost(6);
	}

	/**
	 * 支付宝支付成功
	 */
	private void onAliPaySuccess() {
		// Same mapping as the success branch of onWechatPayResult: the deposit-order page opens
		// the order list, the select-pay page returns 2, and the bond and charge pages just close.
		switch (pageType) {
		case TYPE_CONFIG_ORDER:// ---预付定金--返回订单列表
			startActivity(new Intent(this, OrderListActivity.class));
			finish();
			break;
		case TYPE_SELECT_PAY:// ---选择支付--返回结果并结束本页面
			// Result code 2 is what a caller that started this activity for a result receives on
			// success.
			setResult(2);
			finish();
			break;
		case TYPE_SUBMIT_BOND:// ---提交保证金---结束本页面
			finish();
			break;
		case TYPE_WALLET_CHARGE:// ---充值---结束本页面
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 支付宝支付失败
	 */
	private void onAliPayFail() {
		// On failure, only the deposit-order page navigates; every other page stays open.
		switch (pageType) {
		case TYPE_CONFIG_ORDER:// ---预付定金--返回订单列表
			startActivity(new Intent(this, OrderListActivity.class));
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 微信支付结果返回
	 * 
	 * @param result
	 */
	private void onWechatPayResult(int result) {
		// Only 0 counts as success; any other code, including the -2 default, takes the failure
		// branch.
		if (result == 0) // 支付成功
		{
			switch (pageType) {
			case TYPE_CONFIG_ORDER:// ---预付定金--返回订单列表
				startActivity(new Intent(this, OrderListActivity.class));
				finish();
				break;
			case TYPE_SELECT_PAY:// ---选择支付--返回结果并结束本页面
				setResult(2);
				finish();
				break;
			case TYPE_SUBMIT_BOND:// ---提交保证金---结束本页面
				finish();
				break;
			case TYPE_WALLET_CHARGE:// ---充值---结束本页面
				finish();
				break;
			default:
				break;
			}
		} else { // 支付失败
			switch (pageType) {
			case TYPE_CONFIG_ORDER:// ---预付定金--返回订单列表
				startActivity(new Intent(this, OrderListActivity.class));
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 多种支付的网络请求
	 */
	private class PayingTask extends AsyncCallBack {
		/**
		 * Holds the httpPost flag, 1 to 6, that decides which SDK handles the reply.
		 */
		private int flag;

		public PayingTask(int flag, Context context, int returnType, Class clazz) {
			super(context, returnType, clazz);
			this.flag = flag;
		}

		@Override
		protected void resultCallBack(JSONObject retObj) {
			super.resultCallBack(retObj);
			try {
				// Flags 1 to 3 go to Alipay; every other flag goes to WeChat. A reply without
				// "payInfo" is only printed to the stack trace, and the user sees nothing.
				if (flag == 1 || flag == 2 || flag == 3) {// ---当操作为支付宝时
					alipay(retObj.getString("payInfo"));
				} else { // ---其余为微信支付
					wxPay(retObj.getString("payInfo")); // ---- 调用微信支付
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void resultErrorCallBack(int errorCode) {
			super.resultErrorCallBack(errorCode);
			// Only order payments (flags 2 and 5) map server codes 2100, 2101 and 2102 to specific
			// messages; all other errors and flags show the generic unknown-error text.
			if (flag == 2 || flag == 5) { // ----订单支付的错误
				if (errorCode == 2100) {
					ToastTool.showShort(ThirdPayActivity.this, R.string.pay_order_not_exsit);
				} else if (errorCode == 2101) {
					ToastTool.showShort(ThirdPayActivity.this, R.string.pay_order_over_date);
				} else if (errorCode == 2102) {
					ToastTool.showShort(ThirdPayActivity.this, R.string.pay_order_paded);
				} else {
					ToastTool.showShort(ThirdPayActivity.this, R.string.error_unknown);
				}
			} else {
				ToastTool.showShort(ThirdPayActivity.this, R.string.error_unknown);
			}
		}
	}
}
