package com.melreto.social.main.lbs.event;

import com.melreto.social.bean.AutoType;

/**
 * Position of the device as the server located it from its address.
 */
public class GeoIpInfo implements AutoType {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
