/*
 * Shows one share-success popup at a time from a single shared instance. Each showDialog call
 * closes any popup still showing, then builds a fresh AlertDialog with a looping frame animation
 * and three buttons. Button taps are passed on to the caller's listener. The dialog field is the
 * only state kept between calls.
 */
package com.melreto.social.main.tidalpat.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;

public class ShareSuccessDialog {
    private AlertDialog dialog;
    private static ShareSuccessDialog shareSuccessDialog;

    private ShareSuccessDialog() {
    }

    /**
     * Creates the instance lazily with double-checked locking; later calls return the same object,
     * so every caller shares the one dialog field.
     */
    public static ShareSuccessDialog getInstance() {

        if (shareSuccessDialog == null) {
            synchronized (ShareSuccessDialog.class) {
                if (shareSuccessDialog == null) {
                    shareSuccessDialog = new ShareSuccessDialog();
                }
            }
        }
        return shareSuccessDialog;
    }

    public interface OnShareSuccessClickListener {
        void onPointCenterClick();

        void onCancelClick();

        void onRetakeClick();
    }


    /**
     * Closing the old dialog first keeps only one on screen, because the field is overwritten
     * right after.
     */
    public void showDialog(Context context, final OnShareSuccessClickListener listener) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        dialog = new AlertDialog.Builder(context, R.style.dialog_bond).create();
        dialog.setCanceledOnTouchOutside(true);

        dialog.setCancelable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share_success, null);

        TextView tvPointCenter = (TextView) view.findViewById(R.id.tv_point_center);
        TextView tvPlayAgain = (TextView) view.findViewById(R.id.tv_play_again);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

        ImageView imgAnim = (ImageView) view.findViewById(R.id.img_anim);
        imgAnim.setImageResource(R.drawable.anim_shre_success);
        // The cast holds only while anim_shre_success is an animation-list drawable.
        AnimationDrawable anim = (AnimationDrawable) imgAnim.getDrawable();
        anim.start();

        tvPointCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null)
                    listener.onPointCenterClick();

            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null)
                    listener.onCancelClick();
            }
        });
        // Unlike the other two buttons, this one notifies the listener before dismissing.
        tvPlayAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onRetakeClick();
                dialog.dismiss();
            }
        });
        // The content view is set after show(), so it replaces the default AlertDialog layout that
        // showing installs.
        dialog.show();

        dialog.setContentView(view);
    }


}
