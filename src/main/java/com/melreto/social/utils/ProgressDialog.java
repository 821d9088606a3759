/*
 * Wraps an AlertDialog that shows a circular progress view, a text line and a cancel image, all
 * inflated once in the constructor. Callers push progress and text in, call show, and learn of a
 * tap on the cancel image through OnProgressDismiss. dissmiss nulls the dialog, so a later show on
 * the same instance throws NullPointerException.
 */
package com.melreto.social.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.customview.CircleProgressView;

/**
 * @描述 带进度条的进度条
 */
public class ProgressDialog {
    private Dialog dialog;
    private CircleProgressView circleProgressView;
    private View view;
    private TextView tvText;

    public void setOnProgressDismiss(OnProgressDismiss onProgressDismiss) {
        this.onProgressDismiss = onProgressDismiss;
    }

    private OnProgressDismiss onProgressDismiss;

    public ProgressDialog(Context context) {
        // The view is inflated with no parent; it only becomes the dialog's content on the first
        // show.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_down_music, null);
        circleProgressView = (CircleProgressView) view.findViewById(R.id.upload_progress);
        tvText = (TextView) view.findViewById(R.id.tv_dialog_text);
        ImageView imgCancel = (ImageView) view.findViewById(R.id.img_cancel);

        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the listener runs after the dialog is already
                // gone.
                dissmiss();
                if (onProgressDismiss != null) {
                    onProgressDismiss.onDismiss();
                }
            }
        });
        circleProgressView.setProgress(0f);
        // The dialog is created without content; the inflated view is attached in show.
        dialog = new AlertDialog.Builder(context, R.style.dialog_bond_back_no_dim).create();
        // A back-key cancel closes the dialog without calling onProgressDismiss and without
        // nulling the dialog field.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void setProgeress(float progeress) {
        circleProgressView.setProgress(progeress);
    }

    public void setDialogText(String dialogText) {
        tvText.setText(dialogText);
    }

    /**
     * Ensures setContentView runs only on the first show.
     */
    private boolean hasSetView;

    public void show() {
        // AlertDialog installs its own layout when first shown, so the custom view is set after
        // show to replace it.
        dialog.show();
        if (!hasSetView) {
            hasSetView = true;
            dialog.setContentView(view);
        }
    }

    public void dissmiss() {
        // A second call finds dialog null and does nothing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static interface OnProgressDismiss {
        void onDismiss();
    }

}
