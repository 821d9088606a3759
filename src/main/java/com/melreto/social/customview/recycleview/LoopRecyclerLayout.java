/*
 * Assembles a looping banner carousel: a horizontal LoopRecyclerViewPager on top and a row of
 * indicator dots centred below it. Sizes come from XML attributes. Once setData receives a
 * non-empty list, it builds the adapter, the touch and scroll listeners, the dots and a
 * RecycleTimer. The timer advances pages by itself and updates the dots through its page-changed
 * callback, and touch, attach and detach events pause or resume it. Scrolling rescales each
 * visible page by its distance from the centred slot, so the middle page is full size and its
 * neighbours are smaller.
 */
package com.melreto.social.customview.recycleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melreto.social.R;
import com.melreto.social.umengsdk.UMengUtils;
import com.melreto.social.utils.BannerJumpManager;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.DetectTool;

import java.util.ArrayList;
import java.util.List;

public class LoopRecyclerLayout extends LinearLayout {


    LoopRecyclerViewPager mLoopRecyclerViewPager;
    private LinearLayout pointLinear;
    private RecycleTimer recycleTimer;
    private List<ImageView> bannerDots = null;
    private ArrayList<String> mBannerInfos;
    private String mUMengKey;

    private Context mContext;
    private int mTopPadding;
    private int mLeftPadding;
    private int mRightPadding;
    private int mIndicatorMarginTop;
    private int scaleType;

    private OnRecyclerViewPagerItemClickListener mOnRecyclerViewPagerItemClickListener;

    public LoopRecyclerLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        mContext = context;
        setOrientation(VERTICAL);

        // indices into R.styleable.LoopRecyclerLayout
        TypedArray params = context.obtainStyledAttributes(attrs, R.styleable.LoopRecyclerLayout, defStyle, 0);
        // Attributes are read by their index in the styleable array. If an attribute is absent,
        // the defaults are a 20 dp top margin, 60 dp side paddings, 15 dp above the dots and scale
        // type 0.
        mTopPadding = params.getDimensionPixelOffset(4, DensityUtils.dp2px(context, 20));
        mLeftPadding = params.getDimensionPixelOffset(2, DensityUtils.dp2px(context, 60));
        mRightPadding = params.getDimensionPixelOffset(3, DensityUtils.dp2px(context, 60));
        mIndicatorMarginTop = params.getDimensionPixelOffset(1, DensityUtils.dp2px(context, 15));
        scaleType = params.getInteger(5, 0);
        initView(context);
    }

    public LoopRecyclerLayout(Context context) {
        // With null attributes every value falls back to the defaults read in the three-argument
        // constructor.
        this(context, null);
    }

    public LoopRecyclerLayout(Context context, AttributeSet attrs) {
       this(context, attrs, 0);
    }

    private void initView(Context context){
        mLoopRecyclerViewPager = new LoopRecyclerViewPager(context);
        addView(mLoopRecyclerViewPager);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = mTopPadding;
        mLoopRecyclerViewPager.setSinglePageFling(true);
        // With clipping to padding turned off, the neighbouring pages are drawn inside the side
        // padding, so they show beside the centred page.
        mLoopRecyclerViewPager.setClipToPadding(false);
        DebugTool.warn("mLeftPadding:" + mLeftPadding + ",mRightPadding:" + mRightPadding);
        mLoopRecyclerViewPager.setPadding(mLeftPadding, 0, mLeftPadding, 0);
        mLoopRecyclerViewPager.setLayoutParams(layoutParams);
        // This call must come after setLayoutParams, because setVpBorderHeight changes the view's
        // existing layout params.
        setVpBorderHeight(context, mLoopRecyclerViewPager);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(relativeLayout, relativeLayoutParams);


        pointLinear = new LinearLayout(context);
        pointLinear.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(0, mIndicatorMarginTop, 0, 0);
        // The dot strip sits centred at the bottom of its wrapper, mIndicatorMarginTop below the
        // pager.
        linearLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        linearLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.addView(pointLinear, linearLayoutParams);
    }

    public void setData(ArrayList<String> bannerInfos){
        mBannerInfos = bannerInfos;
        // Null or empty data leaves the current pager, dots and timer unchanged.
        if(mBannerInfos != null && mBannerInfos.size() > 0) {
            initViewPager(mContext);
        }
    }

    private List<String> jumpUrls;

    public void setJumpUrls(List<String> urls){
        jumpUrls = urls;
    }

    public ArrayList<String> getData(){
        return mBannerInfos;
    }

    protected void initViewPager(final Context context) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mLoopRecyclerViewPager.setTriggerOffset(0.15f);
        mLoopRecyclerViewPager.setFlingFactor(0.25f);
        mLoopRecyclerViewPager.setLayoutManager(mLayoutManager);
        mLoopRecyclerViewPager.setAdapter(new LayoutAdapter(context, mLoopRecyclerViewPager, mBannerInfos));
        mLoopRecyclerViewPager.setHasFixedSize(true);
        mLoopRecyclerViewPager.setLongClickable(true);
        mLoopRecyclerViewPager.setOnSingleTouchListener(new RecyclerViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch(int position) {
                // The analytics event is sent only when a key is set. The jump happens only when
                // jumpUrls has an entry at this position, so a shorter list makes later pages open
                // nothing. The custom listener gets every tap.
                if(!TextUtils.isEmpty(mUMengKey)) {
                    UMengUtils.onEvent(mContext, mUMengKey);
                }
                if(jumpUrls != null && jumpUrls.size() > position) {
                    BannerJumpManager.bannerJump(mContext, jumpUrls.get(position));
                }
                if(mOnRecyclerViewPagerItemClickListener != null) {
                    mOnRecyclerViewPagerItemClickListener.onItemClick(position);
                }
            }
        });
        mLoopRecyclerViewPager.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // padding is the left offset of a centred page. With a pager 1080 px wide and
                // pages 960 px wide it is 60, and each child is scaled by how far its left edge is
                // from 60.
                int itemCount = mLoopRecyclerViewPager.getChildCount();
                int childWidth = mLoopRecyclerViewPager.getChildAt(0).getWidth();
                int padding = (mLoopRecyclerViewPager.getWidth() - childWidth) / 2;

                for (int i = 0; i < itemCount; i++) {
                    View child = recyclerView.getChildAt(i);
                    float rate = 0;
                    // For pages at or left of the centre slot, rate is the fraction of a page
                    // width they have moved left, capped at 1. A left edge at 60 gives scale 1,
                    // and at -900 gives rate 1 and scale 0.8.
                    if (child.getLeft() <= padding) {
                        if (child.getLeft() >= padding - child.getWidth()) {
                            rate = (padding - child.getLeft()) * 1f / child.getWidth();
                        } else {
                            rate = 1;
                        }
                        // Scale type 0 shrinks height as well as width. Any other value changes
                        // only the width.
                        if(scaleType == 0) child.setScaleY(1 - rate * 0.2f);
                        child.setScaleX(1 - rate * 0.2f);
                    } else {
                        // For pages right of the centre, rate measures how far the left edge is
                        // inside the right padding line (1020 in the example). A left edge at 540
                        // gives rate 0.5 and scale 0.9, and beyond 1020 the scale stays 0.8.
                        if (child.getLeft() <= recyclerView.getWidth() - padding) {
                            rate = (recyclerView.getWidth() - padding - child.getLeft()) * 1f / child.getWidth();
                        }
                        if(scaleType == 0) child.setScaleY(rate * 0.2f + 0.8f);
                        child.setScaleX(rate * 0.2f + 0.8f);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });

        if(scaleType == 0) {
            mLoopRecyclerViewPager.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // On each layout, the side pages are set to the shrunken 0.8 height. With
                    // fewer than three children only child 1 is treated as a side page, and
                    // otherwise children 0 and 2 are.
                    if (mLoopRecyclerViewPager.getChildCount() < 3) {
                        if (mLoopRecyclerViewPager.getChildAt(1) != null) {
                            mLoopRecyclerViewPager.getChildAt(1).setScaleY(0.8f);
                        }

                    } else {
                        if (mLoopRecyclerViewPager.getChildAt(0) != null) {
                            mLoopRecyclerViewPager.getChildAt(0).setScaleY(0.8f);
                        }
                        if (mLoopRecyclerViewPager.getChildAt(2) != null) {
                            mLoopRecyclerViewPager.getChildAt(2).setScaleY(0.8f);
                        }

                    }
                }

            });
        }

        // The previous timer is stopped before it is replaced, so calling setData again does not
        // leave an old Timer advancing pages.
        if (recycleTimer != null) {
            recycleTimer.timeStop();// 停止定时器
        }
        // The dots are counted from the banner list. The timer is registered as a page listener so
        // it tracks swipes and moves the highlight.
        bannerDots = new BannerDotHandler(context, pointLinear, 1).getDots(mBannerInfos.size());
        recycleTimer = new RecycleTimer(bannerDots, mLoopRecyclerViewPager);
        mLoopRecyclerViewPager.addOnPageChangedListener(recycleTimer);
        recycleTimer.timeStart();// 开启定时器
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pausing on press and resuming on release or cancel keeps the timer from scrolling under
        // the user's finger. The event still goes to super, so the pager handles the gesture.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 如果定时器不为空而且正在跑则停止自动滚动
                if (recycleTimer != null && recycleTimer.isRun) {
                    recycleTimer.timeStop();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 如果定时器不为空而且不在跑则开启自动滚动
                if (recycleTimer != null && !recycleTimer.isRun) {
                    recycleTimer.timeStart();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes auto-scrolling when the view returns to a window, as long as a timer was already
        // built.
        if (recycleTimer != null && !recycleTimer.isRun) {
            recycleTimer.timeStart();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here keeps the Timer thread from posting scrolls for a view that is no longer
        // attached.
        if (recycleTimer != null && recycleTimer.isRun) {
            recycleTimer.timeStop();
        }
        super.onDetachedFromWindow();
    }

    public void setOnRecyclerViewPagerItemClickListener(OnRecyclerViewPagerItemClickListener listener){
        mOnRecyclerViewPagerItemClickListener = listener;
    }

    public interface OnRecyclerViewPagerItemClickListener{
        public void onItemClick(int position);
    }

    public void setVpBorderHeight(final Context context, final ViewGroup viewGroup) {
        ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
        // The height is a third of DetectTool.getResolutionX, so 1080 gives 360 px. Integer
        // division drops any remainder.
        layoutParams.height = DetectTool.getResolutionX(context) * 1 / 3;
        viewGroup.setLayoutParams(layoutParams);
    }

    /**
     * Any null or empty key turns off the analytics event sent on taps.
     */
    public void setUMengKey(String key){
        mUMengKey = key;
    }
}
