/*
 * Turns the system's close-system-dialogs broadcast into home-key and recent-apps callbacks.
 * setOnHomePressedListener builds the receiver, startWatch registers it on the given context, and
 * stopWatch unregisters it. The listener must therefore be set before startWatch, or nothing is
 * registered.
 */
package com.melreto.social.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hears the home key (and a long press of it, the recent apps) while watching.
 */
public class HomeListener {

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private final Context mContext;

    private final IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

    private OnHomePressedListener mListener;

    private BroadcastReceiver mReceiver;

    public HomeListener(Context context) {
        this.mContext = context;
    }

    /**
     * Each call makes a new receiver. Call stopWatch before replacing the listener while watching,
     * or the earlier receiver stays registered and stopWatch can no longer reach it.
     */
    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.mListener = listener;
        this.mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // Broadcasts with no reason or with another reason are ignored, as are all
                // broadcasts while no listener is set.
                if (reason == null || mListener == null) {
                    return;
                }
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    mListener.onHomePressed();
                } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                    mListener.onHomeLongPressed();
                }
            }
        };
    }

    public void startWatch() {
        if (mReceiver != null) {
            mContext.registerReceiver(mReceiver, mFilter);
        }
    }

    public void stopWatch() {
        if (mReceiver != null) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // so stopWatch may be called without a matching startWatch.
                mContext.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException ignored) {
                // not registered
            }
        }
    }
}
