/*
 * Finds the device location for an Activity and reports it through GetLocationListener.
 * openGPSSettings checks whether the GPS provider is on. If it is, it calls getLocation. If not,
 * it reports onGpsClosed and shows a dialog that either opens the system location settings or
 * finishes the activity. getLocation first tries the last known fix, then listens on both the GPS
 * and network providers, and reports failure if no fix arrives within three seconds. The
 * hasGetLocation flag is shared between the update listener and that timeout.
 */
package com.melreto.social.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.melreto.social.R;

/**
 * gps定位
 *
 */
public class GpsLocationManager {
    private Activity activity;
    /**
     * Request code passed with the settings intent, so the activity's result callback can tell a
     * return from the location settings screen.
     */
    public final static int REQUEST_OPEN_GPS = 101;
    private GetLocationListener getLocationListener;
    /**
     * Set once an update has been delivered; the three-second timeout reads it to decide whether
     * to report failure.
     */
    private boolean hasGetLocation;

    public GpsLocationManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置定位回调
     *
     * @param getLocationListener
     */
    public void setGetLocationListener(GetLocationListener getLocationListener) {
        this.getLocationListener = getLocationListener;
    }

    /**
     * gps,如果没有开启就引导到设置中心打开gps服务，已开启则直接定位
     */
    public void openGPSSettings() {
        // Cleared before each check so that a success from an earlier attempt cannot suppress this
        // attempt's timeout.
        hasGetLocation = false;
        LocationManager alm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            getLocation();
            return;
        }
        if(getLocationListener != null)
            getLocationListener.onGpsClosed();
        CommonSureDialog.show(activity, activity.getString(R.string.location_gps_close), new CommonSureDialog.OnSureClickListener() {
            @Override
            public void onSureClick() {
                Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivityForResult(viewIntent, REQUEST_OPEN_GPS);
            }
        }, new CommonSureDialog.OnCancelClickListener() {
            @Override
            public void onCancelClickListener() {
                // Declining to turn GPS on closes the calling activity.
                activity.finish();
            }
        });
        return;
    }

    public void getLocation() {
        final LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        //获取当前可用的位置控制器
        String providerName;
        Criteria c = new Criteria();
        c.setAccuracy(Criteria.ACCURACY_FINE);
        c.setAltitudeRequired(false);
        c.setBearingRequired(false);
        c.setCostAllowed(true);
        c.setPowerRequirement(Criteria.POWER_LOW);
        // Passing true limits the choice to enabled providers; the criteria ask for fine accuracy
        // at low power.
        providerName = locationManager.getBestProvider(c, true);
        //得到当前位置
        final Location location = locationManager.getLastKnownLocation(providerName);
        // A cached fix is reported at once and no updates are requested, so the timeout below is
        // not scheduled.
        if (location != null) {
            if(getLocationListener != null) {
                getLocationListener.getLocationSuccess(location);
            }
            return;
        }
        //监视地理位置变化
        LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (getLocationListener != null) {
                    // The flag is set only when a callback is registered. removeUpdates then drops
                    // this one listener from both providers, so whichever of GPS or network
                    // answers first wins.
                    hasGetLocation = true;
                    getLocationListener.getLocationSuccess(location);
                }
                locationManager.removeUpdates(this);
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }
        };
        //gps定位
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
        //网络定位
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);


        //3秒后仍未定位则回调失败
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!hasGetLocation) {
                    if (getLocationListener != null)
                        getLocationListener.getLocationFailed();
                    locationManager.removeUpdates(locationListener);
                }
            }
        }, 3000);

    }

    public interface GetLocationListener {
        /**
         * 定位成功
         * @param location
         */
        void getLocationSuccess(Location location);

        /**
         * 定位失败
         */
        void getLocationFailed();

        /**
         * gps服务关闭，会引导用户开启
         */
        void onGpsClosed();
    }

}
