/*
 * Renders performance description entries as stacked image-and-text items with a tap-to-toggle
 * row. Whether to collapse depends on how many lines the first entry's text needs at this view's
 * width. That width is known only after measuring, so init keeps rescheduling itself through a
 * Handler until onMeasure has run, and onAttachedToWindow restarts it if data arrived while the
 * view was detached. Each build clears all children and recreates them from the list and the
 * isOpen flag; toggle flips isOpen and rebuilds.
 */
package com.melreto.social.main.ticket.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.DynamicLayout;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melreto.social.R;
import com.melreto.social.main.ticket.beans.PerformDescInfo;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.DetectTool;

import java.util.List;

public class PerformDetailViewNew extends LinearLayout {

    private List<PerformDescInfo> performDescInfos;
    private Context context;
    /**
     * True while everything is shown. It survives rebuilds, so setting data again keeps the
     * current open or closed state.
     */
    private boolean isOpen;
    /**
     * Set once onMeasure has run and never cleared; until then, init only schedules retries.
     */
    private boolean isMeasure;
    private Handler mHandler;
    /**
     * Measured width copied at build time; getLineCounts lays the text out against it.
     */
    private int layoutWidth;
    /**
     * A single shared task, so removeCallbacks cancels exactly the pending retry.
     */
    private final Runnable mInitRunnable = new Runnable() {
        @Override
        public void run() {
            init();
        }
    };

    public PerformDetailViewNew(Context context) {
        this(context, null);
    }

    public PerformDetailViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PerformDetailViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        mHandler = new Handler();
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setData(List<PerformDescInfo> performDescInfos) {
        this.performDescInfos = performDescInfos;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Set after super so that getMeasuredWidth is valid when init next reads it.
        isMeasure = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Covers data set while detached: no retry was posted then, because init posts only when
        // there is a window token.
        if (!isMeasure && performDescInfos != null) {
            init();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending retry so that init does not run on a detached view.
        mHandler.removeCallbacks(mInitRunnable);
        super.onDetachedFromWindow();
    }

    private void init() {
        // retry until the view has been measured so its width is known
        if (!isMeasure) {
            // Calls made before measuring share one pending retry while attached, which rebuilds
            // from the latest data.
            mHandler.removeCallbacks(mInitRunnable);
            if (getWindowToken() != null) {
                mHandler.postDelayed(mInitRunnable, 100);
            }
            return;
        }
        if (performDescInfos == null || performDescInfos.size() == 0) {
            return;
        }
        // Rebuilding from scratch lets toggle and repeated setData calls replace children rather
        // than add to them.
        removeAllViews();
        layoutWidth = getMeasuredWidth();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Only the first entry's text decides whether collapsing is needed.
        int lineCounts = getFirstLineCount();
        if (performDescInfos.size() == 1) {
            View view = inflater.inflate(R.layout.item_perform_detail_desc, null);
            DescViewHold descViewHold = new DescViewHold(view);
            descViewHold.setData(performDescInfos.get(0));
            addView(descViewHold.getContentView());
            // For example, a single entry needing 8 lines shows 5 lines plus the action row while
            // closed. An entry needing 4 lines gets neither the limit nor the action row.
            if (lineCounts > 5) {
                descViewHold.tvNormal.setMaxLines(isOpen ? Integer.MAX_VALUE : 5);
                addActionView();
            }
        } else {
            for (PerformDescInfo descInfo : performDescInfos) {
                View view = inflater.inflate(R.layout.item_perform_detail_desc, null);
                DescViewHold descViewHold = new DescViewHold(view);
                descViewHold.setData(descInfo);
                // indexOf gives the position of the first entry equal to descInfo; only index 0 is
                // treated as the head.
                int index = performDescInfos.indexOf(descInfo);
                addView(descViewHold.getContentView());
                if (index == 0) {
                    if (lineCounts > 5) {
                        descViewHold.tvNormal.setMaxLines(isOpen ? Integer.MAX_VALUE : 5);
                    }
                } else {
                    // Entries after the first are hidden while closed. For example, with 3 entries
                    // and isOpen false, only the first item and the action row show.
                    view.setVisibility(isOpen ? View.VISIBLE : View.GONE);
                }
            }
            // With several entries the action row is always added, even when the first text fits
            // in five lines.
            addActionView();
        }


    }

    private int getFirstLineCount () {
        // A throwaway item is inflated only to borrow its text view's paint, which carries the
        // font and size from the layout. The list must be non-empty, which init checks before
        // calling this.
        View view = LayoutInflater.from(context).inflate(R.layout.item_perform_detail_desc, null);
        DescViewHold    descViewHold=new DescViewHold(view);
        return descViewHold.getLineCounts(performDescInfos.get(0).getText());
    }

    /**
     * 查看更多的view
     */
    private void addActionView() {
        LinearLayout actionLayout = new LinearLayout(context);
        actionLayout.setOrientation(HORIZONTAL);
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The label and the arrow icon both follow isOpen, so the row offers closing when open and
        // opening when closed.
        textView.setText(isOpen ? R.string.perform_detail_close : R.string.perform_detail_open);
        textView.setTextColor(getResources().getColor(R.color.theme_yellow_new));
        // The value is in sp, the unit that TextView.setTextSize(float) uses.
        textView.setTextSize(13);
        actionLayout.addView(textView);
        ImageView imgAction = new ImageView(context);
        // The arrow is 10×6 dp, centred vertically and placed 2 dp right of the label.
        LayoutParams layoutParams = new LayoutParams(DensityUtils.dp2px(10), DensityUtils.dp2px(6));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = DensityUtils.dp2px(2);
        imgAction.setLayoutParams(layoutParams);
        imgAction.setImageResource(isOpen ? R.mipmap.icon_shouqi : R.mipmap.icon_xiala);
        actionLayout.addView(imgAction);
        actionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams1.topMargin = DensityUtils.dp2px(10);
        actionLayout.setLayoutParams(layoutParams1);
        actionLayout.setVerticalGravity(Gravity.CENTER_HORIZONTAL);
        addView(actionLayout);
    }

    private void toggle() {
        // isOpen flips before init so the rebuild reads the new state; the old action row goes
        // with removeAllViews.
        isOpen = !isOpen;
        init();
    }

    private class DescViewHold {
        View contentView;
        int lineCount;

        public int getLineCounts(String text) {
            // The text width is layoutWidth minus this view's horizontal padding; for example,
            // 1080 with 30 px of padding on each side leaves 1020. Line spacing is a 1.0
            // multiplier with no extra spacing.
            DynamicLayout dynamicLayout = new DynamicLayout(text, tvNormal.getPaint(), layoutWidth - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            return dynamicLayout.getLineCount();
        }

        public DescViewHold(View contentView) {
            this.contentView = contentView;
            img = (ImageView) contentView.findViewById(R.id.img_desc);
            tvNormal = (TextView) contentView.findViewById(R.id.tv_perform_desc_normal);
        }

        TextView tvNormal;
        ImageView img;

        public void setData(PerformDescInfo info) {
            tvNormal.setText(info.getText());
            lineCount = tvNormal.getLineCount();
            Glide.with(context).load(info.getImg()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    img.setImageBitmap(resource);
                    ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
                    // Scales as in the other detail view: a 1080 resolution with a 600×400 bitmap
                    // gives a height of 720, computed by multiplying before dividing.
                    layoutParams.height = DetectTool.getResolutionX(context) * resource.getHeight() / resource.getWidth();
                    img.setLayoutParams(layoutParams);
                }
            });
        }

        public View getContentView() {
            return contentView;
        }

    }
}
