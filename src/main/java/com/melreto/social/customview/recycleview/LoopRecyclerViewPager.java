/*
 * The caller's adapter is wrapped in an inner adapter that reports count × ROUNDS items when there
 * are at least two. Each looped position maps back with position % count for view types, holder
 * creation and binding. setAdapter scrolls to the middle round, so there are 5000 rounds on either
 * side. An observer on the real adapter refreshes the wrapper and recentres when the count first
 * grows past one. The base class's tap handling passes adapter positions through toRealPosition.
 */
package com.melreto.social.customview.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * RecyclerViewPager that goes round: its adapter's items are repeated many times over and it
 * starts in the middle, so it can be paged both ways without end. Page-change positions count
 * the repeats (take them modulo the item count); tap positions are positions in the data.
 */
public class LoopRecyclerViewPager extends RecyclerViewPager {

    /**
     * With 3 items the wrapper holds 30000 positions and starts at 3 × 5000 = 15000, which is real
     * item 0.
     */
    private static final int ROUNDS = 10000;
    private RecyclerView.Adapter mRealAdapter;

    public LoopRecyclerViewPager(Context context) {
        super(context);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Stored before super.setAdapter because the LoopAdapter's field initializer and
        // constructor read this adapter and register an observer on it.
        mRealAdapter = adapter;
        super.setAdapter(adapter == null ? null : new LoopAdapter());
        int count = getRealCount();
        // Zero or one item is not repeated, so there is nothing to centre on.
        if (count > 1) {
            scrollToPosition(count * (ROUNDS / 2));
        }
    }

    private int getRealCount() {
        return mRealAdapter == null ? 0 : mRealAdapter.getItemCount();
    }

    @Override
    protected int toRealPosition(int position) {
        int count = getRealCount();
        // The zero check keeps the modulo from dividing by zero when there are no real items.
        return count == 0 ? position : position % count;
    }

    /**
     * Repeats the real adapter's items.
     */
    private class LoopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Count seen at the last refresh, so onRealDataChanged can tell when the list first grows
         * beyond one item.
         */
        private int mLastCount = getRealCount();

        LoopAdapter() {
            // Every kind of change to the real data is handled as a full change, since the looped
            // position of every item shifts with the count.
            mRealAdapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    onRealDataChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    onRealDataChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    onRealDataChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    onRealDataChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    onRealDataChanged();
                }
            });
        }

        private void onRealDataChanged() {
            int lastCount = mLastCount;
            mLastCount = getRealCount();
            notifyDataSetChanged();
            // Only the step from zero or one item to several recentres: going from 1 to 4 items
            // jumps to 4 × 5000 = 20000. Other changes leave the scroll position where it is.
            if (lastCount <= 1 && mLastCount > 1) {
                scrollToPosition(mLastCount * (ROUNDS / 2));
            }
        }

        @Override
        public int getItemCount() {
            int count = getRealCount();
            // A single item is shown once and cannot be paged in a loop.
            return count > 1 ? count * ROUNDS : count;
        }

        @Override
        public int getItemViewType(int position) {
            return mRealAdapter.getItemViewType(toRealPosition(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return mRealAdapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            mRealAdapter.onBindViewHolder(holder, toRealPosition(position));
        }
    }
}
