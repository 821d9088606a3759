/*
 * A small red rounded badge that shows a points value as "+N" in one line of white text and starts
 * out hidden. setIntegral fills in the text, and activateAnimator makes the badge drift up and to
 * the left while it fades out. When that animation ends or is cancelled, resetTextPosition puts
 * alpha and offsets back and hides the badge again. Nothing in this class sets it visible, so the
 * caller has to show it before animating or the motion will not be seen.
 */
package com.melreto.social.main.home.play.weight;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.utils.DensityUtils;

/**
 * description : 首页播放 积分动画
 */

public class HomePlayBehaviorView extends RelativeLayout {
    public HomePlayBehaviorView(Context context) {
        this(context, null);
    }

    public HomePlayBehaviorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePlayBehaviorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private TextView mIntegralTxt;

    private void initView(Context context) {
        mIntegralTxt = new TextView(context);
        mIntegralTxt.setTextColor(Color.WHITE);
        mIntegralTxt.setTextSize(10);
        mIntegralTxt.setMaxLines(1);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int paddingH = DensityUtils.dp2px(context, 3f);
        mIntegralTxt.setPadding(paddingH, 0, paddingH, 0);
        addView(mIntegralTxt, params);

        setBackgroundResource(R.drawable.bg_red_round);
        // Hidden from the start. It is hidden again after each animation by resetTextPosition.
        this.setVisibility(GONE);
    }

    public void activateAnimator() {
        AnimatorSet set = new AnimatorSet();
        // The three animators run together for 500 ms each: 10dp to the left, 15dp upward, and
        // alpha from 1 to 0. The dp values are converted with the application context rather than
        // the view's context.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, 0, -DensityUtils.dp2px(BaseApplication.m_appContext, 10));
        translationX.setDuration(500);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0, -DensityUtils.dp2px(BaseApplication.m_appContext, 15));
        translationY.setDuration(500);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f);
        alpha.setDuration(500);
        set.playTogether(translationX, translationY, alpha);
        set.start();
        // The listener is attached after start(). Only the end and cancel callbacks do work, and
        // both of those come later.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                resetTextPosition();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                resetTextPosition();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Undoes everything the animator changed (alpha, X and Y offset) before hiding, so the next
     * activateAnimator starts from the layout position at full opacity.
     */
    private void resetTextPosition() {
        setAlpha(1);
        setTranslationX(0);
        setTranslationY(0);
        requestLayout();
        HomePlayBehaviorView.this.setVisibility(View.GONE);
    }


    /**
     * Prefixes a plus sign, so an integral of 5 is shown as "+5". The null check guards calls made
     * before initView has built the text.
     */
    public void setIntegral(int integral) {
        if (mIntegralTxt != null)
            mIntegralTxt.setText("+" + integral);
    }
}
