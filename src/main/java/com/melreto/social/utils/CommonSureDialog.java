package com.melreto.social.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melreto.social.R;

/**
 * The app's confirm dialog: a message (with an optional title) and two buttons, cancel on the
 * left and sure on the right. Sure runs the OnSureClickListener, cancel the
 * OnCancelClickListener; both close the dialog. Unless told otherwise it can also be closed with
 * back or by touching outside, which runs no listener.
 */
public class CommonSureDialog {

    public interface OnSureClickListener {
        void onSureClick();
    }

    public interface OnCancelClickListener {
        void onCancelClickListener();
    }

    private static CommonSureDialog sInstance;

    public static CommonSureDialog getInstance() {
        if (sInstance == null) {
            sInstance = new CommonSureDialog();
        }
        return sInstance;
    }

    /**
     * The same dialog as show(context, message, cancelText, sureText, sureListener).
     */
    public void showDialog(Context context, String message, String cancelText, String sureText, OnSureClickListener sureListener) {
        show(context, message, cancelText, sureText, sureListener);
    }

    public static Dialog show(Context context, String message, OnSureClickListener sureListener) {
        return create(context, null, message, null, null, true, sureListener, null);
    }

    public static Dialog show(Context context, String message, OnSureClickListener sureListener, OnCancelClickListener cancelListener) {
        return create(context, null, message, null, null, true, sureListener, cancelListener);
    }

    public static Dialog show(Context context, String message, OnSureClickListener sureListener, OnCancelClickListener cancelListener, boolean cancelable) {
        return create(context, null, message, null, null, cancelable, sureListener, cancelListener);
    }

    /**
     * A dialog with a title above the message.
     */
    public static Dialog show(Context context, String title, String message, OnSureClickListener sureListener) {
        return create(context, title, message, null, null, true, sureListener, null);
    }

    public static Dialog show(Context context, String message, String cancelText, String sureText, OnSureClickListener sureListener) {
        return create(context, null, message, cancelText, sureText, true, sureListener, null);
    }

    public static Dialog show(Context context, String message, String cancelText, String sureText,
                              OnSureClickListener sureListener, OnCancelClickListener cancelListener) {
        return create(context, null, message, cancelText, sureText, true, sureListener, cancelListener);
    }

    public static Dialog show(Context context, String message, String cancelText, String sureText, boolean cancelable,
                              OnSureClickListener sureListener, OnCancelClickListener cancelListener) {
        return create(context, null, message, cancelText, sureText, cancelable, sureListener, cancelListener);
    }

    /**
     * A message with the sure button alone (for ViewTools.showHintDialog).
     */
    static Dialog showHint(Context context, String message) {
        Dialog dialog = create(context, null, message, null, null, true, null, null);
        if (dialog != null) {
            dialog.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
        }
        return dialog;
    }

    /**
     * Builds and shows the dialog; null button texts mean the default cancel and sure. Nothing is
     * shown (and null is returned) when context is an activity that is finishing.
     */
    private static Dialog create(Context context, String title, String message, String cancelText, String sureText,
                                 boolean cancelable, final OnSureClickListener sureListener,
                                 final OnCancelClickListener cancelListener) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        final Dialog dialog = new Dialog(context, R.style.dialog_bond);
        dialog.setContentView(R.layout.layout_common_sure_dialog);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        TextView tvText = (TextView) dialog.findViewById(R.id.dialog_text);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.dialog_cancel);
        TextView tvSure = (TextView) dialog.findViewById(R.id.dialog_sure);

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        tvText.setText(message);
        tvCancel.setText(cancelText != null ? cancelText : context.getString(R.string.cancel));
        tvSure.setText(sureText != null ? sureText : context.getString(R.string.sure));

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancelClickListener();
                }
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (sureListener != null) {
                    sureListener.onSureClick();
                }
            }
        });
        dialog.show();
        return dialog;
    }
}
