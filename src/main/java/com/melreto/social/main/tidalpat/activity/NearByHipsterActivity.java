/*
 * Lists nearby users through NearbyHipstersPresenter in a pull-to-refresh ListView and lets each
 * row be followed or unfollowed. On start it shows a location dialog and asks for fine-location
 * permission. If GPS is on, a Baidu LocationClient supplies coordinates. If GPS is off, permission
 * is denied, or the fix is unusable, it falls back to presenter.getLocation, whose result arrives
 * through getGpsSuccess or getGpsFailed. Every path that ends in frameLayout.autoRefresh first
 * stores coordinates on the presenter. Follow results are applied to the row saved in mList and
 * currentPostion when it was tapped, and PersonalFollowEvent keeps follow flags in step with other
 * screens.
 */
package com.melreto.social.main.tidalpat.activity;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melreto.social.R;
import com.melreto.social.base.BaseAppCompatActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BaseListActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.main.lbs.event.GeoIpInfo;
import com.melreto.social.main.tidalpat.adapter.NearbyHipsterAdapter;
import com.melreto.social.main.tidalpat.bean.NearbyHipstersBean;
import com.melreto.social.main.tidalpat.presenter.NearbyHipstersPresenter;
import com.melreto.social.main.tidalpat.presenterviewimpl.NearbyHipstersView;
import com.melreto.social.main.user.event.PersonalFollowEvent;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.GpsLocationManager;
import com.melreto.social.utils.LocationDialog;
import com.melreto.social.utils.ToastTool;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Nearby hipsteractivity
 *
 */
public class NearByHipsterActivity extends BaseListActivity implements View.OnClickListener, NearbyHipstersView, GpsLocationManager.GetLocationListener {

    /**
     * Request code for the system location-settings screen; onActivityResult matches on it to
     * retry location setup.
     */
    public static final int REQUEST_OPEN_GPS = 101;

    @InjectView(id = R.id.iv_left_back)
    private ImageView iv_left_back;

    @InjectView(id = R.id.layout_refresh)
    private PtrClassicFrameLayout frameLayout;

    @InjectView(id = R.id.lv_nearby_hipster_list)
    private ListView lv_nearby_hipster_list;

    private LocationClient mLocClient;
    private NearbyHipstersPresenter presenter;
    private NearbyHipsterAdapter adapter;
    private GpsLocationManager gpsLocationManager;
    private LocationDialog locationDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is set, and unregistered in onDestroy; onConcernEvent only
        // runs between those calls.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_hipster_nearby);
        initView();
    }

    /**
     * Initialize view
     */
    private void initView() {
        gpsLocationManager = new GpsLocationManager(this);
        gpsLocationManager.setGetLocationListener(this);
        iv_left_back.setOnClickListener(this);
        // presenter is only assigned in getPresenter, so it must already exist here or this line
        // fails on a null presenter.
        adapter = new NearbyHipsterAdapter(this, presenter.getData());
        lv_nearby_hipster_list.setAdapter(adapter);
        // The false argument is passed as is to the base list setup.
        initRefreshableView(false);
        adapter.setListener(new NearbyHipsterAdapter.OnDetailPlayRecyclerItemClickListener() {
            @Override
            public void clickConcernListener(List<NearbyHipstersBean> mList, int position, TextView tv_concern_state) {
                NearbyHipstersBean entity = mList.get(position);
                if (entity != null) {
                    EventReport.reportEvent("nearByHipsters.list.follow", String.valueOf(entity.getUserId()));
                }
                // The tapped list and position are kept in fields because ConcernSuccess and
                // CancelConcernSuccess receive only a message. The success callbacks therefore act
                // on whichever row was tapped last.
                NearByHipsterActivity.this.mList = mList;
                currentPostion = position;
                presenter.getConcerData(mContext, mList.get(position).getUserId());
            }

            @Override
            public void clickCancelConcernListener(List<NearbyHipstersBean> mList, int position, TextView tv_concern_state) {
                NearbyHipstersBean entity = mList.get(position);
                if (entity != null) {
                    EventReport.reportEvent("nearByHipsters.list.follow.Cancel", String.valueOf(entity.getUserId()));
                }
                NearByHipsterActivity.this.mList = mList;
                currentPostion = position;
                presenter.getCancelConcernData(mContext, mList.get(position).getUserId());
            }
        });
        // Coordinates start at 0.0, 0.0, so the presenter has values even before any location
        // result arrives.
        presenter.setExtraParameter(0.0,0.0);
        initGpsLocation();
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new NearbyHipstersPresenter();
        }
        return presenter;
    }

    @Override
    public PtrClassicFrameLayout getRefreshableView() {
        return frameLayout;
    }

    @Override
    public View getEmptyDataView() {
        return null;
    }

    @Override
    public BaseAdapter getListViewAdapter() {
        return adapter;
    }

    @Override
    public RecyclerView.Adapter getRecycleViewAdapter() {
        return null;
    }

    @Override
    public void onLoadDataFailed(int failCode, String errMsg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_back:
                finish();
                break;

        }
    }

    /**
     * Builds the Baidu request options: high accuracy, Baidu coordinates, address and description
     * included, GPS on. The listener stops the client after its first callback in every case
     * except a null location.
     */
    private LocationClientOption getOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setScanSpan(0);//设置发起定位请求的间隔时间为0ms
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        option.setIsNeedLocationDescribe(true);//返回的定位结果包含手机机位置描
        option.setOpenGps(true);//打开gps
        option.setEnableSimulateGps(false);//设置是否需要过滤手机/模拟位置
        return option;
    }

    /**
     * The dialog is created on first use and then reused, so repeated retries do not stack new
     * dialogs.
     */
    public void showDialog() {
        if (locationDialog == null) {
            locationDialog = new LocationDialog(this, R.style.dialog_bond);
        }
        locationDialog.show();
    }

    public void dismissDialog() {
        if (locationDialog != null) {
            locationDialog.dismiss();
        }
    }

    @Override
    public void getLocationSuccess(Location location) {
        dismissDialog();
        if (location != null) {
            presenter.setExtraParameter(location.getLatitude(), location.getLongitude());
            frameLayout.autoRefresh();
        }
    }

    @Override
    public void getLocationFailed() {
        // Failure of GpsLocationManager falls back to the presenter's own location lookup.
        presenter.getLocation();
    }

    @Override
    public void onGpsClosed() {
        dismissDialog();
    }

    /**
     * The dialog stays up only on the branch that starts the Baidu client; every other branch
     * closes it or leads to a fallback that does. Permission denial and cancelling the GPS prompt
     * both use presenter.getLocation.
     */
    private void initGpsLocation() {
        showDialog();
        applyPermission(Manifest.permission.ACCESS_FINE_LOCATION, new BaseAppCompatActivity.PermissionTask() {
            @Override
            public void operate() {
                LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    initLocation();
                } else {
                    dismissDialog();
                    CommonSureDialog.show(mContext, mContext.getString(R.string.location_gps_close), new CommonSureDialog.OnSureClickListener() {
                        @Override
                        public void onSureClick() {
                            //open the system location settings
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Returning from settings comes back through onActivityResult with
                            // REQUEST_OPEN_GPS.
                            startActivityForResult(intent, REQUEST_OPEN_GPS);
                        }
                    }, new CommonSureDialog.OnCancelClickListener() {
                        @Override
                        public void onCancelClickListener() {
                            presenter.getLocation();
                        }
                    });
                }
            }
        }, new BaseAppCompatActivity.OnPermissionDenyListener() {
            @Override
            public void onPermissionDeny() {
                presenter.getLocation();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored: the whole check runs again and shows the GPS prompt again if the
        // provider is still off.
        switch (requestCode) {
            case REQUEST_OPEN_GPS:
                initGpsLocation();
                break;
        }
    }

    private void initLocation() {
        // A new client is built each time initLocation runs, and the listener is registered before
        // start so the first result is not missed.
        mLocClient = new LocationClient(this);//声明LocationClient类
        mLocClient.registerLocationListener(new MyLocationListenner());//注册监听函数
        mLocClient.setLocOption(getOption());
        mLocClient.start();//开始定位
    }


    @Override
    public void ConcernSuccess(String msg) {
        // Marks the row tapped last as followed and adds one fan. Example: fansNum 10 becomes 11.
        mList.get(currentPostion).setFollow(true);
        mList.get(currentPostion).setFansNum(mList.get(currentPostion).getFansNum() + 1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void ConcernFailed(int failCode, String errMsg) {
        // Code 6002 maps to the home_concern_too_fast string; any other code shows the server's
        // message.
        if (failCode == 6002) {
            ToastTool.showShort(mContext, R.string.home_concern_too_fast);
        } else {
            ToastTool.showShort(mContext, errMsg);
        }
    }

    @Override
    public void CancelConcernSuccess(String msg) {
        // Reverses ConcernSuccess on the tapped row. Example: fansNum 11 becomes 10.
        mList.get(currentPostion).setFollow(false);
        mList.get(currentPostion).setFansNum(mList.get(currentPostion).getFansNum() - 1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void CancleCOncernFailed(int failCode, String errMsg) {
        if (failCode == 6002) {
            ToastTool.showShort(mContext, R.string.home_concern_too_fast);
        } else {
            ToastTool.showShort(mContext, errMsg);
        }
    }

    @Override
    public void getGpsSuccess(GeoIpInfo geoIpInfo) {
        dismissDialog();
        presenter.setExtraParameter(geoIpInfo.getLatitude(), geoIpInfo.getLongitude());
        frameLayout.autoRefresh();
    }

    @Override
    public void getGpsFailed(int failCode, String errMsg) {
        dismissDialog();
        // A failed fallback still refreshes the list, using 0.0, 0.0 as coordinates.
        presenter.setExtraParameter(0.0, 0.0);
        frameLayout.autoRefresh();
    }

    /**
     * Runs on the main thread because it notifies the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConcernEvent(PersonalFollowEvent event) {
        for (NearbyHipstersBean item : presenter.getData()) {
            // Ids are compared as strings. Example: item userId 42 becomes "42" and matches an
            // event id "42". Only the first match is updated, and only its follow flag changes;
            // the fan count is left as is.
            if (event.getUserId().equals("" + item.getUserId())) {
                item.setFollow(event.isStatus());
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The list and row index saved by the last follow or unfollow tap; read only by the success
     * callbacks.
     */
    private List<NearbyHipstersBean> mList;
    private int currentPostion;

    /**
     * 实现实位回调监听
     */
    class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The dialog closes on every result, whether or not it was usable.
            dismissDialog();
            if (location == null) {
                presenter.getLocation();
            } else if (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation
                    || location.getLocType() == 66) {// 66: offline location
                // The client is stopped once a usable fix arrives. The fix is also stored on the
                // app instance before the list refresh.
                mLocClient.stop();
                BaseMainApp.getInstance().location = location;
                presenter.setExtraParameter(location.getLatitude(), location.getLongitude());
                frameLayout.autoRefresh();
            } else {
                // Any other location type is treated as a failure: the client is stopped and the
                // presenter fallback is used.
                mLocClient.stop();
                presenter.getLocation();
            }
        }
    }
}
