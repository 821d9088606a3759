/*
 * A ScrollView that forwards each scroll change to one optional listener, passing the view's
 * current scroll offsets. Setting a listener replaces the previous one, and null turns callbacks
 * off.
 */
package com.melreto.social.main.rapspecialist.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时把当前的滚动位置回调给 OnScrollChangeListener
 * **/
public class SmartScrollView extends ScrollView {

    private OnScrollChangeListener mOnScrollChangeListener;

    public SmartScrollView(Context context) {
        this(context, null);
    }

    public SmartScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener mOnScrollChangeListener) {
        this.mOnScrollChangeListener = mOnScrollChangeListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener != null) {
            // Reports getScrollX and getScrollY after super has run, rather than the l and t
            // arguments, so the listener gets the offsets as they stand when it is called.
            mOnScrollChangeListener.onScroll(getScrollX(), getScrollY());
        }
    }


    public interface OnScrollChangeListener {
        void onScroll(int scrollX, int scrollY);
    }
}
