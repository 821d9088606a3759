/*
 * Shows two location settings: a switch telling whether a location fix can be had, and an address
 * limit picked from the lbs_limit string array. On each start a Baidu LocationClient is built and
 * started, and the listener stops it on the first result and sets the switch from the fix type.
 * The limit label is first filled from SharedPreferences, then refreshed from the server when
 * logged in (flag 1); picking an item posts the new index (flag 2). The dialog, the request and
 * GetSettingTask share addressLimit, and each successful reply writes it back to the label and the
 * preference.
 */
package com.melreto.social.main.lbs.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.customview.SlideSwitch;
import com.melreto.social.main.lbs.util.CommonUtil;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位设置界面
 */
public class LbsSettingActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Not slideable by the user; its state is set only from the location listener's result.
     */
    private SlideSwitch ivGps;
    /**
     * Labels indexed by addressLimit, so an index from preferences or the server must lie within
     * this array or setText throws.
     */
    private String[] limits;
    private TextView tvAddress;
    /**
     * Caches the last index under a key named like its file, so the label shows a value before the
     * server answers.
     */
    private SharedPreferences spAddress;
    private LocationManager locationManager;
    /**
     * Set by the dialog before httpPost(2), so the request and the later success callback read the
     * same index.
     */
    private int addressLimit = 0;
    /**
     * Replaced with a new client on every onStart.
     */
    private LocationClient mLocClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lbs_setting);
        initView();
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.setting_title);
        limits = getResources().getStringArray(R.array.lbs_limit);// 获取设置列表
        spAddress = getSharedPreferences("lbs_setting_address_limit", MODE_PRIVATE);// 默认提醒上次进行的设置
        ivGps = (SlideSwitch) findViewById(R.id.iv_lbs_setting_gps);
        tvAddress = (TextView) findViewById(R.id.tv_lbs_setting_address);
        // With nothing stored yet, index 0 (the first label) is shown.
        tvAddress.setText(limits[spAddress.getInt("lbs_setting_address_limit", 0)]);

        findViewById(R.id.rl_lbs_setting_address).setOnClickListener(this);
        findViewById(R.id.rl_lbs_setting_gps).setOnClickListener(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        ivGps.setOnClickListener(this);
        ivGps.setSlideable(false);
        // Only logged-in users have a server-side setting to load.
        if (BaseMainApp.getInstance().isLogin) {
            httpPost(1);
        }
    }

    /**
     * 网络请求
     *
     * @param flag
     */
    private void httpPost(int flag) {

        // Flag 1 GETs the current setting and flag 2 POSTs addressLimit; any other flag sends
        // nothing. The flag is passed on to GetSettingTask so its callback takes the matching
        // branch.
        String relativeUrl = "";
        Map<String, Object> params;
        if (flag == 1) {
            relativeUrl = "app2/share/get_user_lbs_setting";
            params = new HashMap<String, Object>();
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            OkHttpManager.getAsyn(relativeUrl, params, new GetSettingTask(1, this, 3, AutoType.class));
        } else if (flag == 2) {
            relativeUrl = "app2/share/set_user_lbs_setting";
            params = new HashMap<String, Object>();
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            // The server receives the index into limits, not the label text.
            params.put("location", addressLimit);
            OkHttpManager.postAsyn(relativeUrl, params, new GetSettingTask(2, this, 3, AutoType.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, so the label turns full white after returning from
        // LoginActivity and is dimmed with a low alpha while logged out.
        if (BaseMainApp.getInstance().isLogin) {
            tvAddress.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tvAddress.setTextColor(Color.parseColor("#33ffffff"));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The switch shows whether a fix can be had, checked again on return from the app's
        // settings
        initLocation();
        // Each start yields one fix, because the listener stops the client on its first result.
        mLocClient.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_lbs_setting_gps:
                CommonUtil.showInstalledAppDetails(this, "com.melreto.social");
                break;
            case R.id.rl_lbs_setting_address:
                if (BaseMainApp.getInstance().isLogin) {
                    // The label is not changed here. It and the cached preference change only when
                    // the flag 2 reply succeeds.
                    CommonSelectDialog.show(this, -1, new CommonSelectDialog.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int item) {
                            addressLimit = item;
                            httpPost(2);
                        }
                    }, limits);
                } else {
                    // Logged-out users are sent to log in instead of seeing the dialog.
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
        }
    }

    private void initLocation(){
        mLocClient = new LocationClient(mContext.getApplicationContext());
        mLocClient.registerLocationListener(new MyLocationListenner());
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度,
        option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
        option.setOpenGps(true); // 打开gps
        option.setEnableSimulateGps(false); // 非模拟GPS
        mLocClient.setLocOption(option);
    }

    /**
     * 定位设置功能请求
     */
    private class GetSettingTask extends ResultCallBack<AutoType> {

        /**
         * 1 marks a fetch reply, and 2 marks a save reply.
         */
        int flag = 1;

        public GetSettingTask(int falg, Context context, int returnType, Class<AutoType> clazz) {
            super(context, returnType, clazz);
            this.flag = falg;
        }

        @Override
        protected void onfail() {
            super.onfail();
            // A transport failure and an error code from the server both show the same network
            // error toast.
            ToastTool.showWhiteToast(LbsSettingActivity.this, R.string.network_error);
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            ToastTool.showWhiteToast(LbsSettingActivity.this, R.string.network_error);
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            if (flag == 1) {
                try {
                    // If "location" is missing, the exception is only printed and addressLimit
                    // keeps its previous value, which is then shown and cached again.
                    addressLimit = result.getInt("location");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                tvAddress.setText(limits[addressLimit]);
                // commit() writes synchronously, so the next onCreate reads this value.
                spAddress.edit().putInt("lbs_setting_address_limit", addressLimit).commit();
            } else if (flag == 2) {
                // The save reply's body is not read; the index chosen locally is what gets shown
                // and cached.
                tvAddress.setText(limits[addressLimit]);
                spAddress.edit().putInt("lbs_setting_address_limit", addressLimit).commit();
                ToastTool.showWhiteToast(LbsSettingActivity.this, R.string.lbs_mk_friend_setting_success);
            }
        }
    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            mLocClient.stop();
            // A GPS, network or offline fix turns the switch on; any other result code, such as a
            // failure, turns it off.
            if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation ||
                    location.getLocType() == BDLocation.TypeOffLineLocation ) {
//                gps开启
                ivGps.setState(true);
            }else{
                ivGps.setState(false);
            }
        }
    }
}
