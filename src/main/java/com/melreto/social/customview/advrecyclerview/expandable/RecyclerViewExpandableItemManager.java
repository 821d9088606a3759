/*
 * The expand state of the whole list is the set mExpandedGroups. Every flat list position is
 * worked out from it on demand by walking the groups in order, so nothing else needs to be kept in
 * sync. A change goes through setExpanded, which updates the set, tells the wrapping adapter which
 * rows were added or removed, and then calls the listeners. Group and child positions are packed
 * into one long, with the child in the upper 32 bits and the group in the lower 32 bits.
 * createWrappedAdapter must run before any rows show, and tap handling does nothing until it has
 * run.
 */
package com.melreto.social.customview.advrecyclerview.expandable;

import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melreto.social.customview.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.melreto.social.customview.advrecyclerview.utils.AbstractExpandableItemViewHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows an AbstractExpandableItemAdapter as one list: each group row is followed by its child
 * rows while the group is expanded. Groups start collapsed; expandGroup / collapseGroup (or a
 * tap the adapter allows) open and close them. A list position converts to a packed
 * group/child position with getExpandablePosition.
 */
public class RecyclerViewExpandableItemManager implements ExpandableItemConstants {

    /**
     * Group and child rows have separate view types, so RecyclerView reuses holders only between
     * rows of the same kind.
     */
    private static final int VIEW_TYPE_GROUP = 0;
    private static final int VIEW_TYPE_CHILD = 1;

    private AbstractExpandableItemAdapter mAdapter;
    private WrapperAdapter mWrapperAdapter;
    /**
     * Holds group positions only, so a group keeps its expanded state when the groups before it
     * change size.
     */
    private final Set<Integer> mExpandedGroups = new HashSet<>();
    private OnGroupExpandListener mOnGroupExpandListener;
    private OnGroupCollapseListener mOnGroupCollapseListener;

    /**
     * @param savedState state to restore; the app keeps none, so groups start collapsed
     */
    public RecyclerViewExpandableItemManager(Parcelable savedState) {
    }

    public void setOnGroupExpandListener(OnGroupExpandListener listener) {
        mOnGroupExpandListener = listener;
    }

    public void setOnGroupCollapseListener(OnGroupCollapseListener listener) {
        mOnGroupCollapseListener = listener;
    }

    /**
     * The adapter to set on the RecyclerView.
     */
    public RecyclerView.Adapter createWrappedAdapter(AbstractExpandableItemAdapter adapter) {
        // mAdapter must be set before the WrapperAdapter is built, because its constructor reads
        // mAdapter's stable-id setting and registers an observer on it.
        mAdapter = adapter;
        mWrapperAdapter = new WrapperAdapter();
        return mWrapperAdapter;
    }

    /**
     * Lets taps on group rows expand or collapse them, as the adapter's
     * onCheckCanExpandOrCollapseGroup allows.
     */
    public void attachRecyclerView(final RecyclerView recyclerView) {
        final GestureDetector detector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @SuppressWarnings("unchecked")
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child == null || mAdapter == null) {
                    return false;
                }
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                // The tapped row's list position is converted to a group/child pair; taps on child
                // rows end here.
                int flatPosition = holder.getAdapterPosition();
                if (flatPosition == RecyclerView.NO_POSITION) {
                    return false;
                }
                long packed = getExpandablePosition(flatPosition);
                int group = getPackedPositionGroup(packed);
                if (getPackedPositionChild(packed) != RecyclerView.NO_POSITION) {
                    return false;
                }
                boolean expand = !isGroupExpanded(group);
                // The tap is made relative to the row's top-left corner before the adapter decides
                // whether it counts.
                int x = (int) (e.getX() - child.getLeft());
                int y = (int) (e.getY() - child.getTop());
                if (mAdapter.onCheckCanExpandOrCollapseGroup(holder, group, x, y, expand)) {
                    setExpanded(group, expand, true);
                }
                return false;
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                detector.onTouchEvent(e);
                // Returning false never intercepts, so rows still get their own clicks and the
                // list still scrolls; the detector only watches.
                return false;
            }
        });
    }

    public boolean isGroupExpanded(int groupPosition) {
        return mExpandedGroups.contains(groupPosition);
    }

    public boolean expandGroup(int groupPosition) {
        return setExpanded(groupPosition, true, false);
    }

    public boolean collapseGroup(int groupPosition) {
        return setExpanded(groupPosition, false, false);
    }

    private boolean setExpanded(int group, boolean expand, boolean fromUser) {
        // Returns false with no notification when there is no adapter, the group is out of range,
        // or the group is already in the requested state.
        if (mAdapter == null || group < 0 || group >= mAdapter.getGroupCount() || isGroupExpanded(group) == expand) {
            return false;
        }
        // Only groups before this one are counted, so the result is the same before and after the
        // set changes.
        int flatGroup = getFlatGroupPosition(group);
        int childCount = mAdapter.getChildCount(group);
        if (expand) {
            mExpandedGroups.add(group);
        } else {
            mExpandedGroups.remove(group);
        }
        if (mWrapperAdapter != null) {
            // The group row is rebound so its holder gets the new STATE_FLAG_IS_EXPANDED bit.
            // Example: group 0 is expanded with 2 children and group 1 has 3 children; expanding
            // group 1 gives flatGroup 3 and inserts rows 4 to 6.
            mWrapperAdapter.notifyItemChanged(flatGroup);
            if (expand) {
                mWrapperAdapter.notifyItemRangeInserted(flatGroup + 1, childCount);
            } else {
                mWrapperAdapter.notifyItemRangeRemoved(flatGroup + 1, childCount);
            }
        }
        // Listeners run after the adapter has been told, and fromUser is true only for taps.
        if (expand && mOnGroupExpandListener != null) {
            mOnGroupExpandListener.onGroupExpand(group, fromUser);
        } else if (!expand && mOnGroupCollapseListener != null) {
            mOnGroupCollapseListener.onGroupCollapse(group, fromUser);
        }
        return true;
    }

    /**
     * Each earlier group counts as its own row plus its children when expanded. Example: group 0
     * is expanded with 2 children, so group 1 is at 3.
     */
    private int getFlatGroupPosition(int group) {
        int flat = 0;
        for (int g = 0; g < group; g++) {
            flat += 1 + (isGroupExpanded(g) ? mAdapter.getChildCount(g) : 0);
        }
        return flat;
    }

    /**
     * The packed group/child position of a list position (child NO_POSITION for a group row),
     * or RecyclerView.NO_ID when the position is outside the list.
     */
    public long getExpandablePosition(int flatPosition) {
        if (mAdapter == null || flatPosition < 0) {
            return RecyclerView.NO_ID;
        }
        // Walks the groups and keeps flat as the list position of the current group row. Example:
        // group 0 is expanded with 2 children; position 2 gives group 0, child 1, and position 3
        // gives group 1.
        int flat = 0;
        for (int g = 0; g < mAdapter.getGroupCount(); g++) {
            if (flat == flatPosition) {
                return getPackedPositionForGroup(g);
            }
            flat++;
            if (isGroupExpanded(g)) {
                int children = mAdapter.getChildCount(g);
                if (flatPosition < flat + children) {
                    return getPackedPositionForChild(g, flatPosition - flat);
                }
                flat += children;
            }
        }
        // Past the last row, or when there are no groups, the result is NO_ID, which is -1.
        // Unpacked, it gives group -1 and child -1.
        return RecyclerView.NO_ID;
    }

    private static long getPackedPositionForGroup(int group) {
        // NO_POSITION is -1, which fills the upper 32 bits with ones. The group is masked so a
        // negative value cannot spill into the child half.
        return ((long) RecyclerView.NO_POSITION << 32) | (group & 0xffffffffL);
    }

    private static long getPackedPositionForChild(int group, int child) {
        return ((long) child << 32) | (group & 0xffffffffL);
    }

    public static int getPackedPositionGroup(long packedPosition) {
        return (int) (packedPosition & 0xffffffffL);
    }

    /**
     * The child of a packed position, NO_POSITION for a group row.
     */
    public static int getPackedPositionChild(long packedPosition) {
        // The unsigned shift and the cast to int give -1 back for group rows.
        return (int) (packedPosition >>> 32);
    }

    /**
     * The list shown on the RecyclerView: group rows and the child rows of expanded groups.
     */
    private class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        WrapperAdapter() {
            // Stable ids follow the inner adapter's setting.
            setHasStableIds(mAdapter.hasStableIds());
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                // Only onChanged is handled. It drops expanded groups at or past the new group
                // count, then redraws the whole list.
                @Override
                public void onChanged() {
                    // Groups past the new end can no longer be expanded.
                    Set<Integer> stale = new HashSet<>();
                    for (Integer group : mExpandedGroups) {
                        if (group >= mAdapter.getGroupCount()) {
                            stale.add(group);
                        }
                    }
                    mExpandedGroups.removeAll(stale);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Same walk as getFlatGroupPosition, taken over all groups. Example: group 0 is
            // expanded with 2 children and group 1 is collapsed, giving 4 rows.
            int count = 0;
            for (int g = 0; g < mAdapter.getGroupCount(); g++) {
                count += 1 + (isGroupExpanded(g) ? mAdapter.getChildCount(g) : 0);
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // A row is a group row exactly when its unpacked child is NO_POSITION.
            return getPackedPositionChild(getExpandablePosition(position)) == RecyclerView.NO_POSITION
                    ? VIEW_TYPE_GROUP : VIEW_TYPE_CHILD;
        }

        @Override
        public long getItemId(int position) {
            long packed = getExpandablePosition(position);
            int group = getPackedPositionGroup(packed);
            int child = getPackedPositionChild(packed);
            long groupId = mAdapter.getGroupId(group);
            // The group id goes in the upper 32 bits. A group row fills the lower 32 bits with
            // ones, and a child row puts its child id there.
            return child == RecyclerView.NO_POSITION ? (groupId << 32) | 0xffffffffL
                    : (groupId << 32) | (mAdapter.getChildId(group, child) & 0xffffffffL);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inner adapter always receives view type 0, because this adapter's types only
            // tell groups from children.
            return viewType == VIEW_TYPE_GROUP ? mAdapter.onCreateGroupViewHolder(parent, 0)
                    : mAdapter.onCreateChildViewHolder(parent, 0);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            long packed = getExpandablePosition(position);
            int group = getPackedPositionGroup(packed);
            int child = getPackedPositionChild(packed);
            int flags = (child == RecyclerView.NO_POSITION ? STATE_FLAG_IS_GROUP : STATE_FLAG_IS_CHILD)
                    | (isGroupExpanded(group) ? STATE_FLAG_IS_EXPANDED : 0);
            if (holder instanceof AbstractExpandableItemViewHolder) {
                AbstractExpandableItemViewHolder expandable = (AbstractExpandableItemViewHolder) holder;
                // STATE_FLAG_IS_UPDATED is stripped before comparing, so it is set only when the
                // group/child or expanded bits differ from the last binding. A new holder starts
                // at 0, so its first binding is always marked updated.
                int old = expandable.getExpandStateFlags() & ~STATE_FLAG_IS_UPDATED;
                expandable.setExpandStateFlags(old == flags ? flags : flags | STATE_FLAG_IS_UPDATED);
            }
            if (child == RecyclerView.NO_POSITION) {
                // The holder is passed as a raw type, which is why the unchecked warning is
                // suppressed.
                mAdapter.onBindGroupViewHolder(holder, group, 0);
            } else {
                mAdapter.onBindChildViewHolder(holder, group, child, 0);
            }
        }
    }

    /**
     * Called after a group opens. fromUser is true when a tap opened it and false for expandGroup.
     */
    public interface OnGroupExpandListener {
        void onGroupExpand(int groupPosition, boolean fromUser);
    }

    /**
     * Called after a group closes. fromUser is true when a tap closed it and false for
     * collapseGroup.
     */
    public interface OnGroupCollapseListener {
        void onGroupCollapse(int groupPosition, boolean fromUser);
    }
}
