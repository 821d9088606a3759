/*
 * Runs third-party payment for subclasses. A subclass calls one of the aliPay or wechatPay entry
 * methods, which stores the ids and amounts in fields and posts a request whose type number (1 to
 * 6) picks the server endpoint. The reply reaches PayingTask, which passes its payInfo to the
 * Alipay SDK on a worker thread for types 1 to 3, or to the WeChat API for the rest. Alipay
 * outcomes return through the main-thread handler, and WeChat outcomes arrive as a broadcast
 * caught by the receiver registered in onCreate. Both paths end in pageType-driven handling, which
 * this class only reads.
 */
package com.melreto.social.main;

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
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.PayInfo;
import com.melreto.social.main.user.event.WebEvent;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.utils.GsonUtil;
import com.melreto.social.utils.ThirdPackageUtil;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.wxapi.MD5;
import com.melreto.social.wxapi.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPayActivity extends BaseActivityEx {
	
	/*支付宝 start*/
	protected static final int SDK_PAY_FLAG = 1;
	/**
	 * Message what value handled by the handler: it shows the pay_checked_result text followed by
	 * msg.obj.
	 */
	private static final int SDK_CHECK_FLAG = 2;
	/*支付宝 end*/
	
	/*微信 start*/
	public static String WECHAT_PAY_RECEIVER_ACTION ="com.melreto.social.ThirdPayAction";
	/**
	 * Created while the field initialises, with this activity as its context, so it lives as long
	 * as the activity instance.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
	/**
	 * Filled by genPayReq and sent by gotoWXPay; it is created in onCreate, so gotoWXPay must not
	 * run before that.
	 */
	private PayReq WXReq;
	/*微信 end*/
	
	protected static final int TYPE_CONFIG_ORDER = 1;
	protected static final int TYPE_SELECT_PAY = 2;
	protected static final int TYPE_SUBMIT_BOND = 3;
	protected static final int TYPE_WALLET_CHARGE = 4;
	/**
	 * Built in initHandler, and receives the Alipay result posted from the worker thread in
	 * alipay.
	 */
	protected Handler handler;
	
	/**
	 * Selects what success and failure do; a value outside the four TYPE constants makes both
	 * result paths do nothing.
	 */
	protected int pageType;
	/**
	 * These fields are written by the entry methods just before httpPost reads them, so each call
	 * overwrites the previous values.
	 */
	protected String bondTid;
	protected int bondsAmount;
	private double totalPrice;
	protected String payOrderId;
	protected double chargeSum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs first so the handler exists before any Alipay result can be posted to it.
		initHandler();
		
		WXReq = new PayReq();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WECHAT_PAY_RECEIVER_ACTION);
		// API 33 and later register as not exported; older versions instead require the sender to
		// hold the named permission.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter, "com.melreto.social.permission.PAY_RESULT", null);
		}
	}
	
	@Override
	protected BasePresenter getPresenter() {
		return null;
	}
	
	/*接受微信支付结果 start*/
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra yields -2, which onWechatPayResult treats as a failure like any
			// non-zero code.
			int errCode = intent.getIntExtra("errorCode",-2);
			onWechatPayResult(errCode);
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
	}
	
	/*接受微信支付结果 end*/
	
	private class PayingTask extends ResultCallBack{
		
		/**
		 * 请求类型（1-3 为支付宝，其余为微信）
		 */
		private int flag;
		
		public PayingTask(int flag, Context context, int second, Class clazz) {
			super(context, second, clazz);
			this.flag = flag;
	    }
		
		@Override
		protected void resultCallBack(JSONObject json) {
			super.resultCallBack(json);
			try {
				switch (flag) {
					case 1 :
					case 2 :
					case 3 :
						alipay(json.getString("payInfo"));
						break;
					default :
						// Without WeChat installed only a toast is shown and no payment request is
						// sent.
						if (ThirdPackageUtil.isWeixinAvilible(mContext)) {
							wxPay(json.getString("payInfo"));
						} else {
							ToastTool.showShort(mContext, R.string.install_weixin_first);
						}
						break;
				}
				
			} catch (JSONException e) {
				// A reply without payInfo ends here with only a stack trace and no message to the
				// user.
				e.printStackTrace();
			}
		}
		
		@Override
		protected void resultErrorCallBack(int code) {
			super.resultErrorCallBack(code);
			switch (flag) {
			// Flags 2 and 5 are order payments; codes 2100, 2101 and 2102 show the
			// order-not-exist, over-date and already-paid messages.
			case 2:
			case 5:
				switch (code) {
				case 2100:
					ToastTool.showShort(ThirdPayActivity.this, R.string.pay_order_not_exsit);
					break;
				case 2101:
					ToastTool.showShort(ThirdPayActivity.this, R.string.pay_order_over_date);
					break;
				case 2102:
					ToastTool.showShort(ThirdPayActivity.this, R.string.pay_order_paded);
					break;
				default:
					ToastTool.showShort(ThirdPayActivity.this, R.string.error_unknown);
					break;
				}
				break;

			// Flags 3 and 6 are balance charges, with their own two failure messages for codes
			// 2001 and 2002.
			case 3:
			case 6:
				if (code == 2001) {
					ToastTool.showShort(ThirdPayActivity.this, R.string.pay_charge_fail);
				} else if (code == 2002) {
					ToastTool.showShort(ThirdPayActivity.this, R.string.pay_charge_fail2);
				} else {
					ToastTool.showShort(ThirdPayActivity.this, R.string.error_unknown);
				}
				break;

			// Bond payments (flags 1 and 4) and any other flag show only the generic error.
			default:
				ToastTool.showShort(ThirdPayActivity.this, R.string.error_unknown);
				break;
			}
		}
	}
	
	private void initHandler() {
		// A Handler built without a Looper binds to the calling thread, which is the main thread
		// in onCreate, so handleMessage can show toasts and finish the activity.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);
					payResult.getResult();

					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(ThirdPayActivity.this, R.string.alipay_pay_success, Toast.LENGTH_SHORT).show();
						
						// The toast is shown first because onAliPaySuccess may finish the
						// activity.
						onAliPaySuccess();
					} else {
						// "8000"代表支付结果还在等待确认
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(ThirdPayActivity.this, R.string.alipay_pay_configing, Toast.LENGTH_SHORT)
									.show();
						} else {
							// 其他值判断为支付失败
							onAliPayFail();
							Toast.makeText(ThirdPayActivity.this, R.string.alipay_pay_failed, Toast.LENGTH_SHORT)
									.show();
						}
					}
					break;
				}
				// Shows the pay_checked_result text joined with whatever object the message
				// carries.
				case SDK_CHECK_FLAG: {
					Toast.makeText(ThirdPayActivity.this, getString(R.string.pay_checked_result) + msg.obj, Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * 调用支付宝SDK支付
	 */
	private void alipay(final String payId) {
		// PayTask.pay blocks until the user finishes, so it runs on a new thread and returns its
		// result string through the handler.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(ThirdPayActivity.this);
				String result = alipay.pay(payId, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		// 在子线程中调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	public void wxPay(String str) {
		// The app is registered again on every call, before the request is sent.
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		try {
			Log.e("get server pay params:", str);
			JSONObject json = new JSONObject(str);
			// A reply carrying retcode counts as a server error and its retmsg is shown instead of
			// opening WeChat.
			if (!json.has("retcode")) {
				PayReq req = new PayReq();
				req.appId = json.getString("appid");
				req.partnerId = json.getString("partnerid");
				req.prepayId = json.getString("prepayid");
				req.nonceStr = json.getString("noncestr");
				req.timeStamp = json.getString("timestamp");
				req.packageValue = json.getString("package");
				req.sign = json.getString("sign");
				
				req.extData = "app data";
				
				msgApi.sendReq(req);
			} else {
				Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
				Toast.makeText(this, "返回错误" + json.getString("retmsg"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Parse errors and missing keys both end here with the exception message logged and
			// toasted.
			Log.e("PAY_GET", "异常：" + e.getMessage());
			Toast.makeText(this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void gotoWXPay(String jsonString) throws JSONException {
		// Unlike wxPay, this path ignores the server's sign and signs the request locally in
		// genPayReq.
		Map<String, String> resultunifiedorder = decodeXml(jsonString);
        genPayReq(resultunifiedorder);
        
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        msgApi.sendReq(WXReq);
    }

	/**
	 * Parses content as JSON and copies seven keys; any missing key throws JSONException, so the
	 * map is either complete or not returned.
	 */
	public Map<String, String> decodeXml(String content) throws JSONException {
		Map<String, String> infos = new HashMap<String, String>();
		JSONObject json = new JSONObject(content);
		
		infos.put("sign", json.getString("sign"));
		infos.put("timestamp", json.getString("timestamp"));
		infos.put("noncestr", json.getString("noncestr"));
		infos.put("partnerid", json.getString("partnerid"));
		infos.put("prepayid", json.getString("prepayid"));
		infos.put("package", json.getString("package"));
		infos.put("appid", json.getString("appid"));
		
		return infos;
	}

	/**
	 * Overwrites the six request fields on the shared WXReq, then sets its sign from those same
	 * values.
	 */
	private void genPayReq(Map<String, String> resultunifiedorder) {

		WXReq.appId = resultunifiedorder.get("appid");
		WXReq.partnerId = resultunifiedorder.get("partnerid");
		WXReq.prepayId = resultunifiedorder.get("prepayid");
		WXReq.packageValue = resultunifiedorder.get("package");
		WXReq.nonceStr = resultunifiedorder.get("noncestr");
		WXReq.timeStamp = resultunifiedorder.get("timestamp");
		
		
		// The pairs are added in alphabetical key order, and genAppSign signs them in list order,
		// so reordering changes the signature.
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

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WECHAT_API_KEY");

		// getBytes uses the platform default charset, so non-ASCII values are hashed in that
		// encoding.
		String appSign =  MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		Log.e("orion", appSign);
		return appSign;
	}
	
	/**
	 * Maps the pay type to an endpoint and parameters: 1 to 3 are Alipay bond, order and charge, 4
	 * to 6 the WeChat equivalents.
	 */
	private void httpPost(int type) {
		Map<String,Object> params = new HashMap<>();
		
		// Types 1 and 4 both use this default endpoint and are told apart by the type parameter, 1
		// for Alipay and 0 for WeChat.
		String messageKey = "pay/pay_for_deposit";
		switch (type) {
		case 1:
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("money", bondsAmount);
			params.put("type", 1);
			params.put("tid", bondTid);
			break;
			
		case 2:
			messageKey = "app2/pay/alipay_pay_for_order";
			
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("orderId", payOrderId);
			params.put("money", totalPrice);
			break;
		case 3:
			messageKey = "app2/pay/alipay_pay_gold_coin";
			
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("money", chargeSum);
			break;
		case 4:
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("money", bondsAmount);
			params.put("tid", bondTid);
			params.put("type", 0);
			break;
		case 5:
			messageKey = "app2/pay/wechat_pay_for_order";
			
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("orderId", payOrderId);
			params.put("money", totalPrice);
			break;
		case 6:
			messageKey = "app2/pay/wechat_pay_gold_coin";
			
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("money", chargeSum);
			break;

		default:
			// Any other type posts to an empty key with empty parameters.
			messageKey = "";
			break;
		}
		
		// PayingTask receives the same type, so its success and error handling follow the same
		// numbering.
		OkHttpManager.postAsyn(messageKey,
				params, new PayingTask(type, this,
						3, AutoType.class));
	}
	
	/**
	 * Each entry method stores its values and posts at once; the Alipay ones use types 1 to 3, the
	 * WeChat ones 4 to 6.
	 */
	protected void aliPayBond(String tid, int bondsMoney) {
		bondTid = tid;
		bondsAmount = bondsMoney;
		httpPost(1);
	}
	
	protected void aliPayOrder(String orderId, double price) {
		payOrderId = orderId;
		totalPrice = price;
		httpPost(2);
	}
	
	protected void aliPayCharge(double chargeSum) {
		this.chargeSum = chargeSum;
		httpPost(3);
	}
	
	protected void wechatPayBond(String tid, int bondsMoney) {
		bondTid = tid;
		bondsAmount = bondsMoney;
		httpPost(4);
	}
	
	protected void wechatPayOrder(String orderId, double price) {
		payOrderId = orderId;
		totalPrice = price;
		httpPost(5);
	}
	
	protected void wechatPayCharge(double chargeSum) {
		this.chargeSum = chargeSum;
		httpPost(6);
	}
	
	/**
	 * TYPE_CONFIG_ORDER reports success to the web page through EventBus; TYPE_SELECT_PAY returns
	 * result code 2 to its caller; the other two just close.
	 */
	private void onAliPaySuccess() {
		switch (pageType) {
		case ThirdPayActivity.TYPE_CONFIG_ORDER :
			EventBus.getDefault().post(WebEvent.success(GsonUtil.get().toJson(PayInfo.build(getString(R.string.alipay_pay_success)))));
			break;
		case ThirdPayActivity.TYPE_SELECT_PAY :
			setResult(2);
			finish();
			break;
		case ThirdPayActivity.TYPE_SUBMIT_BOND :
			finish();
			break;
		case ThirdPayActivity.TYPE_WALLET_CHARGE :
			finish();
			break;
		}
	}
	
	/**
	 * Only TYPE_CONFIG_ORDER reacts to a failure, by posting an error event; the other page types
	 * stay open.
	 */
	private void onAliPayFail() {
		switch (pageType) {
		case ThirdPayActivity.TYPE_CONFIG_ORDER :
			EventBus.getDefault().post(WebEvent.error(GsonUtil.get().toJson(PayInfo.build(getString(R.string.alipay_pay_failed)))));
			break;
		case ThirdPayActivity.TYPE_SELECT_PAY :
			break;
		case ThirdPayActivity.TYPE_SUBMIT_BOND :
			break;
		case ThirdPayActivity.TYPE_WALLET_CHARGE :
			break;
		}
	}
	
	/**
	 * Mirrors the Alipay handlers: errCode 0 is success, and any other code is a failure reported
	 * only for TYPE_CONFIG_ORDER.
	 */
	private void onWechatPayResult(int errCode) {
		if (errCode == 0) {
			switch (pageType) {
			case ThirdPayActivity.TYPE_CONFIG_ORDER :
				EventBus.getDefault().post(WebEvent.success(GsonUtil.get().toJson(PayInfo.build(getString(R.string.wechat_pay_success)))));
				break;
			case ThirdPayActivity.TYPE_SELECT_PAY :
				setResult(2);
				finish();
				break;
			case ThirdPayActivity.TYPE_SUBMIT_BOND :
				finish();
				break;
			case ThirdPayActivity.TYPE_WALLET_CHARGE :
				finish();
				break;
			}
		} else
		if (pageType == ThirdPayActivity.TYPE_CONFIG_ORDER){
			EventBus.getDefault().post(WebEvent.error(GsonUtil.get().toJson(PayInfo.build(getString(R.string.wechat_pay_failed)))));
		}
	}
	
}
