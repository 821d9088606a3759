package com.melreto.social.customview.WheelViews.adapter;

import android.content.Context;

/**
 * Items of a WheelView taken from an array; each item is shown as its toString().
 */
public class ArrayWheelAdapter<T> {

    private final Context mContext;
    private final T[] mItems;

    public ArrayWheelAdapter(Context context, T[] items) {
        mContext = context;
        mItems = items;
    }

    public int getItemsCount() {
        return mItems == null ? 0 : mItems.length;
    }

    /**
     * The text of the item, or null for an index outside the array.
     */
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        T item = mItems[index];
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }
}
