/*
 * Builds the dot indicator row for a banner. getDots fills the given LinearLayout with one
 * ImageView per image and returns them, so a caller can later switch which dot shows as selected.
 * The first dot starts selected and the rest start unselected.
 */
package com.melreto.social.CustomBanner;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melreto.social.R;

import java.util.ArrayList;
import java.util.List;

/**
 * banner点处理类
 */
public class BannerDotHandler {

    private LinearLayout pointLinear;

    private Context context = null;

    private int type;

    public BannerDotHandler(Context context, LinearLayout pointLinear, int type) {
        this.context = context;
        this.pointLinear = pointLinear;
        this.type = type;
    }

    public List<ImageView> getDots(int len) {
        List<ImageView> dots = new ArrayList<>();
        // A length of zero or less still yields one dot, so the returned list is never empty.
        if (len < 1) {
            dots.add(getDotView(0));
        } else {
            for (int i = 0; i < len; i++) {
                dots.add(getDotView(i));
            }
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 10, 0);

        // Existing children are removed first, so calling getDots again replaces the row instead
        // of appending to it.
        pointLinear.removeAllViews();
        for (int j = 0; j < dots.size(); j++) {
            pointLinear.addView(dots.get(j), params);
        }
        return dots;
    }

    private ImageView getDotView(int flag) {
        ImageView pointView = new ImageView(context);
        if (flag == 0) {
            pointView.setBackgroundResource(R.mipmap.point_selected);
        } else {
            pointView.setBackgroundResource(R.mipmap.point_unselected);
        }
        return pointView;
    }
}
