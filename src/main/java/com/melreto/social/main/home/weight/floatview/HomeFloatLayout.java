/*
 * Scatters one floating avatar view per suggestion bean at random, non-overlapping spots inside
 * this layout, and reports taps to a listener. The layout's size is read once, in the first
 * onMeasure. initView uses that size to pick top-left points, and layoutChildView turns each point
 * into a HomeFloatView whose home center is the middle of its image-plus-text box. Data may arrive
 * before or after that first measure: setSuggestBeanArrayList builds at once the first time, and
 * onMeasure rebuilds with the real size whenever beans are present. A tap reports the child's bean
 * and makes that child the one still, selected view.
 */
package com.melreto.social.main.home.weight.floatview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.melreto.social.R;
import com.melreto.social.main.home.concern.model.HomeConcernSuggestBean;
import com.melreto.social.utils.DensityUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮View
 */

public class HomeFloatLayout extends RelativeLayout {

    /**
     * Pixel sizes from the styled attributes: a child's box is mImageViewWidth wide and
     * mImageViewHeight + mTextHeight tall, and mChildPadding is both the edge margin and the
     * minimum gap between boxes.
     */
    private int mImageViewWidth, mImageViewHeight, mChildPadding, mTextHeight;
    /**
     * Measured size of this layout, captured only on the first onMeasure and zero before then;
     * initView places points within it.
     */
    int mViewWidth, mViewHeight;
    /**
     * Becomes true only when initView runs with a non-empty list, and it never resets.
     */
    boolean isInitView; //初始化数据
    boolean isMeasure;

    /**
     * Children of the current build, in the same index order as childViewPoints and the beans;
     * layoutChildView empties and refills it.
     */
    private ArrayList<SoftReference<HomeFloatView>> mViews; //内部小view集合
    private ArrayList<HomeConcernSuggestBean> mSuggestBeanArrayList; //小view的数据
    ArrayList<Point> childViewPoints = new ArrayList<>();   //记录小view显示的位置，防止重合
    private OnItemClickListener mOnItemClickListener;

    Context mContext;


    /**
     * Copies the list. Children are built here only if initView has not yet run with data; after that, a new
     * list only changes what later clicks report, by index.
     */
    public void setSuggestBeanArrayList(List<HomeConcernSuggestBean> homeConcernSuggestBeen) {
        mSuggestBeanArrayList.clear();
        mSuggestBeanArrayList.addAll(homeConcernSuggestBeen);
        if (!isInitView) {
            initView();
        }
    }

    public HomeFloatLayout(Context context) {
        this(context, null);
    }

    public HomeFloatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeFloatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mSuggestBeanArrayList = new ArrayList<>();
        mViews = new ArrayList<>();


        // Reads styleable indices 0 to 3 directly; each falls back to a dp default converted to
        // pixels when the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeFloatLayout, defStyleAttr, 0);

        mImageViewWidth = typedArray.getDimensionPixelOffset(2, DensityUtils.dp2px(context, 50));
        mImageViewHeight = typedArray.getDimensionPixelOffset(1, DensityUtils.dp2px(context, 50));
        mChildPadding = typedArray.getDimensionPixelOffset(0, DensityUtils.dp2px(context, 15));
        mTextHeight = typedArray.getDimensionPixelOffset(3, DensityUtils.dp2px(context, 25));


    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * 初始化数据
     */
    private void initView() {

        //先处理位置
        childViewPoints.clear();
        // Empty data leaves the existing children as they are and isInitView false, so a later
        // non-empty list still builds.
        if (mSuggestBeanArrayList.size() <= 0) {
            return;
        }
        isInitView = true;

        // Up to 999 random tries. Fewer children than beans appear if the area fills first.
        // Example: width 1000, image 50 and padding 15 give x in [15, 950).
        for (int i = 1; i < 1000; i++) {
            int x = (int) ((mViewWidth - mImageViewWidth - mChildPadding) * Math.random()) + mChildPadding;
            int y = (int) ((mViewHeight - (mImageViewHeight + mTextHeight + mChildPadding)) * Math.random()) + mChildPadding;

            int drawX = 0, drawY = 0;
            boolean isPointOk = true;

            //计算距离是否符合条件，防止重合
            for (Point point : childViewPoints) {

                drawX = Math.abs(x - point.x);
                drawY = Math.abs(y - point.y);

                // A candidate is rejected only when it is too close on both axes at once. With
                // image 50x50, text 25 and padding 15, a point within 65 px in x and 90 px in y of
                // a kept point is dropped.
                if (drawX < mImageViewWidth + mChildPadding &&
                        drawY < mImageViewHeight + mTextHeight + mChildPadding) {
                    isPointOk = false;
                    break;
                }

            }

            if (!isPointOk) {
                continue;
            }

            Point point = new Point();
            point.x = x;
            point.y = y;
            childViewPoints.add(point);

            // Stops once there is one point per bean.
            if (childViewPoints.size() >= mSuggestBeanArrayList.size()) {
                break;
            }
        }


        //组装view
        layoutChildView();
    }


    private void layoutChildView() {
        // Pending float ticks of the previous children are cancelled before their references are
        // dropped.
        removeAllViews();
        for (SoftReference<HomeFloatView> softReference : mViews) {
            softReference.get().clearView();
        }
        mViews.clear();

        for (int i = 0; i < childViewPoints.size(); i++) {

            Point point = childViewPoints.get(i);

            Log.e("Home", "point.x" + point.x + ",point.y:" + point.y + ",mImageViewHeight:" + mImageViewHeight + ",mTextHeight:" + mTextHeight + ",mImageViewWidth:" + mImageViewWidth);

            // The home center passed to the child is the middle of its box: point (100, 200) with
            // image 50x50 and text 25 gives (125, 237).
            HomeFloatView homeFloatView = new HomeFloatView(mContext, point.x + mImageViewWidth / 2, point.y + (mImageViewHeight + mTextHeight) / 2, mImageViewWidth, mImageViewHeight, mChildPadding);

            if (i < mSuggestBeanArrayList.size()) {
                homeFloatView.setData(mSuggestBeanArrayList.get(i));
            }

            // The width is fixed to the image width, so the child's measured width, and with it
            // the center it computes, matches the home passed above.
            LayoutParams layoutParams = new LayoutParams(mImageViewWidth, LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = point.y;
            layoutParams.leftMargin = point.x;

            addView(homeFloatView, layoutParams);

            mViews.add(new SoftReference<HomeFloatView>(homeFloatView));

            final int finalI = i;
            homeFloatView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is checked against the current list, which setSuggestBeanArrayList
                    // may have replaced since this child was built.
                    if (mOnItemClickListener != null && finalI < mSuggestBeanArrayList.size()) {
                        mOnItemClickListener.onItemClick(mSuggestBeanArrayList.get(finalI));
                    }

                    // A tap on the already selected child only reports its bean.
                    if (homeFloatView.isFloatSelected) {
                        return;
                    }

                    // All children, this one included, restart first and then this one stops, so
                    // exactly this child ends selected and still.
                    for (SoftReference<HomeFloatView> reference : mViews) {
                        reference.get().startFloat();
                    }
                    homeFloatView.stopFloat();

                }
            });
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first measure captures the size and triggers a build; later size changes do not
        // move the children.
        if (!isMeasure) {
            isMeasure = true;

            mViewWidth = getMeasuredWidth();
            mViewHeight = getMeasuredHeight();

            if (mSuggestBeanArrayList.size() > 0) {
                initView();
            }
        }
    }

    /**
     * Called with the bean at the tapped child's index.
     */
    public interface OnItemClickListener {
        void onItemClick(HomeConcernSuggestBean homeConcernSuggestBeen);
    }
}
