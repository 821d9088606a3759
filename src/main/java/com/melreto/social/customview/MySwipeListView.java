/*
 * Both constructors pass straight to SwipeListView and nothing is added, so every list feature
 * comes from that parent class.
 */
package com.melreto.social.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * SwipeListView of the wallet's bank-card list.
 */
public class MySwipeListView extends SwipeListView {

    public MySwipeListView(Context context) {
        super(context);
    }

    public MySwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
