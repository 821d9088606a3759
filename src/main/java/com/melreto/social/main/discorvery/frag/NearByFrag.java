/*
 * Shows the nearby-people list and obtains the coordinates it is queried with. On first view
 * creation it asks for fine-location permission, checks that the GPS provider is on and starts a
 * single Baidu location fix. A usable fix is stored on BaseMainApp and given to the presenter.
 * Permission denial, a cancelled GPS prompt or a rejected fix falls back to
 * mPresenter.getLocation() instead. Each path that yields coordinates, including the 0.0, 0.0
 * failure case, ends in frameLayout.autoRefresh(), which starts the list load, and follow or
 * unfollow taps go through the presenter, whose callbacks flip the item's follow flag and redraw
 * the adapter.
 */
package com.melreto.social.main.discorvery.frag;

import android.Manifest;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melreto.social.R;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BaseListFragment;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.main.discorvery.adapter.DiscoverNearAdapter;
import com.melreto.social.main.discorvery.bean.DiscoverNearByInfo;
import com.melreto.social.main.discorvery.persenter.NearByPresenter;
import com.melreto.social.main.discorvery.view.INearByView;
import com.melreto.social.main.lbs.event.GeoIpInfo;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.LocationDialog;
import com.melreto.social.utils.ToastTool;

/**
 * 发现 tab  附近的人
 */
public class NearByFrag extends BaseListFragment implements INearByView, DiscoverNearAdapter.OnNearClickListener {
    private PtrClassicFrameLayout frameLayout;  // 下拉刷新布局
    private RecyclerView recyclerView;
    private RecyclerAdapterWithHF mWithHf;       // 带头部底部的adapter
    private NearByPresenter mPresenter;         // 附近的人
    private DiscoverNearAdapter adapter;         // 附近的人列表adapter

    private LocationClient mLocClient;          // 百度定位客户端
    /**
     * Request code for the system location-settings screen; onActivityResult matches it to run the
     * location flow again once the user comes back.
     */
    public static final int REQUEST_OPEN_GPS = 101; // 打开定位意图

    private boolean hasInitGps = false;         // 创建后 是否是重新进入、

    private LocationDialog locationDialog;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_near_by, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

    }


    /**
     * Needs mPresenter to exist already, because its getData() result backs the adapter; the
     * RecyclerView displays the header/footer wrapper mWithHf rather than the plain adapter.
     */
    private void initView(View view) {
        frameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.layout_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapter = new DiscoverNearAdapter(mContext, mPresenter.getData());
        mWithHf = new RecyclerAdapterWithHF(adapter);
        recyclerView.setAdapter(mWithHf);
        adapter.setOnNearClickListener(this);
        initRefreshableView(false);
        // hasInitGps becomes true only after a successful fix in MyLocationListenner. A recreated
        // view then skips the permission and GPS flow and refreshes with the stored fix.
        if (!hasInitGps) {
            initGpsLocation();

        } else {
            // The location listener writes the fix here in the same step that sets hasInitGps, so
            // this branch reuses it without asking for a new location.
            BDLocation stored = BaseMainApp.getInstance().location;
            mPresenter.setExtraParameter(stored.getLatitude(), stored.getLongitude());
            frameLayout.autoRefresh();
        }


    }

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new NearByPresenter();
            // A new presenter starts at latitude and longitude 0.0, the same values getGpsFailed
            // falls back to, so a query made before any fix uses them.
            mPresenter.setExtraParameter(0.0, 0.0);
        }
        return mPresenter;
    }

    @Override
    public PtrClassicFrameLayout getRefreshableView() {
        return frameLayout;
    }

    @Override
    public RecyclerView.Adapter getRecycleViewAdapter() {
        return adapter;
    }

    @Override
    public View getEmptyDataView() {
        return null;
    }

    @Override
    public BaseAdapter getListViewAdapter() {
        return null;
    }

    @Override
    public void getGpsSuccess(GeoIpInfo geoIpInfo) {
        dismissDialog();
        mPresenter.setExtraParameter(geoIpInfo.getLatitude(), geoIpInfo.getLongitude());
        frameLayout.autoRefresh();
    }

    @Override
    public void getGpsFailed(int errorCode, String errorMessage) {
        dismissDialog();
        mPresenter.setExtraParameter(0.0, 0.0);
        frameLayout.autoRefresh();
    }

    @Override
    public void ConcernSuccess(DiscoverNearByInfo discoverNearByInfo, String message) {
        // Changes the flag on the item object itself and redraws the whole list, since no adapter
        // position is known here.
        discoverNearByInfo.setIsFollow(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void ConcernFailed(int errorcode, String messages) {
        ToastTool.showShort(mContext, messages);

    }

    @Override
    public void CancelConcernSuccess(DiscoverNearByInfo discoverNearByInfo, String messages) {
        discoverNearByInfo.setIsFollow(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void CancleCOncernFailed(int errorCode, String message) {
        ToastTool.showShort(mContext, message);

    }

    @Override
    public void onLoadDataFailed(int errorCode, String message) {

    }


    // 开启定位监听
    private void initLocation() {
        //定位服务的客户端。宿主程序在客户端声明此类，并调用，目前只支持在主线程中启动
        mLocClient = new LocationClient(mContext);
        // The listener is registered before start() so the first result reaches it.
        mLocClient.registerLocationListener(new MyLocationListenner());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；

        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setScanSpan(0);//可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效

        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setEnableSimulateGps(false);

        // Options have to be set before start(); with a scan span of 0 this asks for one fix, and
        // the listener stops the client once a non-null result arrives.
        mLocClient.setLocOption(option);
        //调用LocationClient的start()方法，便可发起定位请求
        mLocClient.start();
    }

    //初始化定位   如果已经开启GPS 直接定位拿数据，如果没有开启GPS 提示用户去设置中开启，如果用户不允许或取消 则通过 mPresenter.getLocation() 获取位置
    private void initGpsLocation() {
        showDialog();
        applyPermission(Manifest.permission.ACCESS_FINE_LOCATION, new BaseFragment.PermissionTask() {
            @Override
            public void operate() {
                LocationManager locationManager
                        = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE);
                // Permission alone is not enough: with the GPS provider off, the settings prompt
                // is shown instead of starting the location client.
                boolean gt = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (gt) {//是否打开GPS模块
                    initLocation();
                } else {
                    // The progress dialog is closed before the confirmation dialog is shown, so
                    // only the prompt is on screen while the user decides.
                    dismissDialog();
                    CommonSureDialog.show(mContext, mContext.getString(R.string.location_gps_close), new CommonSureDialog.OnSureClickListener() {
                        @Override
                        public void onSureClick() {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Started for a result so onActivityResult can test the provider again
                            // when the user returns from settings.
                            startActivityForResult(intent, REQUEST_OPEN_GPS);
                        }
                    }, new CommonSureDialog.OnCancelClickListener() {
                        @Override
                        public void onCancelClickListener() {
                            // Cancelling skips the device fix and asks the presenter for a
                            // location instead.
                            mPresenter.getLocation();
                        }
                    });
                }
            }
        }, new BaseFragment.OnPermissionDenyListener() {
            @Override
            public void onPermissionDeny() {
                // Permission denial takes the same presenter fallback as cancelling the GPS
                // prompt.
                mPresenter.getLocation();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked: the whole flow, provider test included, runs again, so
        // if GPS is still off the prompt appears once more.
        if (requestCode == REQUEST_OPEN_GPS) {
            initGpsLocation();

        }
    }

    //百度定位需要的一个内部类
    class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            dismissDialog();
            // A null result goes straight to the fallback without stopping the client; only GPS,
            // network and offline fix types are accepted as a position, and any other type stops
            // the client and falls back as well.
            if (location == null) {
                mPresenter.getLocation();
            } else if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation) {
                mLocClient.stop();
                BaseMainApp.getInstance().location = location;
                mPresenter.setExtraParameter(location.getLatitude(), location.getLongitude());
                hasInitGps = true;
                frameLayout.autoRefresh();
            } else {
                mLocClient.stop();
                mPresenter.getLocation();
            }

        }
    }


    @Override
    public void onItemContentClick(DiscoverNearByInfo discoverNearByInfo) {
        // The numeric user id is turned into a String by concatenation with an empty string before
        // being passed on.
        ActivityUtils.startPersonalSheet(mContext, discoverNearByInfo.getUserId() + "");
    }

    @Override
    public void onItemConcernClick(DiscoverNearByInfo discoverNearByInfo) {
        // The current follow flag picks the action: followed users are unfollowed and the others
        // followed, and the reported event names differ only by the trailing ".cancel".
        if (discoverNearByInfo.isFollow()) {
            EventReport.reportEvent("discover.near.follow.click.cancel", String.valueOf(discoverNearByInfo.getUserId()));
            mPresenter.getCancelConcernData(mContext, discoverNearByInfo);
        } else {
            mPresenter.getConcerData(mContext, discoverNearByInfo);
            EventReport.reportEvent("discover.near.follow.click", String.valueOf(discoverNearByInfo.getUserId()));

        }

    }

    public void dismissDialog() {

    }

    public void showDialog() {

    }
}
