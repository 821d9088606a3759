/*
 * Animates RecyclerView item additions and removals by combining scale, fade and a horizontal
 * slide at the right edge. prepareAnimateAdd places a new item at zero scale, one layout-manager
 * width to the right, and animateAddImpl then brings it back to full size at its resting place.
 * animateRemoveImpl runs the opposite motion. Each running holder stays in the base class's add or
 * remove list from start to end, and the end listeners restore the view's resting properties
 * before reporting back.
 */
package com.melreto.social.customview.recycleanimation.itemanimator;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Animator that plays a scale-in and slides-out animation when adding and
 * removing items.
 */
@SuppressWarnings("unused")
public class SlideScaleInOutRightItemAnimator extends BaseItemAnimator {

    private float DEFAULT_SCALE_INITIAL = 0.6f;
    private float mInitialScaleX;
    private float mInitialScaleY;
    private float mEndScaleX;
    private float mEndScaleY;
    private float mOriginalScaleX;
    private float mOriginalScaleY;

    /**
     * Add and remove animations both last 750 ms. Through the chained copies, all four scale
     * fields end up at 0.6.
     */
    public SlideScaleInOutRightItemAnimator(RecyclerView recyclerView) {
        super(recyclerView);
        mInitialScaleX = DEFAULT_SCALE_INITIAL;
        mInitialScaleY = DEFAULT_SCALE_INITIAL;
        mEndScaleX = mInitialScaleY;
        mEndScaleY = mEndScaleX;
        setAddDuration(750);
        setRemoveDuration(750);
    }

    private void retrieveOriginalScale(final RecyclerView.ViewHolder holder) {
        mOriginalScaleX = ViewCompat.getScaleX(holder.itemView);
        mOriginalScaleY = ViewCompat.getScaleY(holder.itemView);
    }

    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        mRemoveAnimations.add(holder);
        // The item shrinks to nothing, fades out and slides right by the layout manager's width,
        // so on a list 1080 px wide it moves 1080 px and leaves through the right edge.
        animation.setDuration(getRemoveDuration())
                .scaleX(0f)
                .scaleY(0f)
                .alpha(0)
                .translationX(mRecyclerView.getLayoutManager().getWidth())
                .setListener(new VpaListenerAdapter() {
                    @Override
                    public void onAnimationStart(View view) {
                        dispatchRemoveStarting(holder);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // Clearing the listener stops this callback from firing on later
                        // animations of the same view. The view would otherwise be reused
                        // invisible, at zero scale and offset, so alpha, scale and translation are
                        // reset to their resting values.
                        animation.setListener(null);
                        ViewCompat.setAlpha(view, 1);
                        ViewCompat.setScaleX(view, 1);
                        ViewCompat.setScaleY(view, 1);
                        ViewCompat.setTranslationX(view, 0);
                        dispatchRemoveFinished(holder);
                        mRemoveAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }
                }).start();
    }

    @Override
    protected void prepareAnimateAdd(final RecyclerView.ViewHolder holder) {
        // Runs before animateAddImpl, so the add animation starts from zero scale one full width
        // to the right and grows the item while sliding it in.
        retrieveOriginalScale(holder);
        ViewCompat.setScaleX(holder.itemView, 0.0f);
        ViewCompat.setScaleY(holder.itemView, 0.0f);
        ViewCompat.setTranslationX(holder.itemView, mRecyclerView.getLayoutManager().getWidth());
    }

    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        mAddAnimations.add(holder);
        animation.scaleX(1)
                .scaleY(1)
                .translationX(0)
                .alpha(1)
                .setDuration(getAddDuration())
                .setListener(new VpaListenerAdapter() {
                    @Override
                    public void onAnimationStart(View view) {
                        dispatchAddStarting(holder);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        // A cancelled add leaves the view at full size and opacity in its resting
                        // place instead of half scaled or offset. Nothing is reported as finished
                        // here.
                        ViewCompat.setAlpha(view, 1);
                        ViewCompat.setTranslationX(view, 0);
                        ViewCompat.setScaleX(view, 1);
                        ViewCompat.setScaleY(view, 1);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        animation.setListener(null);
                        ViewCompat.setAlpha(view, 1);
                        ViewCompat.setTranslationX(view, 0);
                        ViewCompat.setScaleX(view, 1);
                        ViewCompat.setScaleY(view, 1);
                        dispatchAddFinished(holder);
                        mAddAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }
                }).start();
    }

}
