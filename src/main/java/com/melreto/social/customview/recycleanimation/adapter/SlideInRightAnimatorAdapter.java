/*
 * Forwards every adapter call to a wrapped adapter and, after each bind, slides the item's view in
 * from the right when its position is beyond the highest one animated so far.
 * mLastAnimatedPosition holds that mark, so scrolling down animates newly reached items while
 * scrolling back up binds lower positions and shows them unmoved. The observer relays the wrapped
 * adapter's change notices at the same positions, reporting any move as a full change.
 */
package com.melreto.social.customview.recycleanimation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * Wraps a RecyclerView adapter so that each item slides in from the right the first time it is
 * shown; resetAnimationPosition lets all items slide in again. Changes announced by the wrapped
 * adapter are passed on.
 */
public class SlideInRightAnimatorAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private static final long DURATION = 300;

    private final RecyclerView.Adapter<T> mAdapter;
    private final RecyclerView mRecyclerView;
    /**
     * -1 means nothing has been animated yet, so position 0 counts as new.
     */
    private int mLastAnimatedPosition = -1;

    public SlideInRightAnimatorAdapter(RecyclerView.Adapter<T> adapter, RecyclerView recyclerView) {
        mAdapter = adapter;
        mRecyclerView = recyclerView;
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Items shown from now on slide in again.
     */
    public void resetAnimationPosition() {
        mLastAnimatedPosition = -1;
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        mAdapter.onBindViewHolder(holder, position);
        animate(holder, position);
    }

    @Override
    public void onBindViewHolder(T holder, int position, List<Object> payloads) {
        mAdapter.onBindViewHolder(holder, position, payloads);
        animate(holder, position);
    }

    private void animate(T holder, int position) {
        // After items 0 to 7 have been shown, binding 8 animates it and raises the mark to 8,
        // while rebinding 3 does not animate.
        if (position > mLastAnimatedPosition) {
            mLastAnimatedPosition = position;
            // The start offset is the list's width, or the screen width when the list has not been
            // laid out yet and reports 0.
            holder.itemView.setTranslationX(mRecyclerView.getWidth() > 0 ? mRecyclerView.getWidth()
                    : holder.itemView.getResources().getDisplayMetrics().widthPixels);
            holder.itemView.animate().translationX(0).setDuration(DURATION).start();
        } else {
            // A reused view may still be mid-slide from its earlier position, so that animation is
            // stopped and the offset cleared.
            holder.itemView.animate().cancel();
            holder.itemView.setTranslationX(0);
        }
    }
}
