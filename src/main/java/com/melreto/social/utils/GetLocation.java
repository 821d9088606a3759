/*
 * Requests one location fix (with the address, so the city is known) from the Baidu location
 * client as soon as the object is built, and reports it to the callback. The listener stops the
 * client after its first result, so a later fix needs a new instance.
 */
package com.melreto.social.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Asks for the device's location (with its city) once, as soon as it is created, and tells the
 * LoctaionInteface; stopLocation stops asking.
 */
public class GetLocation {

    private final LocationClient mLocationClient;

    /**
     * callback is used without a null check, so it must not be null.
     */
    public GetLocation(Context context, final LoctaionInteface callback) {
        mLocationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null fix, the criteria-exception type, or a fix without a city all go to
                // onLose.
                if (location != null && location.getLocType() != BDLocation.TypeCriteriaException
                        && location.getCity() != null) {
                    callback.onSucceed(location);
                } else {
                    callback.onLose("no location");
                }
                // Stopping here ends the request after its first result, whichever branch ran.
                mLocationClient.stop();
            }
        });
        mLocationClient.start();
    }

    public void stopLocation() {
        mLocationClient.stop();
    }
}
