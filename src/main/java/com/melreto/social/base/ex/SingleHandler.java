package com.melreto.social.base.ex;

import android.os.Handler;
import android.os.Looper;

/**
 * One app-wide Handler on the main thread, for posting work back to the UI.
 */
public class SingleHandler extends Handler {

    private static volatile SingleHandler sInstance;

    private SingleHandler() {
        super(Looper.getMainLooper());
    }

    public static SingleHandler getsInstance() {
        if (sInstance == null) {
            synchronized (SingleHandler.class) {
                if (sInstance == null) {
                    sInstance = new SingleHandler();
                }
            }
        }
        return sInstance;
    }
}
