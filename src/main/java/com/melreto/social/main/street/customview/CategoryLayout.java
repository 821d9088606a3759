/*
 * Vertical layout with a title TextView, hidden by default, above a ViewPager with a fixed height
 * of 274dp. setData stores the category list and rebuilds the pages. Only the first category is
 * turned into a page: a three-column grid holding up to five of its tags plus a "more" entry.
 * Tapping a tag sends it to the registered listener together with that first category; tapping
 * "more" calls the listener's more method. The pager adapter serves views from viewList, which
 * updateViewPager fills before setting the adapter.
 */
package com.melreto.social.main.street.customview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.glidetolls.GlideCircleTransform;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.street.bean.StreetCategoryItemBean;
import com.melreto.social.main.street.bean.StreetChildItemBean;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.MelretoTextTypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频分类标签 导航
 */
public class CategoryLayout extends LinearLayout {
    /**
     * Id given to the extra "more" entry; the click handler treats any child with this id as a
     * "more" tap.
     */
    public static final int CATEGORY_MORE_ID = -100;
    private Context mContext;
    private ViewPager viewPager;
    /**
     * Pages shown by SimplePageAdapter; updateViewPager clears and refills it.
     */
    private List<View> viewList = new ArrayList<View>();
    private SimplePageAdapter pagerAdapter;
    private LinearLayout linPoints;
    /**
     * Null until setData is called. Pages only exist after that, so the page listener can index it
     * safely.
     */
    private List<StreetCategoryItemBean> list;
    private TextView tvTitle;
    private OnCategoryItemClickListener onCategoryItemClickListener;

    public CategoryLayout(Context context) {
        this(context, null);
    }

    /**
     * Used both for code and for XML inflation; init() adds the child views, so they exist before
     * any setData call.
     */
    public CategoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public void setOnCategoryItemClickListener(OnCategoryItemClickListener listener) {
        onCategoryItemClickListener = listener;
    }

    /**
     * Builds the fixed child views. The title is added before the pager, so it sits above it.
     */
    private void init() {
        tvTitle = new TextView(mContext);
        linPoints = new LinearLayout(mContext);
        linPoints.setOrientation(LinearLayout.HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);
        viewPager = new ViewPager(mContext);
        pagerAdapter = new SimplePageAdapter();
        tvTitle.setTextSize(24);
        tvTitle.setTextColor(getResources().getColor(R.color.white));

        MelretoTextTypeUtils.getInstance().setMelretoText(tvTitle);


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(tvTitle, params);
        tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        // The title starts hidden, but its text is still kept up to date when pages change.
        tvTitle.setVisibility(GONE);
        /*标签分页的高度*/
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(274));
        addView(viewPager, params);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page index is used as an index into the category list; with a single page
                // this is always 0.
                tvTitle.setText(list.get(position).getCategoryName());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Sets the title to the category at position and gives only the dot at that index the selected
     * background.
     */
    private void initPointPosition(int position) {
        tvTitle.setText(list.get(position).getCategoryName());
        for (int i = 0; i < linPoints.getChildCount(); i++) {
            TextView tvPoint = (TextView) linPoints.getChildAt(i);
            if (i == position) {
                tvPoint.setBackgroundResource(R.drawable.bg_street_selected_point);
            } else {
                tvPoint.setBackgroundResource(R.drawable.bg_street_unselected_point);
            }
        }
    }

    /**
     * Rebuilds the pages from list. A null list is ignored, but an empty list fails at get(0), so
     * at least one category is required.
     */
    private void updateViewPager() {
        if (list == null) {
            return;
        }
        viewList.clear();
        linPoints.removeAllViews();
        RecyclerView view;
        view = new RecyclerView(mContext);
        final StreetCategoryItemBean categoryInfo = list.get(0);
        List<StreetChildItemBean> childItemBeenList = new ArrayList<>();
        List<StreetChildItemBean> itemList = categoryInfo.getChild();
        /* 最多显示5个标签 最后追加一个更多按钮 */
        if (itemList != null) {
            // Examples: 8 tags give the first 5 plus "more" (6 cells, two rows of 3); 6 tags give
            // 5 plus "more"; 4 tags give all 4 plus "more". If the tag list is null, the grid is
            // empty and has no "more" entry.
            if (itemList.size() >= 6) {
                for (int i = 0; i < 5; i++) {
                    childItemBeenList.add(itemList.get(i));
                }
                childItemBeenList.add(new StreetChildItemBean(CATEGORY_MORE_ID, mContext.getString(R.string.street_category_more), R.mipmap.tp_gengduo));
            } else {
                childItemBeenList.addAll(itemList);
                childItemBeenList.add(new StreetChildItemBean(CATEGORY_MORE_ID, mContext.getString(R.string.street_category_more), R.mipmap.tp_gengduo));
            }
        }

        view.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        view.setAdapter(new CommRecyclerViewAdapter<StreetChildItemBean>(mContext, childItemBeenList,
                R.layout.item_street_category) {
            @Override
            public void convert(CommRecyclerViewHolder holder, final StreetChildItemBean childBean) {
                holder.setText(R.id.tv_category_name, childBean.getCategoryName());

                /*视频标签 的 图片*/
                ImageView imgCategory = (ImageView) holder.getView(R.id.img_category);
                // A tag with no fileKey uses its local resource, drawn as a circle, and only when
                // that id is not 0; a tag with a fileKey loads the remote image with the circle
                // config.
                if (childBean.getFileKey() == null) {
                    if (childBean.getLocalResId() != 0) {
                        /*本地图片资源*/
                        Glide.with(mContext).load(childBean.getLocalResId())
                                .transform(new GlideCircleTransform(mContext)).into(imgCategory);
                    }
                } else {
                    GlideImgManager.loadImage(mContext, childBean.getFileKey(), imgCategory,
                            new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
                }
                holder.getmConvertView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, taps do nothing. The "more" entry is recognised
                        // only by its CATEGORY_MORE_ID id.
                        if (onCategoryItemClickListener != null) {
                            /*如果是更多按钮*/
                            if (childBean.getCategoryId() == CATEGORY_MORE_ID) {
                                onCategoryItemClickListener.onCategreMoreClick();
                            } else {
                                // Sends the first category, captured when the page was built,
                                // along with the tapped tag.
                                onCategoryItemClickListener.onItemClick(categoryInfo, childBean);
                            }
                        }
                    }
                });
            }
        });
        view.setBottom(DensityUtils.dp2px(13));
        viewList.add(view);
        // One indicator dot per page; here there is a single page, so one dot.
        TextView tvPoint = new TextView(mContext);
        tvPoint.setBackgroundResource(R.drawable.bg_street_unselected_point);
        /*街边视频标签页面 底部的指示器（点点）大小*/
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(6),
                DensityUtils.dp2px(6));
        linPoints.addView(tvPoint, params);
        // The adapter is set only after viewList is refilled, so getCount sees the new pages.
        viewPager.setAdapter(pagerAdapter);
        // Selects the first page's title and dot; this relies on list having at least one entry.
        initPointPosition(0);
    }

    /**
     * Keeps a reference to the caller's list and rebuilds the pages from it straight away.
     */
    public void setData(List<StreetCategoryItemBean> list) {
        this.list = list;
        updateViewPager();
    }

    public interface OnCategoryItemClickListener {

        /**
         * 点击视频标签
         *
         * @param categoryItemBean
         * @param categoryChildItemBean
         */
        void onItemClick(StreetCategoryItemBean categoryItemBean, StreetChildItemBean categoryChildItemBean);

        /**
         * 未添加的视频标签 更多
         */
        void onCategreMoreClick();
    }

    /**
     * Pager adapter backed by viewList. Each page's view is its own key, which is why
     * isViewFromObject compares by identity.
     */
    private class SimplePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored view for this position and returns that same view as the key for the
            // page.
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the stored view; it stays in viewList for reuse if the page is shown
            // again.
            container.removeView(viewList.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

}
