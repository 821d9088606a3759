/*
 * start builds a repeating ValueAnimator whose value goes into the view's gradient offset each
 * frame, and switches shimmering on; the end listener switches it off again.
 */
package com.melreto.social.main.lbs.lock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Sweeps the band of light across a ShimmerTextView, again and again until cancelled.
 */
public class Shimmer {

    private static final long DURATION = 1500;

    private ValueAnimator mAnimator;

    public boolean isAnimating() {
        return mAnimator != null && mAnimator.isRunning();
    }

    public void start(final ShimmerTextView textView) {
        // A second start while one is running is ignored, so only one animator drives the view.
        if (isAnimating()) {
            return;
        }
        // At least 1, so a view not yet laid out still gets a non-empty range; with width 300 the
        // offset runs from 0 to 600.
        int width = Math.max(textView.getWidth(), 1);
        mAnimator = ValueAnimator.ofFloat(0, 2 * width);
        mAnimator.setDuration(DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setGradientX((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator.cancel also ends with onAnimationEnd, so cancel clears the shader.
                textView.setShimmering(false);
            }
        });
        textView.setShimmering(true);
        mAnimator.start();
    }

    public void cancel() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}
