package com.melreto.social.swagger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melreto.social.R;
import com.melreto.social.utils.BannerJumpManager;

/**
 * The pop-up of a running campaign on the main screen: its picture; a tap on the picture opens
 * the campaign (address, a web page or an app link), the close button dismisses it.
 */
public class SwaggerJoinDialog {

    private static SwaggerJoinDialog sInstance;

    private Dialog mDialog;

    public static synchronized SwaggerJoinDialog getInstance() {
        if (sInstance == null) {
            sInstance = new SwaggerJoinDialog();
        }
        return sInstance;
    }

    /**
     * Shows the pop-up (replacing one still showing).
     */
    public void showDialog(final Context context, final String address, String picUrl) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        final Dialog dialog = new Dialog(context, R.style.dialog_bond);
        dialog.setContentView(R.layout.dialog_swagger_join);
        dialog.setCanceledOnTouchOutside(false);
        ImageView picture = (ImageView) dialog.findViewById(R.id.swagger_join_img);
        Glide.with(context).load(picUrl).into(picture);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BannerJumpManager.bannerJump(context, address);
            }
        });
        dialog.findViewById(R.id.swagger_join_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mDialog = dialog;
        dialog.show();
    }
}
