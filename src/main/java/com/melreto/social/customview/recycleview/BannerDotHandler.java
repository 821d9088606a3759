/*
 * Builds the row of page-indicator dots for a banner and places them in the given horizontal
 * layout, replacing whatever it held. It creates one ImageView per banner, and only the first one
 * gets the selected background.
 */
package com.melreto.social.customview.recycleview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melreto.social.R;
import com.melreto.social.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于处理广告位的dot箭头
 */
public class BannerDotHandler {

    private Context context = null;// 上下文对象
    private LinearLayout pointLinear;
    private int type;    //0-ViewPager 1-RecyclerViewPager;

    public BannerDotHandler(Context context, LinearLayout pointLinear, int type) {
        this.context = context;
        this.pointLinear = pointLinear;
        this.type = type;
    }

    /**
     * 获取带有广告位长度的箭头
     *
     * @param bannerLength 广告位长度
     */
    public List<ImageView> getDots(int bannerLength) {
        List<ImageView> dots = new ArrayList<>();
        // A zero or negative length still yields one dot, so the indicator row is never empty.
        if (bannerLength < 1) {
            dots.add(getDotView(0));
        } else {
            for (int i = 0; i < bannerLength; i++) {
                ImageView imageView = getDotView(i);
                dots.add(imageView);
            }
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // All dots share one params object with 5 dp on each side, which gives 10 dp between
        // neighbouring dots.
        params.setMargins(DensityUtils.dp2px(context, 5), 0, DensityUtils.dp2px(context, 5), 0);

        pointLinear.removeAllViews();
        for (int i = 0; i < dots.size(); i++) {
            pointLinear.addView(dots.get(i), params);
        }
        return dots;
    }

    /**
     * 实例化箭头图片
     */
    private ImageView getDotView(int index) {
        ImageView imageView = new ImageView(context);
        // Only index 0 starts highlighted. RecycleTimer moves the highlight as pages change.
        if (index == 0) {
            imageView.setBackgroundResource(R.drawable.bg_indicator_selector);
        } else {
            imageView.setBackgroundResource(R.drawable.bg_indicator_unselector);
        }

        return imageView;
    }
}
