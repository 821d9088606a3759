/*
 * The caller's ListAdapter is wrapped so each row becomes a horizontal layout of the item view
 * followed by a menu of buttons, built per row from the SwipeMenuCreator. The SwipeListView base
 * asks getSwipeDistance how far a row may slide, which is the menu's total width. It asks canSwipe
 * whether a list position may slide at all. A button tap reports the row's adapter position and
 * the button index, then closes the row through closeRow unless the listener keeps it open. Data
 * changes on the caller's adapter reach the wrapper through a DataSetObserver.
 */
package com.melreto.social.customview.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melreto.social.customview.SwipeListView;

import java.util.List;

/**
 * ListView whose rows slide left to uncover a menu of buttons made by the SwipeMenuCreator.
 * A tap on a button calls the OnMenuItemClickListener; the row closes unless it returns true.
 * With a BaseSwipListAdapter, rows it refuses cannot be swiped.
 */
public class SwipeMenuListView extends SwipeListView {

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private ListAdapter mInnerAdapter;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Stored before the wrapper is built, since MenuAdapter's constructor registers its
        // observer on it; a null adapter clears the list without a wrapper.
        mInnerAdapter = adapter;
        super.setAdapter(adapter == null ? null : new MenuAdapter());
    }

    @Override
    protected int getSwipeDistance(View row) {
        // Header and footer views are not MenuRows, so they get zero distance.
        return row instanceof MenuRow ? ((MenuRow) row).mMenuWidth : 0;
    }

    @Override
    protected boolean canSwipe(int position) {
        // List positions count header views first: with two headers, list position 5 is adapter
        // item 3.
        int itemPosition = position - getHeaderViewsCount();
        if (itemPosition < 0 || mInnerAdapter == null || itemPosition >= mInnerAdapter.getCount()) {
            return false;
        }
        // An adapter that is not a BaseSwipListAdapter lets every item swipe.
        return !(mInnerAdapter instanceof BaseSwipListAdapter)
                || ((BaseSwipListAdapter) mInnerAdapter).getSwipEnableByPosition(itemPosition);
    }

    /**
     * A row: the item view as wide as the list, then the menu buttons to its right.
     */
    private class MenuRow extends LinearLayout {
        private View mContentView;
        private final LinearLayout mMenuView;
        /**
         * Created and filled by the creator once per row, so a recycled row keeps its buttons and
         * only its content view and position change.
         */
        private final SwipeMenu mMenu;
        // sum of the button widths; the menu has this fixed width
        private int mMenuWidth;
        /**
         * Updated on each bind, so a button click reports the position of the item shown now, not
         * the one the row was first built for.
         */
        private int mPosition;

        MenuRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            mMenu = new SwipeMenu(context);
            // Without a creator the menu stays empty and the row has zero menu width.
            if (mMenuCreator != null) {
                mMenuCreator.create(mMenu);
            }
            mMenuView = new LinearLayout(context);
            List<SwipeMenuItem> items = mMenu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                // Captured so the click handler reports this button's index in the menu.
                final int index = i;
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextColor(item.getTitleColor());
                if (item.getTitleSize() > 0) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                button.setBackground(item.getBackground());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A missing listener counts as false, so the row closes.
                        boolean keepOpen = mOnMenuItemClickListener != null
                                && mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
                        if (!keepOpen) {
                            closeRow(MenuRow.this);
                        }
                    }
                });
                // Buttons fill the row's height at their set pixel width.
                mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                mMenuWidth += item.getWidth();
            }
        }

        void setContentView(View contentView) {
            // A recycled row whose inner adapter handed back the same view needs no re-layout.
            if (mContentView == contentView) {
                return;
            }
            // Both children are removed and re-added, so the new content always comes first and
            // the menu follows it.
            removeAllViews();
            mContentView = contentView;
            addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(mMenuView, new LinearLayout.LayoutParams(mMenuWidth, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Wraps each view of the caller's adapter in a MenuRow.
     */
    private class MenuAdapter extends BaseAdapter {

        MenuAdapter() {
            // The wrapper has no data of its own, so it relays the inner adapter's notifications
            // for the list to refresh.
            mInnerAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mInnerAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mInnerAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mInnerAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mInnerAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            // View types pass through unchanged, so the ListView recycles rows per inner type and
            // a convertView holds content of the matching type.
            return mInnerAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mInnerAdapter.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return mInnerAdapter.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A convertView that is not a MenuRow is not reused; a new row is built, which runs
            // the menu creator again.
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(parent.getContext());
            // The row's previous content view goes to the inner adapter as its convertView, so the
            // inner adapter recycles its views as it would without the wrapper.
            row.setContentView(mInnerAdapter.getView(position, row.mContentView, parent));
            row.mPosition = position;
            return row;
        }
    }

    public interface OnMenuItemClickListener {
        /**
         * @param position the row's position in the adapter
         * @param index    the button's index in the menu
         * @return true to keep the row open
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
