/*
 * All three callbacks receive the animated view and ignore it. An instance can go wherever a
 * listener is required, and a subclass overrides only the callbacks it reacts to.
 */
package com.melreto.social.customview.recycleanimation.itemanimator;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

/**
 * ViewPropertyAnimatorListener with empty callbacks; override the ones you need.
 */
public class VpaListenerAdapter implements ViewPropertyAnimatorListener {

    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationEnd(View view) {
    }

    @Override
    public void onAnimationCancel(View view) {
    }
}
