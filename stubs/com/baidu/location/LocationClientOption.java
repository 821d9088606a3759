// Stand-in for the Baidu location SDK, which no registry serves: what a LocationClient asks for.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        /** Satellites and network. */
        Hight_Accuracy,
        /** Network only. */
        Battery_Saving,
        /** Satellites only. */
        Device_Sensors
    }

    LocationMode mLocationMode = LocationMode.Hight_Accuracy;
    int mScanSpan;
    boolean mIsNeedAddress;
    boolean mOpenGps;

    public void setLocationMode(LocationMode mode) {
        mLocationMode = mode;
    }

    /** Fixes are reported as android.location gives them, whatever coordinate type is asked. */
    public void setCoorType(String coorType) {
    }

    /** Below 1000 ms a start makes one fix; otherwise a fix is made every scanSpan ms. */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    /** With an address, the fix carries its city (from android.location.Geocoder). */
    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    /** Fixes carry no location description. */
    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }

    /** Without it the GPS provider is not asked. */
    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    /** Mock locations are not told apart. */
    public void setEnableSimulateGps(boolean enableSimulateGps) {
    }
}
