/*
 * Builds its view in code: a red vertical panel with a round avatar and a white name label,
 * padding scaled to density. build constructs and shows the dialog; head, which loads through
 * Glide, and name each return the dialog, so they chain to fill it in while it already shows.
 */
package com.melreto.social.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Red-packet dialog of the chat: the sender's avatar and nickname over a red card; a tap on
 * the card closes it.
 */
public class SportCirclePacketDialog extends Dialog {

    private final ImageView mHeadView;
    private final TextView mNameView;

    /**
     * Being private, the constructor is reached only through build.
     */
    private SportCirclePacketDialog(Context context) {
        super(context);
        // Must run before setContentView below; a window feature cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // 24 dp is 48 px at density 2; half of it separates the name from the avatar.
        int padding = (int) (24 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(0xffd84e43);
        root.setPadding(padding, padding, padding, padding);

        mHeadView = new CircularImageView(context);
        mHeadView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int headSize = (int) (60 * density);
        root.addView(mHeadView, new LinearLayout.LayoutParams(headSize, headSize));

        mNameView = new TextView(context);
        mNameView.setTextColor(Color.WHITE);
        mNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mNameView.setPadding(0, padding / 2, 0, 0);
        root.addView(mNameView);

        // The listener sits on the whole panel, so a tap on the avatar or name also closes the
        // dialog.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
    }

    /**
     * Creates the dialog and shows it.
     */
    public static SportCirclePacketDialog build(Context context) {
        SportCirclePacketDialog dialog = new SportCirclePacketDialog(context);
        dialog.show();
        return dialog;
    }

    /**
     * Loads the sender's avatar from its URL.
     */
    public SportCirclePacketDialog head(String url) {
        Glide.with(getContext()).load(url).into(mHeadView);
        return this;
    }

    public SportCirclePacketDialog name(String name) {
        mNameView.setText(name);
        return this;
    }
}
