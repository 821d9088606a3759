// Stand-in for the Baidu location SDK, which no registry serves: one location fix, or its failure
// (getLocType() then holds TypeCriteriaException).
package com.baidu.location;

public class BDLocation {

    /** A fix from satellites. */
    public static final int TypeGpsLocation = 61;
    /** No fix could be made (no provider knew a location). */
    public static final int TypeCriteriaException = 62;
    /** A fix from the offline database. */
    public static final int TypeOffLineLocation = 66;
    /** A fix from the network (cell / Wi-Fi). */
    public static final int TypeNetWorkLocation = 161;

    private int mLocType = TypeCriteriaException;
    private double mLatitude;
    private double mLongitude;
    private String mCity;

    public int getLocType() {
        return mLocType;
    }

    public void setLocType(int locType) {
        mLocType = locType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    /** The city of the fix when the option asked for an address and one was found, else null. */
    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }
}
