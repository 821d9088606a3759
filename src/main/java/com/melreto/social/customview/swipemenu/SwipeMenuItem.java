/*
 * Holds the settings of one menu button, which SwipeMenuListView reads when it builds each row's
 * buttons: background drawable, pixel width, and the title's text, size and colour.
 */
package com.melreto.social.customview.swipemenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * One button of a SwipeMenu: its background, width and title.
 */
public class SwipeMenuItem {

    private final Context mContext;
    private Drawable mBackground;
    private int mWidth;
    private String mTitle;
    private int mTitleSize;
    private int mTitleColor;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    /**
     * @param resId colour or drawable resource
     */
    public void setBackground(int resId) {
        // The resource is resolved at once through the item's context; the resulting drawable
        // becomes the button's background.
        mBackground = ContextCompat.getDrawable(mContext, resId);
    }

    public Drawable getBackground() {
        return mBackground;
    }

    /**
     * @param width in pixels
     */
    public void setWidth(int width) {
        // The default of zero gives a button that takes no room and adds nothing to the row's menu
        // width.
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * @param titleSize in sp
     */
    public void setTitleSize(int titleSize) {
        // Zero, the default, leaves the button's text size unchanged.
        mTitleSize = titleSize;
    }

    public int getTitleSize() {
        return mTitleSize;
    }

    public void setTitleColor(int titleColor) {
        // Passed straight to setTextColor as a colour int; the default 0 is fully transparent, so
        // the title cannot be seen unless a colour is set.
        mTitleColor = titleColor;
    }

    public int getTitleColor() {
        return mTitleColor;
    }
}
