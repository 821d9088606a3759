/*
 * Shows a media comment detail fragment inside a FrameLayout that the caller supplies, and slides
 * that layout up into view or down out of it. inflateFramelayout puts a new fragment into the
 * container, links the fragment's close event to a slide-out and its share event to an optional
 * caller listener, then slides the layout in. The shared instance keeps no state, and the frame is
 * held only by the listeners each call installs.
 */
package com.melreto.social.main.street.manager;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;

import com.melreto.social.base.BaseAppCompatActivity;
import com.melreto.social.main.street.fragment.MediaCommentDetailFragment;

/**
 * 评论详情管理器
 */

public class CommentDetailManager {

    /**
     * volatile, so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile CommentDetailManager mInstance;

    private CommentDetailManager(){}

    public static CommentDetailManager getInstance(){
        if(mInstance == null){
            synchronized (CommentDetailManager.class){
                if(mInstance == null){
                    mInstance = new CommentDetailManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * Same as the seven-argument form with a null share listener, so share clicks from the
     * fragment do nothing.
     */
    public void inflateFramelayout(BaseAppCompatActivity activity, final FrameLayout frameLayout, int containerId, int mediaId, int objectType, String ccTitle) {
        inflateFramelayout(activity, frameLayout, containerId, mediaId, objectType, ccTitle, null);
    }

    public void inflateFramelayout(BaseAppCompatActivity activity, final FrameLayout frameLayout, int containerId, int mediaId, int objectType, String ccTitle, final OnshareListener onshareListener) {
        // Each call builds a new fragment, and replace swaps out whatever the container held
        // before.
        MediaCommentDetailFragment fragment = new MediaCommentDetailFragment(mediaId, objectType, ccTitle);
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
        fragment.setOnCloseListener(new MediaCommentDetailFragment.OnCloseListener() {
            @Override
            public void onCommentDetailClose() {
                showOrHideFrameLayout(frameLayout, false);
            }
        });

        fragment.setOnShareListener(new MediaCommentDetailFragment.OnShareListener() {
            @Override
            public void onShareClick() {
                if(onshareListener != null){
                    onshareListener.onShareClick();
                }
            }
        });
        showOrHideFrameLayout(frameLayout, true);
    }

    /**
     * 显示或隐藏 评论详情视图
     * @param frameLayout    视图对象
     * @param isShow  true显示，否则隐藏
     */
    private void showOrHideFrameLayout(final FrameLayout frameLayout, final boolean isShow) {
        // Showing moves translationY from the measured height to 0, and hiding moves it from 0 to
        // the measured height; with a height of 800 px, a show slides from 800 to 0 over 300 ms.
        // An unmeasured layout has height 0 and just appears or disappears.
        ObjectAnimator animator = ObjectAnimator.ofFloat(frameLayout, View.TRANSLATION_Y, isShow ? frameLayout.getMeasuredHeight() : 0, !isShow? frameLayout.getMeasuredHeight() : 0);
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The frame must be visible in both directions, or a slide-in that starts from
                // GONE would not be seen.
                frameLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A hide sets GONE only once the animation ends, so the slide-out stays visible
                // until it finishes.
                int v = View.GONE;
                if (isShow) {
                    v = View.VISIBLE;
                }
                frameLayout.setVisibility(v);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    public interface OnshareListener{
        void onShareClick();
    }
}
