// Stand-in for the Baidu location SDK, which no registry serves: a fix is the location
// android.location.LocationManager last knew (GPS or network provider, the newer one; Robolectric
// lets a test set it), reported on the main thread to the registered listeners, or a BDLocation of
// type TypeCriteriaException when no provider knows one.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mLocate = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = locate();
            for (BDLocationListener listener : mListeners) {
                listener.onReceiveLocation(location);
            }
            if (mStarted && mOption.mScanSpan >= 1000) {
                mHandler.postDelayed(this, mOption.mScanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    /** Makes the first fix on the main thread's next turn. */
    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mHandler.post(mLocate);
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mLocate);
    }

    /**
     * Unlike the Baidu SDK, which resolves fixes through its own positioning service, this stub
     * only reads the providers' last known locations. A fix is therefore never newer than what
     * LocationManager already holds, and it is reported in that manager's coordinates.
     */
    private BDLocation locate() {
        Location best = null;
        LocationClientOption.LocationMode mode = mOption.mLocationMode;
        if (mOption.mOpenGps && mode != LocationClientOption.LocationMode.Battery_Saving) {
            best = lastKnown(LocationManager.GPS_PROVIDER);
        }
        if (mode != LocationClientOption.LocationMode.Device_Sensors) {
            Location network = lastKnown(LocationManager.NETWORK_PROVIDER);
            if (network != null && (best == null || network.getTime() > best.getTime())) {
                best = network;
            }
        }
        BDLocation location = new BDLocation();
        if (best == null) {
            location.setLocType(BDLocation.TypeCriteriaException);
            return location;
        }
        location.setLocType(LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        location.setLatitude(best.getLatitude());
        location.setLongitude(best.getLongitude());
        if (mOption.mIsNeedAddress) {
            location.setCity(city(best));
        }
        return location;
    }

    private Location lastKnown(String provider) {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            return manager == null ? null : manager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            // No permission, or no such provider on this device.
            return null;
        }
    }

    private String city(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
        } catch (IOException e) {
            return null;
        }
    }
}
