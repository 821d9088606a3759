package com.melreto.social.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the soft keyboard of an activity's window.
 */
public class KeyBoardUtil {

    /**
     * onShow gets the keyboard height in pixels; onHide the height the window was covered by
     * before (0 or the navigation bar).
     */
    public interface OnOperate {
        void onShow(int diff);

        void onHide(int diff);
    }

    private static KeyBoardUtil sInstance;

    public static synchronized KeyBoardUtil getInstance() {
        if (sInstance == null) {
            sInstance = new KeyBoardUtil();
        }
        return sInstance;
    }

    /**
     * A layout listener that reports the keyboard of activity's window to operate; the caller
     * adds it to (and later removes it from) a view tree observer of that window. Each change is
     * reported once: the keyboard counts as shown when more than a fifth of the window is covered.
     */
    public ViewTreeObserver.OnGlobalLayoutListener register(final Activity activity, final OnOperate operate) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {

            private boolean mShowing;

            @Override
            public void onGlobalLayout() {
                View decorView = activity.getWindow().getDecorView();
                Rect visible = new Rect();
                decorView.getWindowVisibleDisplayFrame(visible);
                int height = decorView.getRootView().getHeight();
                int diff = height - visible.bottom;
                if (diff > height / 5) {
                    if (!mShowing) {
                        mShowing = true;
                        operate.onShow(diff);
                    }
                } else if (mShowing) {
                    mShowing = false;
                    operate.onHide(diff);
                }
            }
        };
    }
}
