/*
 * Splits one position range into headers first, then the inner adapter's items, then footers, and
 * routes each adapter call by that range, shifting item positions down by the header count before
 * the inner adapter sees them. Each added header or footer gets a fresh view type, and
 * onCreateViewHolder maps a type back to its view through parallel view and type lists. In grid
 * and staggered layouts, header and footer cells take the full row. Adding or removing a view
 * sends no change notice, so the caller has to notify the RecyclerView.
 */
package com.melreto.social.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a RecyclerView adapter with header views before its items and footer views after them.
 * Headers and footers span the whole row in grid layouts; subclasses bind them in convertHeader
 * and convertFooter, which get the index of the header (or footer) among the headers (footers).
 */
public abstract class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header and footer view types count up from here, one new type per added view, so a
     * recycled holder never shows another header's view.
     */
    private static final int BASE_ITEM_TYPE_HEADER_FOOTER = 100000;

    /**
     * Parallel lists: the view at index i uses the view type at the same index in its types list.
     */
    private final List<View> mHeaderViews = new ArrayList<View>();
    private final List<Integer> mHeaderTypes = new ArrayList<Integer>();
    private final List<View> mFootViews = new ArrayList<View>();
    private final List<Integer> mFootTypes = new ArrayList<Integer>();

    /**
     * Shared by headers and footers and only ever incremented, so types stay unique after
     * removals; two headers then a footer get 100000, 100001 and 100002.
     */
    private int mNextViewType = BASE_ITEM_TYPE_HEADER_FOOTER;

    private final RecyclerView.Adapter mInnerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        this.mInnerAdapter = adapter;
    }

    public abstract void convertHeader(RecyclerView.ViewHolder holder, int position);

    public abstract void convertFooter(RecyclerView.ViewHolder holder, int position);

    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooterViewPos(int position) {
        return position >= getHeadersCount() + getRealItemCount();
    }

    private int getRealItemCount() {
        return mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            return mHeaderTypes.get(position);
        }
        if (isFooterViewPos(position)) {
            // With 2 headers and 5 items, positions 7 and up are footers, and position 8 is footer
            // index 8 - 2 - 5 = 1.
            return mFootTypes.get(position - getHeadersCount() - getRealItemCount());
        }
        return mInnerAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer types are checked first; any other type goes to the inner adapter,
        // whose own types must not collide with the ones handed out here.
        int headerIndex = mHeaderTypes.indexOf(viewType);
        if (headerIndex >= 0) {
            return createHolder(parent, mHeaderViews.get(headerIndex));
        }
        int footIndex = mFootTypes.indexOf(viewType);
        if (footIndex >= 0) {
            return createHolder(parent, mFootViews.get(footIndex));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * A holder around a header or footer view; the view is taken out of any parent it still has
     * from an earlier list.
     */
    private RecyclerView.ViewHolder createHolder(ViewGroup parent, View view) {
        // A view can have only one parent, so adding one still attached elsewhere would throw.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return new CommRecyclerViewHolder(parent.getContext(), view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderViewPos(position)) {
            convertHeader(holder, position);
            return;
        }
        if (isFooterViewPos(position)) {
            convertFooter(holder, position - getHeadersCount() - getRealItemCount());
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getFootersCount() + getRealItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The inner adapter is told first; the grid's current span lookup is then read and
        // wrapped.
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header and footer cells fill a whole row; item cells keep the earlier
                    // lookup's size, asked with the position shifted past the headers, or 1 when
                    // there was none.
                    if (isHeaderViewPos(position) || isFooterViewPos(position)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(position - getHeadersCount());
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Staggered grids have no span lookup, so full width is set on each header or footer
        // cell's layout params when it attaches.
        int position = holder.getLayoutPosition();
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        } else {
            mInnerAdapter.onViewAttachedToWindow(holder);
        }
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        mHeaderTypes.add(mNextViewType++);
    }

    /**
     * Puts view before every other header.
     */
    public void addHeaderViewToFirst(View view) {
        // It still gets a new type value, so placement follows list order, not type order.
        mHeaderViews.add(0, view);
        mHeaderTypes.add(0, mNextViewType++);
    }

    public void removeHeaderView(View view) {
        // An unknown view is ignored; the view and its type are removed together to keep the lists
        // aligned.
        int index = mHeaderViews.indexOf(view);
        if (index >= 0) {
            mHeaderViews.remove(index);
            mHeaderTypes.remove(index);
        }
    }

    public void addFootView(View view) {
        mFootViews.add(view);
        mFootTypes.add(mNextViewType++);
    }

    public void removeFootView(View view) {
        int index = mFootViews.indexOf(view);
        if (index >= 0) {
            mFootViews.remove(index);
            mFootTypes.remove(index);
        }
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public int getFootersCount() {
        return mFootViews.size();
    }
}
