/*
 * Holds one animation unit's Animator, root view, frame AnimationDrawable and a running flag. A
 * next reference lets units be chained as a singly linked list, and the class only stores and
 * returns these values without running anything itself.
 */
package com.melreto.social.main.live.animations;

import android.animation.Animator;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

public class MagicBean {
    private Animator mAnimator;
    private View mRootView;
    private boolean isRun;

    private AnimationDrawable mAnimationDrawable;

    /**
     * Null unless setNext was called; next() returns it as stored.
     */
    private MagicBean next;

    public void setNext(MagicBean next) {
        this.next = next;
    }

    public MagicBean next() {
        return this.next;
    }

    public void setAnimator(Animator animator) {
        this.mAnimator = animator;
    }

    public Animator getAnimator() {
        return mAnimator;
    }

    public void setRootView(View view) {
        this.mRootView = view;
    }

    public View getRootView() {
        return mRootView;
    }

    public void setRun(boolean run) {
        this.isRun = run;
    }

    public boolean isRun() {
        return isRun;
    }

    public void setAnimationDrawable(AnimationDrawable animationDrawable) {
        this.mAnimationDrawable = animationDrawable;
    }

    public AnimationDrawable getAnimationDrawable() {
        return mAnimationDrawable;
    }

}
