/*
 * Shows one performance's details, fetched by the "id" intent extra, and lets the user mark it as
 * a favorite, buy tickets, ask for tickets or enlarge its image. Every onResume calls httpPost(1);
 * the ShowDetailTask callback stores the parsed ShowDetailInfo in showDetailInfo and fills the
 * views through initViewData. Clicks read that shared field, so taps on buy, ask and the image do
 * nothing until the first response has arrived. The favorite toggle posts a save or remove
 * request, and on success it updates both the stored isFavorite flag and the checkbox.
 */
package com.melreto.social.main.ticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.ShowDetailInfo;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.ViewTools;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 
 * @ClassName: ShowDetailActivity
 * @Description: TODO(演出详情)
 * 
 */
public class ShowDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvShowName, tvShowTime, tvShowPlace, tvShowPrice, tvBuyNow, tvAddress,tvShowDescription,tvAskTicket;
	
	private ImageView imgShow;
	/**
	 * Only shows the favorite state: taps go to layoutCollect, and the checked state is set from
	 * getIsFavorite() or from a save or remove result.
	 */
	private CheckBox tvCollect;

	/**
	 * Null until the first detail response; each later response replaces it, so it holds the
	 * latest server state.
	 */
	private ShowDetailInfo showDetailInfo;

	private RelativeLayout layoutCollect;

	/**
	 * Performance id from the launching intent; sent as "id" for the detail request and as "pid"
	 * for favorite save and remove.
	 */
	private String id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_show_detail);
		id = getIntent().getStringExtra("id");
		initView();
	}

	/**
	 * 
	 * @Description:TODO(初始化空间)
	 */
	private void initView() {
		setBack();
		setHeadTitle(R.string.show_detail_title);
		tvAskTicket = (TextView) findViewById(R.id.tv_ask_ticket);
		imgShow = (ImageView) findViewById(R.id.img_show);
		tvCollect = (CheckBox) findViewById(R.id.tv_collect);
		tvShowName = (TextView) findViewById(R.id.tv_show_title);
		tvShowTime = (TextView) findViewById(R.id.tv_show_time);
		tvAddress = (TextView) findViewById(R.id.tv_show_place_detail);
		tvShowPlace = (TextView) findViewById(R.id.tv_show_place);
		tvShowPrice = (TextView) findViewById(R.id.tv_show_price);
		tvBuyNow = (TextView) findViewById(R.id.tv_buy_now);
		tvShowDescription = (TextView) findViewById(R.id.tv_show_description);
		layoutCollect = (RelativeLayout) findViewById(R.id.layout_collect);
		tvBuyNow.setOnClickListener(this);
		layoutCollect.setOnClickListener(this);
		tvAskTicket.setOnClickListener(this);
		imgShow.setOnClickListener(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, not only on creation, so coming back from login, buying or
		// asking refreshes the favorite state.
		httpPost(1);
	}

	/**
	 * 
	 * @Description:TODO(网络请求，flag1：初始化请求，flag2：收藏请求，flag3：取消收藏请求)
	 * @param flag
	 */
	private void httpPost(int flag) {
		// Flag 1 sends a GET for the detail, and flags 2 and 3 POST to save or remove a favorite.
		// All three send the app's current uid and token, and any other flag sends nothing. The
		// returnType given to ShowDetailTask is 2 for the detail and 3 for the favorite calls.
		RequestParams params = new RequestParams();
		if (flag == 1) {
			String relativeUrl = "perform/detail";
			params.put("id", id);
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			ConnectUtil.getRequest(this, relativeUrl, params,
					new ShowDetailTask(flag, this, 2,
							ShowDetailInfo.class));

		} else if (flag == 2) {
			String relativeUrl = "favorite/save";
			params.put("pid", id);
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			ConnectUtil.postRequest(this, relativeUrl, params,
					new ShowDetailTask(flag, this, 3,
							ShowDetailInfo.class));
		} else if (flag == 3) {
			String relativeUrl = "favorite/remove";
			params.put("pid", id);
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			ConnectUtil.postRequest(this, relativeUrl, params,
					new ShowDetailTask(flag, this, 3,
							ShowDetailInfo.class));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_buy_now:
			if (showDetailInfo != null) {
				Intent intent = new Intent(this, BuyingActivity.class);
				intent.putExtra("detailInfo", showDetailInfo);
				startActivity(intent);
			}
			break;
		case R.id.layout_collect:
			// Without login this opens LoginActivity. Otherwise it toggles: a loaded favorite
			// (isFavorite 1) sends remove, and anything else sends save, including the case where
			// no detail has loaded yet.
			if (!BaseMainApp.getInstance().isLogin) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				if (showDetailInfo != null
						&& showDetailInfo.getIsFavorite() == 1) {
					httpPost(3);
				} else {
					httpPost(2);
				}
			}
			break;
		case R.id.img_show:
			if (showDetailInfo != null) {
				// Enlarges the medium image at the thumbnail's current on-screen size; the
				// thumbnail itself shows the small image.
				ViewTools.showBigImg(this, showDetailInfo.getMedium(), imgShow.getWidth(), imgShow.getHeight());
			}
			break;
			
		case R.id.tv_ask_ticket:
			// Unlike buying, asking for tickets needs login; without it only LoginActivity opens.
			if(!BaseMainApp.getInstance().isLogin){
				startActivity(new Intent(this, LoginActivity.class));
			}else {
				if (showDetailInfo != null) {
					Intent intent1 = new Intent(this, AskingTicketActivity.class);
					intent1.putExtra("detailInfo", showDetailInfo);
					startActivity(intent1);
				}
			}
			
			break;

		default:
			break;
		}

	}

	/**
	 * 
	 * @Description:TODO(初始化页面数据)
	 */
	private void initViewData() {
		// Needs showDetailInfo to be non-null; it is called only right after a response has been
		// stored.
		BaseApplication.imageLoader.displayImage(showDetailInfo.getSmall(),
				imgShow, BaseApplication.options);
		tvShowName.setText(showDetailInfo.getName());
		tvShowDescription.setText(showDetailInfo.getDescription());
		tvShowTime.setText(showDetailInfo.getTime());
		tvShowPlace.setText(showDetailInfo.getPlace());
		tvShowPrice.setText(showDetailInfo.getPriceDesc());
		tvAddress.setText(showDetailInfo.getAddress());
		// Any value other than 1 counts as not a favorite.
		if (showDetailInfo.getIsFavorite() == 1) {
			tvCollect.setChecked(true);
		} else {
			tvCollect.setChecked(false);
		}
	}

	/**
	 * Each instance answers one request, told apart by flag, and it writes back into the
	 * activity's shared showDetailInfo and views.
	 */
	private class ShowDetailTask extends AsyncCallBack<ShowDetailInfo> {

		/**
		 * 1：初始化请求。 2：收藏请求。3：取消收藏请求
		 */
		private int flag;

		public ShowDetailTask(int flag, Context context, int returnType,
				Class<ShowDetailInfo> clazz) {
			super(context, returnType, clazz);
			this.flag = flag;
		}

		@Override
		protected void resultObjectCallBack(TaskResult<ShowDetailInfo> result) {
			super.resultObjectCallBack(result);
			// Replaces the stored detail with the parsed data and redraws every field.
			showDetailInfo = result.getData();
			initViewData();
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);
			// Setting the local flag after a save makes the next toggle send remove without
			// waiting for a refetch.
			if (flag == 2) {
				if (showDetailInfo != null) {
					showDetailInfo.setIsFavorite(1);
				}
				tvCollect.setChecked(true);
				ToastTool.showShort(ShowDetailActivity.this,
						R.string.show_detail_collect_hint);
			} else if (flag == 3) {
				// After a remove, the local flag is reset so the next toggle sends save.
				showDetailInfo.setIsFavorite(0);
				ToastTool.showShort(ShowDetailActivity.this,
						R.string.show_detail_remove_collect_hint);
				tvCollect.setChecked(false);
			}
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			// Every error code gets the same generic toast, and the views keep their previous
			// state.
			super.resultErrorCallBack(ret);
			ToastTool.showShort(ShowDetailActivity.this,
					R.string.error_unknown);
		}

	}

}
