/*
 * Builds the refresh header in code as a centred row holding a hidden small spinner and a grey
 * hint, and hands it to PtrFrameLayout, which lays it out above the content. The header's measured
 * height, padding included, is the pull distance a refresh needs. onPositionChanged switches the
 * spinner and hint as the pull moves and as a refresh starts and ends.
 */
package com.melreto.social.customview.pull;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melreto.social.R;

/**
 * PtrFrameLayout with the default header: a spinner and a line of text telling the user to
 * pull, to release, or that the list is refreshing.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private ProgressBar mProgressBar;
    private TextView mTitleView;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs before any XML children are added, so the header is the first child and the first
        // XML child becomes the content.
        initHeader(context);
    }

    private void initHeader(Context context) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, padding, 0, padding);

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgressBar.setVisibility(View.GONE);
        header.addView(mProgressBar);

        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.GRAY);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitleView.setPadding(padding / 2, 0, 0, 0);
        mTitleView.setText(R.string.pull_down_refresh);
        header.addView(mTitleView);

        setHeaderView(header);
    }

    @Override
    protected void onPositionChanged(int position, int refreshOffset, boolean refreshing) {
        if (refreshing) {
            mProgressBar.setVisibility(View.VISIBLE);
            mTitleView.setText(R.string.refreshing);
        } else {
            mProgressBar.setVisibility(View.GONE);
            // Shows the release hint once the pull reaches the refresh offset: with a 90 px
            // header, a pull of 80 asks to keep pulling and a pull of 90 asks to release.
            mTitleView.setText(position >= refreshOffset ? R.string.release_to_refresh : R.string.pull_down_refresh);
        }
    }
}
