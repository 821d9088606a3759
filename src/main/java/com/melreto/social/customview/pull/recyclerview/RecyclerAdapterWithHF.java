/*
 * Places header views before and footer views after a wrapped adapter's items, so positions fall
 * into three ranges: below getHeadSize are headers, the next mAdapter.getItemCount() positions map
 * to wrapped position minus the header count, and the rest are footers. The observer set up in the
 * constructor relays the wrapped adapter's change notices shifted into that middle range. Header
 * and footer views get negative view types from typeOf, which onCreateViewHolder turns back into
 * the same view instance, while all other types go to the wrapped adapter. Binding passes through
 * to the wrapped adapter and attaches a click listener that reports wrapped positions.
 */
package com.melreto.social.customview.pull.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a RecyclerView adapter and shows header views before its items and footer views after
 * them. Positions given to the item click listener are positions in the wrapped adapter.
 * Changes announced by the wrapped adapter are passed on, shifted by the header count.
 */
public class RecyclerAdapterWithHF extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // View types of headers and footers; the wrapped adapter's own types are passed through.
    private static final int TYPE_HEADER_BASE = -10000;
    /**
     * Header types count up from -10000 and footer types from -20000 by the view's index in
     * mTypeViews, so the two ranges stay apart while fewer than 10000 views are registered; the
     * wrapped adapter's own types must lie outside both, or onCreateViewHolder would build a
     * header or footer holder for them.
     */
    private static final int TYPE_FOOTER_BASE = -20000;

    private final RecyclerView.Adapter mAdapter;
    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();
    // Every header or footer view ever shown keeps the same view type.
    private final List<View> mTypeViews = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public RecyclerAdapterWithHF(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Wrapped position 0 sits at wrapper position getHeadSize(): with 2 headers, a
                // change to wrapped positions 3 and 4 is announced at 5 and 6.
                notifyItemRangeChanged(positionStart + getHeadSize(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeadSize(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeadSize(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeadSize(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Moves of more than one item are announced as a full change.
                if (itemCount == 1) {
                    notifyItemMoved(fromPosition + getHeadSize(), toPosition + getHeadSize());
                } else {
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void addHeader(View view) {
        mHeaders.add(view);
        // The new header is last among the headers, so its wrapper position is the old header
        // count and every item and footer after it shifts down by one.
        notifyItemInserted(mHeaders.size() - 1);
    }

    public void removeHeader(View view) {
        int index = mHeaders.indexOf(view);
        if (index >= 0) {
            mHeaders.remove(index);
            // Headers come first, so a header's list index equals its wrapper position.
            notifyItemRemoved(index);
        }
    }

    public void addFooter(View view) {
        mFooters.add(view);
        // getItemCount already includes the new footer, so the last position is where it appears.
        notifyItemInserted(getItemCount() - 1);
    }

    public void removeFooter(View view) {
        int index = mFooters.indexOf(view);
        if (index >= 0) {
            mFooters.remove(index);
            // Footers start after all headers and wrapped items: with 1 header and 5 items, footer
            // index 0 is at position 6.
            notifyItemRemoved(getHeadSize() + mAdapter.getItemCount() + index);
        }
    }

    public boolean hasFooter(View view) {
        return mFooters.contains(view);
    }

    public int getHeadSize() {
        return mHeaders.size();
    }

    public int getFootSize() {
        return mFooters.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mAdapter.getItemCount() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers and 5 wrapped items, positions 0 and 1 are headers, 2 to 6 map to wrapped
        // 0 to 4, and 7 onward are footers at index position minus 7.
        int heads = mHeaders.size();
        if (position < heads) {
            return typeOf(mHeaders.get(position), TYPE_HEADER_BASE);
        }
        int inner = mAdapter.getItemCount();
        if (position >= heads + inner) {
            return typeOf(mFooters.get(position - heads - inner), TYPE_FOOTER_BASE);
        }
        return mAdapter.getItemViewType(position - heads);
    }

    /**
     * Registers a view in mTypeViews on first use and returns base plus its index, so a view keeps
     * one type even after being removed and added again; nothing is ever removed from mTypeViews,
     * and a view moved from headers to footers keeps its index but switches base.
     */
    private int typeOf(View view, int base) {
        int index = mTypeViews.indexOf(view);
        if (index < 0) {
            mTypeViews.add(view);
            index = mTypeViews.size() - 1;
        }
        return base + index;
    }

    @Override
    public long getItemId(int position) {
        // Headers and footers report NO_ID; only positions in the middle range ask the wrapped
        // adapter.
        int realPosition = position - mHeaders.size();
        if (realPosition >= 0 && realPosition < mAdapter.getItemCount()) {
            return mAdapter.getItemId(realPosition);
        }
        return RecyclerView.NO_ID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The type is decoded by subtracting its base, and the holder wraps that very view
        // instance instead of inflating a new one.
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + mTypeViews.size()) {
            return new HeaderFooterHolder(mTypeViews.get(viewType - TYPE_HEADER_BASE));
        }
        if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + mTypeViews.size()) {
            return new HeaderFooterHolder(mTypeViews.get(viewType - TYPE_FOOTER_BASE));
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindInner(holder, position, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        bindInner(holder, position, payloads);
    }

    @SuppressWarnings("unchecked")
    private void bindInner(final RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Header and footer holders have nothing to bind; their views are shown as given.
        if (holder instanceof HeaderFooterHolder) {
            return;
        }
        int realPosition = position - mHeaders.size();
        // An empty payload list means a full bind, so the plain bind method of the wrapped adapter
        // is used.
        if (payloads == null || payloads.isEmpty()) {
            mAdapter.onBindViewHolder(holder, realPosition);
        } else {
            mAdapter.onBindViewHolder(holder, realPosition, payloads);
        }
        if (mOnItemClickListener != null) {
            // The listener is set again on each bind and reads the holder's layout position only
            // when clicked, so it reports the item's current place even if items moved after
            // binding.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition() - mHeaders.size();
                    // A click whose shifted position falls outside the wrapped items is ignored.
                    if (mOnItemClickListener != null && pos >= 0 && pos < mAdapter.getItemCount()) {
                        mOnItemClickListener.onItemClick(RecyclerAdapterWithHF.this, holder, pos);
                    }
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // In a staggered grid, headers and footers take the whole row.
        if (holder instanceof HeaderFooterHolder) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    /**
     * Holder for one header or footer view.
     */
    private static class HeaderFooterHolder extends RecyclerView.ViewHolder {
        HeaderFooterHolder(View itemView) {
            super(itemView);
            // A view the caller inflated into another parent is taken out of it first.
            if (itemView.getParent() instanceof ViewGroup && !(itemView.getParent() instanceof RecyclerView)) {
                ((ViewGroup) itemView.getParent()).removeView(itemView);
            }
        }
    }

    public interface OnItemClickListener {
        /**
         * @param position position of the item in the wrapped adapter (headers not counted)
         */
        void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position);
    }
}
