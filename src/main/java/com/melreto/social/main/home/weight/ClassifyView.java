/*
 * Lays out a grid of inflated item views as a vertical LinearLayout of horizontal rows, with
 * optional 0.5dp divider lines and an optional footer below. Sizes and counts come from styled
 * attributes or setters. Items are built in the constructor when an item layout is given, and
 * again by setItemLayoutRes, which clears and rebuilds. The other setters only store values, used
 * on the next rebuild. Each item has the flat index row × columns + column, passed to the
 * layout-load listener as it is built and to the click listener on tap. The footer reports
 * mItemCount.
 */
package com.melreto.social.main.home.weight;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.melreto.social.R;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.Screen;

/**
 * 分类自定义列表view
 */
public class ClassifyView extends LinearLayout {
    //竖排行数
    private int mVerticalLine;
    //横排个数
    private int mHorizontalLine;
    //总item个数,不包括footItem
    private int mItemCount;
    //每竖排的宽
    private int mVerticalLineWidth;
    //每竖排的高
    private int mVerticalLineHeight;
    /**
     * Layout resource ids, where 0 means none: no item layout skips the whole build, and no footer
     * layout skips the footer.
     */
    private int mFooterLayoutRes, itemLayoutRes;
    //item的外边距
    private int mItemMargin;
    //线条颜色
    private int mLineColor;
    //竖线和横线间的padding
    private int mVerticalLinePadding, mHorizontalLinePadding;
    //是否显示分割线
    private boolean isShowLine;
    //view宽
    private int mWidth;
    //ViewMargin值
    private int mMargin;
    /**
     * Read while building: items get click handlers only if this was set before addAllViews ran.
     */
    private OnItemClickListener onItemClickListener;
    private Context mContext;
    private LayoutLoadListener mLayoutLoadListener;


    public ClassifyView(Context context) {
        this(context, null);
    }

    public ClassifyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Defaults are 2 rows, 4 columns, 8 items, row height 50dp, divider paddings 5dp and no lines.
     */
    public ClassifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray mArray = context.obtainStyledAttributes(attrs, R.styleable.ClassifyView, defStyleAttr, 0);
        mVerticalLine = mArray.getInt(R.styleable.ClassifyView_vertical_line, 2);
        mHorizontalLine = mArray.getInt(R.styleable.ClassifyView_horizontal_line, 4);
        mItemCount = mArray.getInt(R.styleable.ClassifyView_item_count, 8);
        // A default of -1 equals MATCH_PARENT when used as the row width.
        mVerticalLineWidth = mArray.getDimensionPixelOffset(R.styleable.ClassifyView_vertical_line_width, -1);
        mVerticalLineHeight = mArray.getDimensionPixelOffset(R.styleable.ClassifyView_vertical_line_height, DensityUtils.dp2px(context, 50));
        mFooterLayoutRes = mArray.getResourceId(R.styleable.ClassifyView_footer_layout, 0);
        itemLayoutRes = mArray.getResourceId(R.styleable.ClassifyView_item_layout, 0);
        mItemMargin = mArray.getDimensionPixelOffset(R.styleable.ClassifyView_item_margin, 0);
        mLineColor = mArray.getColor(R.styleable.ClassifyView_line_color, context.getResources().getColor(R.color.theme_dark_line));
        mVerticalLinePadding = mArray.getDimensionPixelOffset(R.styleable.ClassifyView_vertical_line_padding, DensityUtils.dp2px(context, 5));
        mHorizontalLinePadding = mArray.getDimensionPixelOffset(R.styleable.ClassifyView_horizontal_line_padding, DensityUtils.dp2px(context, 5));
        isShowLine = mArray.getBoolean(R.styleable.ClassifyView_is_show_line, false);
        mMargin = mArray.getDimensionPixelOffset(R.styleable.ClassifyView_view_margin, 0);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // Without an item layout nothing is built; setItemLayoutRes builds later.
        if (itemLayoutRes == 0) {
            return;
        }
        addAllViews(context);
    }

    private void addAllViews(Context context) {
        for (int y = 0; y < mVerticalLine; y++) {
            LinearLayout mChildView = new LinearLayout(context);
            mChildView.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams mChildLp = new LayoutParams(mVerticalLineWidth, LayoutParams.WRAP_CONTENT);
            addView(mChildView, mChildLp);

            // A horizontal divider follows every row except the last, inset on both sides by the
            // vertical line padding.
            if (y != mVerticalLine - 1 && isShowLine) {
                View mLineView = new View(context);
                mLineView.setBackgroundColor(mLineColor);
                LinearLayout.LayoutParams mLineLp = new LayoutParams(LayoutParams.MATCH_PARENT,
                        DensityUtils.dp2px(context, 0.5f));
                mLineLp.setMargins(mVerticalLinePadding, 0, mVerticalLinePadding, 0);
                addView(mLineView, mLineLp);
            }
            int horizontalLine = mHorizontalLine;//当前横排个数
            // A row is shortened only if it is the last row, or the total is below one row's
            // worth, and the total doesn't divide evenly by the column count; it then holds total
            // % columns items. For example, 7 items in 4 columns and 2 rows gives rows of 4 and 3,
            // while 8 items gives 4 and 4.
            if (mItemCount < mHorizontalLine || y == mVerticalLine - 1) {//如果当前竖排个数小于规定,或者为最后一排
                if (mItemCount % mHorizontalLine != 0) {//如果总的个数与横排个数不能整除
                    horizontalLine = mItemCount % mHorizontalLine;
                }
            }
            for (int x = 0; x < horizontalLine; x++) {
                View mItemView = View.inflate(context, itemLayoutRes, null);

                // Screen width is used until onSizeChanged stores the measured width, and the
                // context must be an Activity for this cast.
                if (mWidth == 0) {
                    mWidth = new Screen((Activity) context).getWidth();
                }

                // Each item gets an equal share of the width minus the outer margins, less its own
                // side margins. For example, width 1080, margin 0, 4 columns and item margin 10
                // give 1080 / 4 − 20 = 250 px.
                LinearLayout.LayoutParams mItemLp = new LayoutParams(
                        (mWidth - mMargin * 2) / mHorizontalLine - mItemMargin * 2,
                        LayoutParams.MATCH_PARENT);
                mItemLp.setMargins(mItemMargin, 0, mItemMargin, 0);
                // The first row gets 10dp above and 3dp below; later rows get 9.5dp above and 10dp
                // below.
                if (y == 0) {
                    mItemLp.topMargin = DensityUtils.dp2px(mContext, 10);
                    mItemLp.bottomMargin = DensityUtils.dp2px(mContext, 3);
                } else {
                    mItemLp.bottomMargin = DensityUtils.dp2px(mContext, 10);
                    mItemLp.topMargin = DensityUtils.dp2px(mContext, 9.5f);
                }
                mChildView.addView(mItemView, mItemLp);

                //回传子布局
                if (null != mLayoutLoadListener) {
                    // Flat index: in 4 columns, row 1, column 2 gives 2 + 1 × 4 = 6.
                    mLayoutLoadListener.itemLayout(x + y * mHorizontalLine, mItemView);
                }

                //设置监听
                if (onItemClickListener != null) {
                    // Final copies of the loop counters, because the anonymous listener can
                    // capture only final locals.
                    final int finalI = y;
                    final int finalJ = x;
                    mItemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onItemClickListener.onItemClick(finalI * mHorizontalLine + finalJ);
                        }
                    });
                }

                // Compared against the full column count, so in a shortened row of 3 out of 4 a
                // divider follows each of the 3 items.
                if (x != mHorizontalLine - 1 && isShowLine) {
                    View mLineView = new View(context);
                    mLineView.setBackgroundColor(mLineColor);
                    LinearLayout.LayoutParams mLineLp = new LayoutParams(DensityUtils.dp2px(context, 0.5f),
                            LayoutParams.MATCH_PARENT);
                    // Vertical dividers get top padding in the first row, bottom padding in the
                    // last row, both in a single row, and none in middle rows.
                    if (y == 0 && mVerticalLine != 1) {//如果为第一行，需要设置上面padding,如果只有一行则不设置，通过后面统一设置
                        mLineLp.setMargins(0, mHorizontalLinePadding, 0, 0);
                    }

                    if (y == mVerticalLine - 1 && mVerticalLine != 1) {
                        mLineLp.setMargins(0, 0, 0, mHorizontalLinePadding);
                    }

                    if (mVerticalLine == 1) {//只有一行
                        mLineLp.setMargins(0, mHorizontalLinePadding, 0, mHorizontalLinePadding);
                    }
                    mChildView.addView(mLineView, mLineLp);
                }
            }
        }

        //添加footView
        if (mFooterLayoutRes != 0) {
            View mFootView = View.inflate(context, mFooterLayoutRes, null);
            LinearLayout.LayoutParams mFootViewLp = new LayoutParams(mVerticalLineWidth, LayoutParams.WRAP_CONTENT);
            addView(mFootView, mFootViewLp);

            //footView点击事件
            if (onItemClickListener != null) {
                mFootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The footer reports mItemCount, read at tap time, which is one past the
                        // last item index.
                        onItemClickListener.onItemClick(mItemCount);
                    }
                });
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The measured width is kept for the next rebuild's item widths.
        mWidth = w;
    }

    /**
     * 设置竖排个数
     *
     * @param mVerticalLine 参数值
     */
    public void setVerticalLine(int mVerticalLine) {
        this.mVerticalLine = mVerticalLine;
    }

    /**
     * 设置总个数
     *
     * @param mItemCount 参数值
     */
    public void setmItemCount(int mItemCount) {
        this.mItemCount = mItemCount;
    }

    /**
     * 设置布局
     *
     * @param itemLayoutRes resource
     */
    public void setItemLayoutRes(int itemLayoutRes) {
        this.itemLayoutRes = itemLayoutRes;
        // Clears the old grid before rebuilding, so listeners attached in the previous build are
        // dropped along with their views.
        removeAllViews();
        addAllViews(mContext);
    }

    /**
     * 设置竖排行高
     *
     * @param mVerticalLineHeight 参数值
     */
    public void setVerticalLineHeight(int mVerticalLineHeight) {
        this.mVerticalLineHeight = mVerticalLineHeight;
    }

    /**
     * 设置竖排行宽
     *
     * @param mVerticalLineWidth 参数值
     */
    public void setVerticalLineWidth(int mVerticalLineWidth) {
        this.mVerticalLineWidth = mVerticalLineWidth;
    }

    /**
     * 设置尾布局
     *
     * @param mFooterLayoutRes 参数值
     */
    public void setFooterLayoutRes(int mFooterLayoutRes) {
        this.mFooterLayoutRes = mFooterLayoutRes;
    }

    /**
     * 设置横排个数
     *
     * @param mHorizontalLine 参数值
     */
    public void setmHorizontalLine(int mHorizontalLine) {
        this.mHorizontalLine = mHorizontalLine;
    }

    /**
     * 设置监听
     *
     * @param onItemClickListener 参数值
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;

        // Only the footer is wired here, found as the last child; items keep whatever handler they
        // got during the build.
        if (mFooterLayoutRes != 0 && getChildCount() > 0) {
            View mFootView = getChildAt(getChildCount() - 1);
            mFootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(mItemCount);
                }
            });
        }
    }

    /**
     * 设置监听在布局加载的时候
     *
     * @param mLayoutLoadListener
     */
    public void setLayoutLoadListener(LayoutLoadListener mLayoutLoadListener) {
        this.mLayoutLoadListener = mLayoutLoadListener;
    }

    /**
     * 点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * 监听布局加载
     */
    public interface LayoutLoadListener {
        void itemLayout(int position, View view);
    }
}
