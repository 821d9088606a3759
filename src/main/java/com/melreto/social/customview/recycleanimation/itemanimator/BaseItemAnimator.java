/*
 * Holders given to animateAdd and animateRemove wait in pending lists until RecyclerView calls
 * runPendingAnimations, which hands them to the subclass hooks. isRunning treats work as
 * unfinished while any of the four lists holds a holder, so dispatchFinishedWhenDone reports
 * completion only when both queued and running work are gone. endAnimation and endAnimations cut
 * this short: queued holders are finished on the spot, and running ones are cancelled so that
 * their own listeners finish them.
 */
package com.melreto.social.customview.recycleanimation.itemanimator;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animator whose subclasses animate added and removed items: prepareAnimateAdd sets an
 * added item's start state, animateAddImpl and animateRemoveImpl run the animations and keep
 * the holder in mAddAnimations / mRemoveAnimations until they end, then call the dispatch
 * methods and dispatchFinishedWhenDone. Moves and changes are not animated.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

    protected RecyclerView mRecyclerView;
    protected final List<RecyclerView.ViewHolder> mAddAnimations = new ArrayList<>();
    protected final List<RecyclerView.ViewHolder> mRemoveAnimations = new ArrayList<>();
    /**
     * Filled by animateAdd and animateRemove, emptied by runPendingAnimations or endAnimation.
     */
    private final List<RecyclerView.ViewHolder> mPendingAdditions = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> mPendingRemovals = new ArrayList<>();

    public BaseItemAnimator(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    protected abstract void prepareAnimateAdd(RecyclerView.ViewHolder holder);

    protected abstract void animateAddImpl(RecyclerView.ViewHolder holder);

    protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder);

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Any earlier work on the same holder is finished first, so the holder is not queued
        // twice.
        endAnimation(holder);
        mPendingRemovals.add(holder);
        // Returning true asks RecyclerView to call runPendingAnimations later.
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        // The start state is applied at once, so the view already shows it while it waits in the
        // queue.
        prepareAnimateAdd(holder);
        mPendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        // Moves are reported finished at once; false means no pending run is needed for them.
        dispatchMoveFinished(holder);
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        // Each holder handed in must be reported finished; the new one only when it differs from
        // the old, so one holder is not reported twice.
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        // Removals first, then additions.
        List<RecyclerView.ViewHolder> removals = new ArrayList<>(mPendingRemovals);
        mPendingRemovals.clear();
        for (RecyclerView.ViewHolder holder : removals) {
            animateRemoveImpl(holder);
        }
        List<RecyclerView.ViewHolder> additions = new ArrayList<>(mPendingAdditions);
        mPendingAdditions.clear();
        for (RecyclerView.ViewHolder holder : additions) {
            animateAddImpl(holder);
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        // A running animation is ended through its own listener.
        ViewCompat.animate(holder.itemView).cancel();
        // A holder still queued never started, so it is finished here directly; an added one also
        // has the start state from prepareAnimateAdd undone.
        if (mPendingRemovals.remove(holder)) {
            dispatchRemoveFinished(holder);
        }
        if (mPendingAdditions.remove(holder)) {
            resetView(holder);
            dispatchAddFinished(holder);
        }
        // Finishing the last queued holder may leave every list empty, which is reported here.
        dispatchFinishedWhenDone();
    }

    private void resetView(RecyclerView.ViewHolder holder) {
        // Puts back alpha, scale and translation, the properties an add's start state may have
        // changed.
        ViewCompat.setAlpha(holder.itemView, 1);
        ViewCompat.setScaleX(holder.itemView, 1);
        ViewCompat.setScaleY(holder.itemView, 1);
        ViewCompat.setTranslationX(holder.itemView, 0);
        ViewCompat.setTranslationY(holder.itemView, 0);
    }

    @Override
    public void endAnimations() {
        // Gathered into a copy because endAnimation removes holders from the pending lists during
        // the loop.
        List<RecyclerView.ViewHolder> all = new ArrayList<>();
        all.addAll(mPendingRemovals);
        all.addAll(mPendingAdditions);
        all.addAll(mRemoveAnimations);
        all.addAll(mAddAnimations);
        for (RecyclerView.ViewHolder holder : all) {
            endAnimation(holder);
        }
    }

    @Override
    public boolean isRunning() {
        return !mPendingAdditions.isEmpty() || !mPendingRemovals.isEmpty()
                || !mAddAnimations.isEmpty() || !mRemoveAnimations.isEmpty();
    }

    /**
     * Tells the RecyclerView when no animation is pending or running any more.
     */
    protected void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }
}
