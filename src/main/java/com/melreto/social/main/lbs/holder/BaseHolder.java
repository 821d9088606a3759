package com.melreto.social.main.lbs.holder;

import android.content.Context;
import android.view.View;

/**
 * A list item holder: it inflates its own view and shows one item of data in it.
 */
public abstract class BaseHolder<T> {

    protected Context mContext;

    public BaseHolder(Context context) {
        mContext = context;
    }

    /**
     * Inflates the item view and looks up its children.
     */
    public abstract View initHolderViewAndFindViews();

    /**
     * Shows data in the item view.
     */
    public abstract void refreshHolderView(T data);
}
