package com.melreto.social.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts shown on the application context, so a toast raised by a screen that is closing
 * still appears. One toast is reused: a new message replaces the one on screen.
 */
public class ToastTool {

    private static Toast sToast;

    public static void showShort(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * A short toast in the middle of the screen.
     */
    public static void showWhiteToast(Context context, CharSequence message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showWhiteToast(Context context, int resId) {
        showWhiteToast(context, context.getString(resId));
    }

    /**
     * duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG. Empty messages are not shown.
     */
    public static void show(Context context, CharSequence message, int duration) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        if (sToast == null) {
            sToast = Toast.makeText(context.getApplicationContext(), message, duration);
        } else {
            sToast.setText(message);
            sToast.setDuration(duration);
        }
        sToast.show();
    }
}
