/*
 * A RecyclerView that wraps its adapter in a header and footer wrapper and opens scrolled past a
 * spacer at the top of its header. On the first layout after a header is added, it pads the header
 * by its own height minus the styled shrink height and gives a blank footer that same height. It
 * then requests another layout. On that second pass it posts a scroll by the header's top padding.
 * The adapter must be set before a header is added, because addHeader does nothing until the
 * wrapper exists.
 */
package com.melreto.social.main.user.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melreto.social.R;
import com.melreto.social.adapter.HeaderAndFooterWrapper;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;

/**
 * <br> ClassName: IndividualRecyclerView
 * <br> Description: RecyclerView, individual center
 */
public class IndividualRecyclerView extends RecyclerView {

    private final String TAG = "individualScroll";
    private View mHeader;
    /**
     * Set to true inside the posted scroll runnables; once true, onLayout stops adjusting padding
     * and scrolling.
     */
    private boolean hasScroll = false;
    /**
     * Marks that the first layout pass has applied the padding, so the next pass only scrolls.
     */
    private boolean hasMeasure = false;
    private float   shrinkHeight;   // RecyclerView 收缩的高度
    private View    footer;
    private RecyclerView.Adapter mTarget;
    private IndividualHFAdapter  mAdapter;
    private Context              mContext;
    private float footerMaxHeight;  // footer 扩充到最大的高度，即减去点收缩高度，还剩下的高度

    public IndividualRecyclerView(Context context) {
        this(context, null);
    }

    public IndividualRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.user_individual_center_layout);
        if (null != array) {
            shrinkHeight = array.getDimension(0, 0);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Only the first adapter passed is wrapped; later calls reattach the existing wrapper and
        // do not use the new argument.
        if (null == mAdapter) {
            mTarget = adapter;
            mAdapter = new IndividualHFAdapter(adapter);
        }

        super.setAdapter(mAdapter);
    }

    public void refresh() {
        if (null != mAdapter) {
            // Counts only the real items. With 6 total, 1 header and 1 footer this gives 4 and the
            // footer stays; with 7 total it gives 5 and the footer is removed.
            int count = mAdapter.getItemCount() - mAdapter.getHeadersCount() - mAdapter.getFootersCount();
            if (count > 4 || count == 0) {
                if (null != footer) {
                    mAdapter.removeFootView(footer);
                    footer = null;
                }
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    public void addHeader(int rid) {
        addHeader(LayoutInflater.from(mContext).inflate(rid, this, false));
    }

    public void addHeader(View header) {
        if (null != mAdapter) {
            mHeader = header;
            // The footer is added before the header, and each call creates a new footer view, so
            // the field holds only the newest one.
            addFooter();

            mAdapter.addHeaderView(header);
        }
    }

    private void addFooter() {
        if (null != mAdapter) {
            footer = new View(mContext);
            mAdapter.addFootView(footer);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (null != mHeader) {
            DebugTool.warn(TAG, "111111 hasScroll:" + hasScroll + "  ,hasMeasure:" + hasMeasure);
            // This is a two-pass sequence. For example, a height of 1000 px and a shrinkHeight of
            // 200 px give an 800 px header padding and an 800 px footer, then a later scroll by
            // 800 px.
            if (!hasScroll) {
                if (hasMeasure) {
                    initScroll();
                } else {
                    hasMeasure = true;
                    int height = getMeasuredHeight();

                    DebugTool.warn(TAG, "111111 height:" + height + "  ,shrinkHeight:" + shrinkHeight);
                    mHeader.setPadding(0, (int) (height - shrinkHeight), 0, 0);
                    footerMaxHeight = height - shrinkHeight;

                    if (null != footer) {
                        ViewGroup.LayoutParams params = footer.getLayoutParams();
                        // If the footer already has layout params, only their height is changed.
                        // New params are created when the footer has none.
                        if (params == null) {
                            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) footerMaxHeight);
                        } else {
                            params.height = (int) footerMaxHeight;
                        }

                        footer.setLayoutParams(params);
                    }

                    // Triggers the second pass, which reaches initScroll now that hasMeasure is
                    // true.
                    requestLayout();
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        DebugTool.error(TAG, "w:" + w + "  ,h:" + h + " ,oldW:" + oldw + "  ,oldH:" + oldh);
    }

    /**
     * Scrolls by a fixed 232 dp converted to pixels, not by the header padding; the topMargin it
     * reads is only logged. If the header is null or its params are not MarginLayoutParams, the
     * runnable stops without scrolling.
     */
    public void updatePos() {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    hasScroll = true;
                    int height = ((MarginLayoutParams) mHeader.getLayoutParams()).topMargin;
                    int paddingTop = DensityUtils.dp2px(mContext, 232);
                    scrollBy(0, paddingTop);
                    DebugTool.warn(TAG, "222222 height:" + height + ",  mHeader.getPaddingTop()=" + paddingTop);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The header padding was set in onLayout to the view height minus shrinkHeight, so this scroll
     * moves exactly that spacer out of view.
     */
    public void initScroll() {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    hasScroll = true;
                    int height = ((MarginLayoutParams) mHeader.getLayoutParams()).topMargin;
                    scrollBy(0, mHeader.getPaddingTop());
                    DebugTool.warn(TAG, "222222 height:" + height + ",  mHeader.getPaddingTop()=" + mHeader.getPaddingTop());
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The header and footer views are bound once when added, so both convert methods have nothing
     * to fill.
     */
    class IndividualHFAdapter extends HeaderAndFooterWrapper {

        public IndividualHFAdapter(Adapter adapter) {
            super(adapter);
        }

        @Override
        public void convertHeader(ViewHolder h, int pos) {
        }

        @Override
        public void convertFooter(ViewHolder h, int pos) {
        }
    }
}
