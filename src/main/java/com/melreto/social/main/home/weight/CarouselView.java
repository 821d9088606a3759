/*
 * Builds an auto-scrolling image banner: a full-size AutoScrollViewPager with a dot indicator
 * pinned to the bottom, both created once in the constructor. Callers pass image URLs through
 * setData, and optionally jump URLs, statistics ids and an event key. Those lists are matched to
 * pages by position. Each setData call installs a new adapter and restarts auto-scroll. Tapping a
 * page first notifies the listener. Then, only if a jump URL exists for that position, it reports
 * events and opens the URL.
 */
package com.melreto.social.main.home.weight;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melreto.social.R;
import com.melreto.social.autoscrollviewpager.AutoScrollViewPager;
import com.melreto.social.autoscrollviewpager.viewpagerindicator.CirclePageIndicator;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.statistics.MobclickAgentManager;
import com.melreto.social.umengsdk.UMengUtils;
import com.melreto.social.utils.BannerJumpManager;
import com.melreto.social.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播控件
 *
 */
public class CarouselView extends RelativeLayout {
    /**
     * Viewpager轮播切换控件
     */
    private AutoScrollViewPager mViewPager;
    /**
     * Viewpager轮播适配器
     */
    private CarouselViewPagerAdapter mAdapter;
    /**
     * viewPager指示器
     */
    private CirclePageIndicator mIndicator;
    private final int CAROUSEL_HANDLER_WHAT = 1;
    /**
     * 2 * 1000 = 2000 ms, passed to startAutoScroll by both setData overloads.
     */
    private final int CAROUSEL_HANDLER_DELAYED = 2 * 1000;
    /**
     * 图片轮播数据源
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    /**
     * 跳转URL数据源
     */
    private List<String> jumpUrls = new ArrayList<>();
    /**
     * Context used for image loading, analytics and banner jumps, kept from the constructor.
     */
    private Context mContext;
    private OnBannerClickListener mOnBannerClickListener;// 点击监听

    /**
     * 统计ID
     */
    private List<String> ids;

    /**
     * Optional analytics event key; when null or empty, tapping a page sends no event under it.
     */
    private String mUmengEventKey;

    public CarouselView(Context context) {
        this(context, null);
    }

    /**
     * Children are built here, so setters and setData can be called right after construction.
     */
    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        addView(context);
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    /**
     * 设置跳转链接
     *
     * @param jumpUrls
     */
    public void setJumpUrls(List<String> jumpUrls) {
        // Copies the caller's list instead of keeping it, so later changes to that list don't
        // change jump targets; a null argument makes addAll throw.
        this.jumpUrls.clear();
        this.jumpUrls.addAll(jumpUrls);
    }

    /**
     * 添加子控件
     *
     * @param context
     */
    private void addView(final Context context) {
        // The pager is added before the indicator, so the indicator is drawn above it.
        mViewPager = new AutoScrollViewPager(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(mViewPager, params);

        mAdapter = new CarouselViewPagerAdapter();
        mViewPager.setAdapter(mAdapter);

        // 圆点页签
        mIndicator = new CirclePageIndicator(context);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setFillColor(context.getResources().getColor(R.color.white));//轮播图点填充颜色
        mIndicator.setPageColor(context.getResources().getColor(R.color.theme_dim_white));//轮播图点未填充颜色

        // A strip 15dp high along the bottom edge, full width, holds the dots.
        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(context, 15));
        params1.addRule(ALIGN_PARENT_BOTTOM);
        addView(mIndicator, params1);

        //设置背景色
        this.setBackgroundColor(context.getResources().getColor(R.color.transparency));
    }

    /**
     * 设置数据
     *
     * @param datas
     */
    public void setData(List<String> datas) {
        // The adapter reads mDatas live, so the list is refilled first. A new adapter is then set
        // so the pager rebuilds every page from the new URLs.
        mDatas.clear();
        mDatas.addAll(datas);
        mAdapter = new CarouselViewPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        if (mViewPager != null) {
            mViewPager.startAutoScroll(CAROUSEL_HANDLER_DELAYED);
        }

        // Dots are hidden only for exactly one image. For example, 1 URL gives GONE, while 0 or 3
        // URLs give VISIBLE.
        if (null != datas && datas.size() == 1) {
            showIndicator(false);
        } else {
            showIndicator(true);
        }
    }

    /**
     * 返回轮播数据源
     *
     * @return
     */
    public ArrayList<String> getData() {
        // Returns the internal list itself, not a copy.
        return mDatas;
    }

    /**
     * Array variant: the same copy, adapter reset and auto-scroll restart, but indicator
     * visibility stays as it was.
     */
    public void setData(String[] datas) {
        mDatas.clear();
        for (String data : datas) {
            mDatas.add(data);
        }
        mAdapter = new CarouselViewPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.startAutoScroll(CAROUSEL_HANDLER_DELAYED);
    }

    public void setUmengEventKey(String umengEventKey) {
        this.mUmengEventKey = umengEventKey;
    }

    /**
     * 是否显示页签
     *
     * @param isShow
     */
    public void showIndicator(boolean isShow) {
        // GONE rather than INVISIBLE, so the strip takes no space.
        mIndicator.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setOnBannerClickListener(
            OnBannerClickListener onBannerClickListener) {
        mOnBannerClickListener = onBannerClickListener;
    }

    public interface OnBannerClickListener {
        void onItemClick(View view);
    }

    /**
     * 轮播页签
     */
    class CarouselViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The count comes straight from mDatas, so it follows whatever setData last stored.
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is the ImageView that instantiateItem returned.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View mView = (View) object;
            // Removal is skipped for a view that is no longer a child of the container.
            if (container.indexOfChild(mView) >= 0) {
                container.removeView(mView);
            }

        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // A new ImageView is made for every page; none are recycled.
            ImageView view = new ImageView(container.getContext());
            view.setVisibility(VISIBLE);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Loads the URL at this position with the landscape image config, cropped to fill the
            // page.
            GlideImgManager.loadImage(mContext, mDatas.get(position), view, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));

            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // The listener runs on every tap, before any checks, even when the page has no
                    // jump URL.
                    if (mOnBannerClickListener != null) {
                        mOnBannerClickListener.onItemClick(v);
                    }

                    // Without a jump URL at this position the tap ends here, with no statistics
                    // and no navigation. For example, with 3 images but 2 jump URLs, tapping page
                    // index 2 only notifies the listener.
                    if (jumpUrls == null || jumpUrls.size() <= position) {
                        return;
                    }

                    // Ids are optional, and this click event goes out only when an id exists at
                    // the same position.
                    if (null != ids && ids.size() >position) {
                        EventReport.reportEvent("banner.click",ids.get(position));
                    }

                    if (!TextUtils.isEmpty(mUmengEventKey)) {
                        UMengUtils.onEvent(mContext, mUmengEventKey);//友盟统计
                    }
                    // Opens the jump URL for the tapped page.
                    BannerJumpManager.bannerJump(mContext,jumpUrls.get(position));

                    // Same id guard as before; this second report goes to a separate statistics
                    // manager after the jump has started.
                    if (null != ids && ids.size() > position) {
                        MobclickAgentManager.getInstance().pushBannerClick(ids.get(position));
                    }
                }

            });
            // The page must be in the container before it is returned as its key object.
            container.addView(view);
            return view;
        }

    }

    /**
     * viewPager滚动动画效果
     */
    class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.8f;
        private static final float MAX_ALPHA = 1.0f;
        private static final float MIN_ALPHA = 0.8f;
        /**
         * Below 1, so even the centred page is drawn at 90% size.
         */
        private static final float MAX_SCALE = 0.9f;

        /**
         * Scales and fades each page by its offset from centre. Pages beyond one page width get
         * scale 0.8 and alpha 0.8, and the centred page gets 0.9 and 1.0. Pages in between are
         * interpolated linearly on either side. For example, position -0.5 gives scale 0.8 + 0.5 ×
         * 0.1 = 0.85 and alpha 0.8 + 0.5 × 0.2 = 0.9.
         */
        @Override
        public void transformPage(View page, float position) {
            if (position < -1) {
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
                page.setAlpha(MIN_ALPHA);
            } else if (position == 0) {
                page.setScaleX(MAX_SCALE);
                page.setScaleY(MAX_SCALE);
                page.setAlpha(MAX_ALPHA);
            } else if (position <= 1) {
                float scaleValue =
                        MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE
                                - MIN_SCALE);
                float alphaValue =
                        MIN_ALPHA + (1 - Math.abs(position)) * (MAX_ALPHA
                                - MIN_ALPHA);
                page.setScaleX(scaleValue);
                page.setScaleY(scaleValue);
                page.setAlpha(alphaValue);
            } else {
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
                page.setAlpha(MIN_ALPHA);
            }
        }
    }
}
