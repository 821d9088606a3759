package com.melreto.social.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

/**
 * Screen sizes, bar heights and a soft-keyboard watcher.
 */
public class ScreenUtils {

    /**
     * Told when the soft keyboard appears (with its height in pixels) and when it goes away.
     */
    public interface KeyboardChangeListener {
        void show(int keyboardHeight);

        void hide();
    }

    public static int getScreenWidth() {
        return AppUtil.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppUtil.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the status bar in pixels.
     */
    public static int getScreenStateTabHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * The full height of the display in pixels, navigation bar included.
     */
    public static int getDpi(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Height of the navigation bar at the bottom in pixels (0 when there is none).
     */
    public static int getBottomStatusHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return Math.max(0, getDpi(context) - metrics.heightPixels);
    }

    /**
     * Watches the visible area of the activity's window through rootView's layouts: when more
     * than a fifth of the screen is covered the keyboard is shown and listener.show gets its
     * height; when it is uncovered again listener.hide is called. Each change is reported once.
     */
    public static void checkKeyboardHeight(final Activity activity, final View rootView, final KeyboardChangeListener listener) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private boolean mShowing;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
                int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
                int keyboardHeight = screenHeight - visible.bottom;
                if (keyboardHeight > screenHeight / 5) {
                    if (!mShowing) {
                        mShowing = true;
                        listener.show(keyboardHeight);
                    }
                } else if (mShowing) {
                    mShowing = false;
                    listener.hide();
                }
            }
        });
    }
}
