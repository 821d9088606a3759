/*
 * A CoordinatorLayout behavior that slides its child down into view when the AppBarLayout it
 * depends on is fully collapsed. It slides the child back up and hides it as soon as the bar opens
 * at all. layoutDependsOn records the child and the app bar and registers an offset listener. That
 * listener drives handleThumbnail, which compares the offset magnitude with the bar's total scroll
 * range. The isHidden flag makes each animation start only on a state change, not on every offset
 * callback.
 */
package com.melreto.social.main.user.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * <br> ClassName: PersonalThumbnailBehavior
 * <br> Description: 个人中心缩略头
 * <br>
 */
public class PersonalThumbnailBehavior extends CoordinatorLayout.Behavior<View> {

    private AppBarLayout mAppBar;
    private View         mTarget;
    private Context mContext;
    private boolean isHidden = true;    // 默认是隐藏的
    private AppBarLayout.OnOffsetChangedListener mOffsetListener;

    public PersonalThumbnailBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mOffsetListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (null != mAppBar && null != mTarget) {
                    handleThumbnail(verticalOffset);
                }
            }
        };
    }

    /**
     * For example, with a total scroll range of 300 px, an offset of -300 shows the child and a
     * later -299 hides it. Each slide moves by the child's measured height over 120 ms.
     */
    private void handleThumbnail(int verticalOffset) {
        int total = mAppBar.getTotalScrollRange();

        // AppBar 完全收起时滑入缩略头，否则滑出并隐藏
        if (isHidden && Math.abs(verticalOffset) >= total) {
            isHidden = false;
            mTarget.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(mTarget, View.TRANSLATION_Y, -mTarget.getMeasuredHeight(), 0).setDuration(120).start();
        } else if (!isHidden && Math.abs(verticalOffset) < total) {
            isHidden = true;
            ObjectAnimator animator = ObjectAnimator.ofFloat(mTarget, View.TRANSLATION_Y, 0, -mTarget.getMeasuredHeight()).setDuration(120);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The child becomes GONE only after the slide-out ends, so it stays visible
                    // while it moves.
                    mTarget.setVisibility(View.GONE);
                }
            });
            animator.start();
        }
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Any AppBarLayout sibling becomes the dependency; the child and bar are stored here
        // because the offset listener needs both.
        if (dependency instanceof AppBarLayout) {
            mTarget = child;
            mAppBar = (AppBarLayout) dependency;
            mAppBar.addOnOffsetChangedListener(mOffsetListener);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Defers to the default, which reports no change to the child's position.
        return super.onDependentViewChanged(parent, child, dependency);
    }
}
