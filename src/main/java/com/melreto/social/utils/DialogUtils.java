/*
 * Builds a small full-screen, title-less loading dialog showing the given text. The dialog is
 * returned unshown, and the two-argument form makes it non-cancelable.
 */
package com.melreto.social.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.melreto.social.R;

/**
 * 创建dialog的util
 */
public class DialogUtils {
    public static Dialog creatSmallDialog(Context context, String text) {
        return creatSmallDialog(context,text,false);
    }

    public static Dialog creatSmallDialog(Context context, String text, boolean can_cancelable) {
        final Dialog dialog = new Dialog(context, R.style.Dialog_NoTitle_Fullscreen);
        dialog.setContentView(R.layout.layout_loading_small_ui);
        // The layout must contain txt_small_loading, or setText is called on null.
        TextView textView = (TextView) dialog.findViewById(R.id.txt_small_loading);
        textView.setText(text);
        dialog.setCancelable(can_cancelable);
        return dialog;
    }

}
