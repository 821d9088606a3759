/*
 * Shows the "go live" screen: on start it posts a request for the user's live level, allowance,
 * next preview and remaining time, and LivePreviewInfo writes that response into the text views.
 * Tapping enter-room posts a create-stream request; when it succeeds, LiveTask keeps the response
 * in pushUrl and then asks for camera and audio permissions. Other rows open sub-screens. The
 * activity also listens on EventBus for LiveTimeEvent, which overwrites the same live-time view
 * the preview response fills, so its registration must last exactly as long as the activity.
 */
package com.melreto.social.main.user;

import android.Manifest;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseAppCompatActivity;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.main.user.event.LiveTimeEvent;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要直播
 *
 */
public class UserToLiveMainActivity extends BaseTempleteActivity {

	private RelativeLayout rlAdvanceManager;
	private RelativeLayout rlLiveRommSetting;
	private RelativeLayout layoutResource;
	private TextView tvAuth;
	private TextView tvLevel;
	private TextView tvLiveTime;
	private TextView tvLeftTime;
	private TextView tvEnterLiveRoom;
	private TextView tvAuthIntro;

	/**
	 * Written by LiveTask after a successful create-stream response, holding the whole response
	 * object as JSON text.
	 */
	private String pushUrl;// 推流地址

	@Override
	public int getLayoutId() {
		return R.layout.activity_user_to_live_main;
	}

	/**
	 * EventBus delivers this on the main thread, so the view can be touched directly; the preview
	 * response also writes tvLiveTime, and whichever arrives later decides the text shown.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLiveTimeEvent(LiveTimeEvent event) {
		Log.i("live", "liveTime:" + event.getTime());
		tvLiveTime.setText(event.getTime());
	}

	@Override
	public void initViews() {

		tvLevel = getViewById(R.id.tv_level);
		tvAuth = getViewById(R.id.tv_auth);
		tvLiveTime = getViewById(R.id.tv_live_time);

		rlAdvanceManager = getViewById(R.id.rl_advance_manager);
		rlLiveRommSetting = getViewById(R.id.rl_live_room_setting);
		layoutResource = getViewById(R.id.layout_resource);
		tvEnterLiveRoom = getViewById(R.id.tv_enter_live_room);
		tvAuthIntro = getViewById(R.id.tv_auth_intro);
		tvLeftTime = getViewById(R.id.tv_left);

		setBack();
		setHeadTitle(R.string.to_live_title);

		// The preview response writes into tvLevel, tvAuth, tvLiveTime and tvLeftTime, so all of
		// them must be bound above before this request goes out.
		httpPost(2);// 首先请求直播权限信息
	}

	@Override
	public void initEvents() {
		// Paired with unregister in onDestroy; without that pairing the bus would keep a reference
		// to a destroyed activity and keep calling onLiveTimeEvent on it.
		EventBus.getDefault().register(this);
		rlAdvanceManager.setOnClickListener(this);
		rlLiveRommSetting.setOnClickListener(this);
		layoutResource.setOnClickListener(this);
		tvEnterLiveRoom.setOnClickListener(this);
		tvAuthIntro.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
	}

	/**
	 * Both flags send the same uid and token pair and differ only in endpoint and callback; any
	 * other flag builds the map and sends nothing.
	 */
	private void httpPost(int flag) {
		Map<String, Object> params = new HashMap<String, Object>();
		String relativeUrl = "";
		if (1 == flag) {// 进入直播
			relativeUrl = "app2/live/create_live_stream";
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);

			OkHttpManager.postAsyn(relativeUrl, params, new LiveTask(this, 3, null));
		} else if (2 == flag) {
			relativeUrl = "app2/live/get_user_level_live_time";
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);

			OkHttpManager.postAsyn(relativeUrl, params, new LivePreviewInfo(this, 3, null));
		}

	}

	/**
	 * 数字格式化
	 */
	private double getDecimalTime(double time) {
		// Keeps at most one fractional digit with half-even rounding, e.g. 4000 / 3600 = 1.111...
		// gives "1.1"; Locale.US fixes '.' as the separator, so parseDouble can read the text back
		// whatever the device locale is.
		DecimalFormat decimalFormat = new DecimalFormat(".#", new DecimalFormatSymbols(Locale.US));
		return Double.parseDouble(decimalFormat.format(time));
	}

	@Override
	public void processClick(View view) {
		switch (view.getId()) {
		case R.id.rl_advance_manager:// 直播预告
			startActivity(UserNextLiveActivity.class);
			break;
		case R.id.rl_live_room_setting:// 房间设置
			startActivity(UserLiveRoomSettingActivity.class);
			break;
		case R.id.layout_resource:// 直播资源管理
			startActivity(UserLiveSourceManagerActivity.class);
			break;
		case R.id.tv_enter_live_room:// 进入直播间
			// Entering the room first asks the server to create a stream; permissions are
			// requested only in that request's success callback.
			httpPost(1);

			break;
		case R.id.tv_auth_intro:// 权限说明
			BaseH5Activity.startWeb(UserToLiveMainActivity.this, 19);
			break;
		default:
			break;
		}

	}

	private class LiveTask extends ResultCallBack {

		public LiveTask(Context context, int returnType, Class clazz) {
			super(context, returnType, clazz);
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);
			pushUrl = result.toString();

			// Camera is requested first, and the audio request is made from inside the camera
			// task's operate callback, so the two requests run one after the other rather than at
			// once.
			applyPermission(Manifest.permission.CAMERA, new BaseAppCompatActivity.PermissionTask() {

				@Override
				public void operate() {
					applyPermission(Manifest.permission.RECORD_AUDIO, new BaseAppCompatActivity.PermissionTask() {
						@Override
						public void operate() {

						}
					});
				}
			});
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			// Only these three codes get a specific message; any other code gets only what the
			// superclass does.
			if (ret == 2001) {
				ToastTool.showShort(mContext, R.string.live_no_preview);
			} else if (ret == 2002) {
				ToastTool.showShort(mContext, R.string.live_save_id_fail);
			} else if (ret == 2003) {
				ToastTool.showShort(mContext, R.string.live_create_fail);
			}
		}
	}

	private class LivePreviewInfo extends ResultCallBack {

		public LivePreviewInfo(Context context, int returnType, Class clazz) {
			super(context, returnType, clazz);
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);

			try {
				// Level 2 sets text only when masterLevel is 5, and level 3 puts the star number
				// before the label; any other level, or any other masterLevel, leaves tvLevel
				// unchanged.
				int level = result.getInt("level");
				if (level == 2) {
					int subLevel = result.getInt("masterLevel");
					if (subLevel == 5) {
						tvLevel.setText(getString(R.string.to_live_s_master));
					}
				} else if (level == 3) {
					int subLevel = result.getInt("starLevel");
					tvLevel.setText(subLevel + getString(R.string.to_live_star_level));
				}

				int levelTime = result.getInt("levelTime");
				// Zero gets the maximum-allowance text; otherwise seconds become hours, e.g. 5400
				// / 3600 = 1.5, shown as "1.5" followed by the unit string.
				if (levelTime == 0) {
					tvAuth.setText(R.string.to_live_auth_format_max);
				} else {
					tvAuth.setText(getDecimalTime((double) levelTime / 3600) + getString(R.string.live_time_unit));
				}

				// The value is multiplied by 1000 before formatting, so it is expected in seconds;
				// zero shows the no-preview text instead of a date.
				long nextTime = result.getLong("next");
				if (nextTime == 0) {
					tvLiveTime.setText(R.string.live_no_preview);
				} else {
					tvLiveTime.setText(BasicTool.getFormatDate(nextTime * 1000));
				}

				long surplusTime = result.getLong("surplusTime");

				// Converted like levelTime but with no zero case, so 0 seconds shows as "0.0"
				// followed by the hour unit.
				tvLeftTime.setText(getDecimalTime((double) surplusTime / 3600) + getString(R.string.live_hour_unit));

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
