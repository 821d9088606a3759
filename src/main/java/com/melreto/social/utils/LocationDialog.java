/*
 * An AlertDialog that inflates dialog_location as its content in onCreate and cannot be dismissed
 * by the back key or by touching outside it. It stores the Context it was built with, and onCreate
 * casts that context to Activity, so it must be created with an Activity.
 */
package com.melreto.social.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melreto.social.R;

/**
 * @description: 定位中的对话框
 */
public class LocationDialog extends AlertDialog {

    private Context context;

    protected LocationDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected LocationDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * themeResId and loadingMsg are ignored; the dialog is built with the default theme.
     */
    public LocationDialog(Context context, int themeResId, String loadingMsg) {
        super(context);
        this.context = context;
    }

    public LocationDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_location, null);
        setContentView(mView);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The dialog's own window attributes are read and written back unchanged, while the blur
        // flag goes on the host Activity's window rather than the dialog's.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Throws ClassCastException when the stored context is not an Activity.
        Window window = ((Activity) context).getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        getWindow().setAttributes(layoutParams);// 设置显示参数
    }
}
