/*
 * Builds unstarted property animations: a fade that also sets the view's visibility, a text colour
 * change, and a two-colour gradient background change. Each one can take an optional
 * FreeAnimatorListener, an all-empty Animator.AnimatorListener whose methods callers override as
 * needed. Colours move through ArgbEvaluator so each channel blends on its own.
 */
package com.melreto.social.utils;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

/**
 * Small property animations, returned unstarted (the caller starts them or puts them in a set).
 */
public class AnimatorUtils {

    /**
     * An AnimatorListener whose methods all do nothing, to override only those needed.
     */
    public static abstract class FreeAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    }

    /**
     * Fades view in (show: made visible first, alpha to 1) or out (alpha to 0, then invisible).
     */
    public static Animator viewAlphaAnimator(final View view, final boolean show, long duration, FreeAnimatorListener listener) {
        // Starts from the view's current alpha, so a fade reversed halfway, e.g. at 0.4, continues
        // from there without a jump.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), show ? 1f : 0f);
        animator.setDuration(duration);
        animator.addListener(new FreeAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (show) {
                    // Made visible at start so the fade-in can be seen from its first frame.
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!show) {
                    // INVISIBLE rather than GONE, so the faded view keeps its space in the layout.
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
        if (listener != null) {
            // The caller's listener is added after the visibility listener, which stays attached
            // in every case.
            animator.addListener(listener);
        }
        return animator;
    }

    /**
     * Changes the text colour of textView from fromColor to toColor.
     */
    public static Animator textViewColorChangeAnimator(TextView textView, int fromColor, int toColor, long duration, FreeAnimatorListener listener) {
        // "textColor" makes ObjectAnimator call the TextView's setTextColor(int) on every frame.
        ObjectAnimator animator = ObjectAnimator.ofInt(textView, "textColor", fromColor, toColor);
        // Without ArgbEvaluator the packed colour ints would be blended as plain numbers, mixing
        // the channels; this blends alpha, red, green and blue separately.
        animator.setEvaluator(new ArgbEvaluator());
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        return animator;
    }

    /**
     * When started, gives view a top-to-bottom gradient background and moves its two colours
     * from (fromStartColor, fromEndColor) to (toStartColor, toEndColor).
     */
    public static Animator viewBackgroundEvaluateChangeAnimator(final View view, final int fromStartColor, final int fromEndColor,
                                                                final int toStartColor, final int toEndColor,
                                                                long duration, FreeAnimatorListener listener) {
        // Created with the starting colours and put on the view only when the animation starts, so
        // until then the view keeps its old background.
        final GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{fromStartColor, fromEndColor});
        final ArgbEvaluator evaluator = new ArgbEvaluator();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // Both colours use the same fraction, so the top and bottom colours change in
                // step; a new array is passed on each frame.
                int start = (Integer) evaluator.evaluate(fraction, fromStartColor, toStartColor);
                int end = (Integer) evaluator.evaluate(fraction, fromEndColor, toEndColor);
                drawable.setColors(new int[]{start, end});
            }
        });
        animator.addListener(new FreeAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                view.setBackground(drawable);
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        return animator;
    }
}
