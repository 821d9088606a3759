/*
 * Shows the user's gold and point balances, the withdrawal card status and a top-up flow, and
 * routes taps to other screens or web pages. onCreate requests the top-up tier catalogue once.
 * onResume refreshes the account figures, the bank card and the pay-enable flag each time the
 * screen comes back, so values changed elsewhere show up again. Tiers are stored in chargeInfos,
 * and the bottom-sheet dialog from showDialog lists them through initGridView. The tapped index in
 * selectedPosition picks the amount passed to the inherited wechatPayCharge or aliPayCharge, while
 * the card bean fetched here decides whether the bind row opens binding or card details.
 */
package com.melreto.social.main.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.Constant;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.GoldChargeInfo;
import com.melreto.social.bean.UserBankCardBean;
import com.melreto.social.customview.MyGridView;
import com.melreto.social.main.ThirdPayActivity;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户页面
 */
public class UserAccountActivity extends ThirdPayActivity implements View.OnClickListener {

	/**
	 * Both H5 pages are full URLs on the shared H5 host; the text links and the point record and
	 * exchange rows open the same two pages.
	 */
	private static final String POINT_FLOW_URL = Constant.BASE_H5_HOST+"jifen-flow.html";
	private static final String POINT_MALL_URL = Constant.BASE_H5_HOST+"jifen-mall.html";

	private TextView tvGoldBalance;
	private TextView tvPoint;
	private MyGridView myGridView;
	private CommAdapter<GoldChargeInfo> adapter;
	private TextView tvUserTools;
	private TextView tvVirtualMall;
	private LinearLayout linBindAccount;
	private TextView tvPointRecord;
	private TextView tvRecordHint;
	private TextView tvBindStatus;
	private TextView tvCharge;
	private TextView tvCash;
	private TextView tvPointOverUser;
	private LinearLayout linGoldRecord;
	private TextView tvPointHint;
	private TextView tvProtocol;
	private TextView tvPointMall;
	/**
	 * Top-up tiers from the catalogue request; null until that reply arrives, and initGridView
	 * hands whatever it holds at that moment to the adapter.
	 */
	private CustomGroup<GoldChargeInfo> chargeInfos;
	private AlertDialog chargeDialog;
	private AlertDialog customDialog;
	/**
	 * Index of the tapped tier in the top-up grid, -1 meaning none chosen; both pay buttons refuse
	 * with a toast while it is -1. It is not reset when a dialog closes, so reopening still
	 * highlights the earlier tier.
	 */
	private int selectedPosition=-1;

	/**
	 * Set from the bank card reply and set back to null on its error path; onClick uses null to
	 * choose between binding a card and showing the bound one.
	 */
	private UserBankCardBean mUserBankCardBean;
	/**
	 * Latest figures from the account reply, written by initData.
	 */
	private int goldBalance;
	private int point;
	private int bind;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_account);
		initView();
	}

	/**
	 * 简单的初始化
	 */
	private void initView(){

		setBack();
		setHeadTitle(R.string.user_account_title);

		tvGoldBalance = (TextView)findViewById(R.id.tv_hiphop_gold);
		tvPoint = (TextView)findViewById(R.id.tv_hiphop_point);
		myGridView = (MyGridView)findViewById(R.id.gv_charge_level);
		tvUserTools = (TextView)findViewById(R.id.tv_user_tools);
		tvVirtualMall = (TextView)findViewById(R.id.tv_virtual_mall);
		linBindAccount = (LinearLayout)findViewById(R.id.lin_bind_account);
		tvPointRecord = (TextView)findViewById(R.id.tv_point_record);
		tvRecordHint  = (TextView)findViewById(R.id.tv_account_record_hint);
		tvBindStatus  = (TextView)findViewById(R.id.tv_account_status);
		tvCharge = (TextView)findViewById(R.id.tv_charge);
		tvCash = (TextView) findViewById(R.id.tv_cash);
		tvPointOverUser = (TextView)findViewById(R.id.tv_point_over_user);
		linGoldRecord = (LinearLayout)findViewById(R.id.lin_record);
		tvPointHint = (TextView)findViewById(R.id.tv_point_hint);
		tvProtocol = (TextView)findViewById(R.id.tv_account_protocol);
		tvPointMall = (TextView)findViewById(R.id.tv_point_mall);

		//事件绑定
		tvUserTools.setOnClickListener(this);
		tvVirtualMall.setOnClickListener(this);
		linBindAccount.setOnClickListener(this);
		tvPointRecord.setOnClickListener(this);
		tvPointMall.setOnClickListener(this);
		linGoldRecord.setOnClickListener(this);
		tvPointHint.setOnClickListener(this);
		tvProtocol.setOnClickListener(this);
		tvCharge.setOnClickListener(this);
		tvCash.setOnClickListener(this);
		findViewById(R.id.layout_point_record).setOnClickListener(this);
		findViewById(R.id.layout_point_exchange).setOnClickListener(this);

		//充值档次请求
		httpPost(1);
	}

	/**
	 * 获取绑定银行卡基本信息
	 */
	public void getCardBean(){
		// Queries the card with the app-wide uid and token; a good reply is parsed whole by Gson
		// into the bean and the label switches to bound, while an error reply nulls the bean and
		// shows unbound.
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("uid", BaseMainApp.getInstance().uid);
		map.put("token",BaseMainApp.getInstance().token);
		OkHttpManager.getAsyn("app2/account/get_bank_card",map, 
				new ResultCallBack<AutoType>(this,3,AutoType.class){
			@Override
			protected void resultCallBack(JSONObject result) {
				Gson gson=new Gson();
				mUserBankCardBean=gson.fromJson(result.toString(), UserBankCardBean.class);
				tvBindStatus.setText(R.string.user_account_bind_bank);
			}
			@Override
			protected void resultErrorCallBack(int ret) {
				mUserBankCardBean=null;
				tvBindStatus.setText(R.string.user_account_unbind_bank);
			}
		});
	}

	/**
	 * 获取是否可以支付的相关信息
	 */
	public void getIsCanPlyInfo(){
		// The installed version name is sent so the server can say whether paying is enabled for
		// this build; if the lookup fails the name stays empty, no request is made and the buttons
		// keep their current visibility.
		String pkName = this.getPackageName();
		String versionName = "";
		try {
			versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if(!TextUtils.isEmpty(versionName)){
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("ver", versionName);
			OkHttpManager.postAsyn("/app2/tools/is_enable_pay",map,
					new ResultCallBack<AutoType>(this, 3, AutoType.class) {
						@Override
						protected void resultCallBack(JSONObject result) {
							try {
								// A reply without a boolean isEnablePay lands in the catch and
								// leaves the buttons as they are.
								boolean enable = result.getBoolean("isEnablePay");
								if(enable){
									tvCharge.setVisibility(View.VISIBLE);
									tvCash.setVisibility(View.VISIBLE);
								} else {
									// INVISIBLE rather than GONE keeps the buttons' space in the
									// layout, so the row does not shift when paying is switched
									// off.
									tvCharge.setVisibility(View.INVISIBLE);
									tvCash.setVisibility(View.INVISIBLE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						protected void resultErrorCallBack(int ret) {
							super.resultErrorCallBack(ret);
						}
					});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		//获取个人信息
		httpPost(2);
		//获取银行卡基本信息
		getCardBean();
		//获取是否可以支付的相关信息
		getIsCanPlyInfo();
	}

	/**
	 * 服务器请求
	 */
	private void httpPost(int flag){
		// flag 1 asks for the tier catalogue with no parameters, flag 2 asks for the user's
		// account with uid and token, and any other value sends nothing.
		Map<String, Object> params = new HashMap<String, Object>();
		String relativeUrl = null;
		if(flag==1){
			//请求充值档次信息
			relativeUrl = "app2/pay/gold_recharge_catelog";
			OkHttpManager.getAsyn(relativeUrl,  new AccountTask(this,1,GoldChargeInfo.class));
		}else if(flag==2){
			relativeUrl = "app2/account/user_account";
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			OkHttpManager.getAsyn(relativeUrl,params, 
					new AccountTask(this,3,GoldChargeInfo.class));
		}

	}

	/**
	 * Shared callback for both httpPost requests: a list reply is stored as the tier catalogue,
	 * and an object reply is read as account figures.
	 */
	private class AccountTask extends ResultCallBack<GoldChargeInfo>{

		public AccountTask(Context context, int returnType, Class<GoldChargeInfo> clazz) {
			super(context, returnType, clazz);
		}

		@Override
		protected void resultListCallBack(TaskResult<CustomGroup<GoldChargeInfo>> result) {
			super.resultListCallBack(result);
			// Only stored here; the grid picks it up later when showDialog builds the adapter.
			chargeInfos = result.getData();
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);
			try {
				// A reply missing one of the account keys throws at that key, so the fields read
				// before it are applied and the rest are skipped.
				initData(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}


	/**
	 * 初始化请求过来的数据
	 * @param data
	 */
	private void initData(JSONObject data) throws JSONException {

		goldBalance = data.getInt("gold");
		// The gold balance is also written into the app-wide user info so other screens read the
		// same figure.
		BaseMainApp.getInstance().userInfo.setGold(goldBalance);

		point = data.getInt("integral");

		bind = data.getInt("bind");

		tvGoldBalance.setText(goldBalance+"");
		tvPoint.setText(point+"");
		tvRecordHint.setText(goldBalance+getString(R.string.user_gold_balance_to_cash));
		int exceed = data.getInt("exceed");
		// exceed is shown as a percentage, e.g. 35 becomes 35%.
		tvPointOverUser.setText(exceed+"%");
	}


	@Override
	public void onClick(View v) {
		// Cases that open a native screen set intent and reach the single startActivity below; web
		// pages open directly and leave it null.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.layout_point_exchange:
			// 兑换记录
			BaseH5Activity.startWeb(this, POINT_MALL_URL);
			break;
		case R.id.layout_point_record:
			// 积分记录
			BaseH5Activity.startWeb(mContext, POINT_FLOW_URL);
			break;
		case R.id.tv_user_tools:
			// 我的道具
			intent = new Intent(this, UserToolsActivity.class);
			break;
		case R.id.tv_virtual_mall:
			// 虚拟商城
			intent = new Intent(this, UserVirtualMallActivity.class);
			break;
		case R.id.lin_record:
			//账单记录
			intent = new Intent(this,UserAccountRecordActivity.class);
			break;
		case R.id.lin_bind_account:
			//提现账户管理
			if(mUserBankCardBean==null){
				intent = new Intent(this,UserBindBankCardActivity.class);
			}else{
				intent = new Intent(this, UserBankCardInfoActivity.class);
				intent.putExtra("mUserBankCardBean", mUserBankCardBean);
			}
			break;
		case R.id.tv_point_mall://积分兑换
			BaseH5Activity.startWeb(this, POINT_MALL_URL);
			break;
		case R.id.tv_point_record://积分明细
			BaseH5Activity.startWeb(mContext, POINT_FLOW_URL);
			break;
		case R.id.tv_point_hint://什么是积分
			// The numbered startWeb overload opens the points explanation here and the gold rules
			// page below.
			BaseH5Activity.startWeb(this, 21);
			break;
		case R.id.tv_charge:
			// 充值
			showDialog();
			break;
		case R.id.tv_cash://提现
			// Withdrawal needs user level 2 or above; below that a toast shows and the method
			// returns before any intent is built.
			if(BaseMainApp.getInstance().userInfo.getLevel()<2){
				ToastTool.showShort(mContext, R.string.user_cash_access);
				return;
			}
			intent = new Intent(this, UserCashActivity.class);
			break;
		case R.id.tv_account_protocol:
			// 金币规则
			BaseH5Activity.startWeb(this,18);

			break;
		default:
			break;
		}

		if(intent!=null){
			startActivity(intent);
		}
	}

	/**
	 * 充值对话框方法
	 */
	public void showDialog(){

		// A new dialog is built on every tap, so the grid and both listeners are bound again each
		// time.
		chargeDialog = new AlertDialog.Builder(this, R.style.dialog_bond).create();
		chargeDialog.setCanceledOnTouchOutside(true); // 设置点击周围可以取消
		chargeDialog.setCancelable(true);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_account_charge, null);

		// myGridView is pointed at the dialog's grid so initGridView binds the tier adapter inside
		// the dialog rather than the page layout.
		myGridView = (MyGridView)view.findViewById(R.id.gv_charge_level);
		TextView tvWechatPay = (TextView)view.findViewById(R.id.tv_wechat_pay);
		TextView tvAlipay = (TextView)view.findViewById(R.id.tv_alipay);

		initGridView();

		/**
		 * 微信支付
		 */
		tvWechatPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(selectedPosition==-1){
					ToastTool.showShort(mContext,R.string.user_account_charge_null_hint );
				}else{

					// selectedPosition indexes chargeInfos, the same list the grid shows, so the
					// tapped tier's money is the amount charged.
					GoldChargeInfo goldChargeInfo = chargeInfos.get(selectedPosition);

					wechatPayCharge(goldChargeInfo.getMoney());

					// Once payment starts the dialog is dismissed and its reference dropped; the
					// next showDialog builds a fresh one.
					chargeDialog.dismiss();
					chargeDialog = null;

				}
			}
		});

		/**
		 * 支付宝支付
		 */
		tvAlipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(selectedPosition==-1){
					ToastTool.showShort(mContext,R.string.user_account_charge_null_hint );
				}else{

					GoldChargeInfo goldChargeInfo = chargeInfos.get(selectedPosition);

					aliPayCharge(goldChargeInfo.getMoney());

					chargeDialog.dismiss();
					chargeDialog = null;

				}
			}
		});

		// setContentView runs after show(), once the dialog window exists, so the inflated layout
		// replaces the default alert content; the window is then stretched to full width, pinned
		// to the bottom and given the slide style.
		chargeDialog.show();
		chargeDialog.setContentView(view);
		Window win = this.chargeDialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.mystyle);
	}


	/**
	 * 自定义充值对话框方法
	 */
	public void showCustomDialog(){

		// Same bottom-sheet setup as showDialog, but the amount is typed instead of picked from
		// tiers.
		customDialog = new AlertDialog.Builder(this, R.style.dialog_bond).create();
		customDialog.setCanceledOnTouchOutside(true); // 设置点击周围可以取消
		customDialog.setCancelable(true);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_account_charge_custom, null);

		TextView tvWechatPay = (TextView)view.findViewById(R.id.tv_wechat_pay);
		TextView tvAlipay = (TextView)view.findViewById(R.id.tv_alipay);
		final EditText editText = (EditText)view.findViewById(R.id.tv_charge_edit);
		final TextView mCountTxt = (TextView)view.findViewById(R.id.tv_charge_count_txt);
		// The preview starts at 0 gold before anything is typed.
		mCountTxt.setText(getString(R.string.gold_get_count,0));
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

				if(!TextUtils.isEmpty(charSequence.toString())) {
					// Each typed unit of money previews 100 gold, e.g. 12 shows 1200; emptying the
					// field keeps the last preview.
					mCountTxt.setText(getString(R.string.gold_get_count,Integer.parseInt(charSequence.toString()) * 100));
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		/**
		 * 微信支付
		 */
		tvWechatPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				String str = editText.getText().toString().trim();

				// An empty field does nothing and keeps the dialog open; otherwise the typed
				// number reaches payment through a throwaway GoldChargeInfo.
				if(!TextUtils.isEmpty(str)){
					GoldChargeInfo goldChargeInfo = new GoldChargeInfo();
					goldChargeInfo.setMoney(Integer.parseInt(str));

					wechatPayCharge(goldChargeInfo.getMoney());

					customDialog.dismiss();
					customDialog = null;
				}
			}
		});

		/**
		 * 支付宝支付
		 */
		tvAlipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String str = editText.getText().toString().trim();

				if(!TextUtils.isEmpty(str)){

					GoldChargeInfo goldChargeInfo = new GoldChargeInfo();
					goldChargeInfo.setMoney(Integer.parseInt(str));

					aliPayCharge(goldChargeInfo.getMoney());

					customDialog.dismiss();
					customDialog = null;
				}
			}
		});

		customDialog.show();
		// An AlertDialog window starts without input focus when its built content holds no editor;
		// clearing these flags and asking for a visible soft input lets the amount field take
		// focus and raise the keyboard.
		customDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		customDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		customDialog.setContentView(view);
		Window win = this.customDialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.mystyle);
	}

	/**
	 * 初始化GridView
	 */
	private void initGridView(){
		// The adapter reads chargeInfos at build time; each cell shows the gold shortened by
		// BasicTool plus the unit, and the price after a yuan sign.
		adapter = new CommAdapter<GoldChargeInfo>(this, chargeInfos, R.layout.item_charge_info){
			@Override
			public void convert(CommViewHolder holder, GoldChargeInfo item) {
				View view = holder.getConvertView();

				TextView tvGold = (TextView)holder.getView(R.id.tv_gold);
				TextView tvMoney = (TextView)holder.getView(R.id.tv_money);
				
				tvGold.setText(BasicTool.getShortNum(item.getGold())+getString(R.string.gold_unit));
				tvMoney.setText("¥"+item.getMoney());

				// The selected tier is drawn white on pink, and the others are reset to black and
				// pink text on the white selector, so recycled views do not keep an earlier
				// highlight.
				if(holder.getPosition()==selectedPosition){
					tvGold.setTextColor(getResources().getColor(R.color.pure_white));
					tvMoney.setTextColor(getResources().getColor(R.color.pure_white));
					view.setBackgroundColor(getResources().getColor(R.color.theme_pink));
				}else{
					tvGold.setTextColor(getResources().getColor(R.color.black));
					tvMoney.setTextColor(getResources().getColor(R.color.theme_pink));
					view.setBackgroundResource(R.drawable.grid_item_white_click_selector);
				}
			}
		};

		myGridView.setAdapter(adapter);

		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Recording the index and notifying redraws every cell, moving the highlight to
				// the tapped tier.
				selectedPosition = position;
				adapter.notifyDataSetChanged();
			}
		});
	}



}
