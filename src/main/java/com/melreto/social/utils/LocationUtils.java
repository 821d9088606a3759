/*
 * Returns a location without asking for a new fix: first the in-memory one, then one rebuilt from
 * three strings in the lbs_gps preferences. The singleton keeps only the application context, so
 * holding it does not keep the calling activity alive.
 */
package com.melreto.social.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.melreto.social.base.BaseMainApp;

/**
 * The device's last known location for requests that send latitude/longitude: the fix the main
 * screen got this session (BaseMainApp.location), otherwise the one it saved before
 * (SharedPreferences "lbs_gps"), otherwise null.
 */
public class LocationUtils {

    private static LocationUtils sInstance;

    private final Context mContext;

    private LocationUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized LocationUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocationUtils(context);
        }
        return sInstance;
    }

    public BDLocation getLocation() {
        BDLocation location = BaseMainApp.getInstance().location;
        if (location != null) {
            return location;
        }
        SharedPreferences preferences = mContext.getSharedPreferences("lbs_gps", Context.MODE_PRIVATE);
        String lat = preferences.getString("lbs_gps_lat", null);
        String lon = preferences.getString("lbs_gps_lon", null);
        // Both coordinates must be present; the city may be missing and is then set to null.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            return null;
        }
        try {
            BDLocation saved = new BDLocation();
            saved.setLatitude(Double.parseDouble(lat));
            saved.setLongitude(Double.parseDouble(lon));
            saved.setCity(preferences.getString("lbs_gps_city", null));
            // Typed as an offline location, since it comes from storage and not from a fresh fix.
            saved.setLocType(BDLocation.TypeOffLineLocation);
            return saved;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
