package com.melreto.social.autoscrollviewpager.viewpagerindicator;

import android.content.Context;

/**
 * The dots under the carousel's pages: the same indicator as the infinite pager's
 * CirclePageIndicator, under the name the carousel uses.
 */
public class CirclePageIndicator extends com.melreto.social.customview.viewpager.infiniteviewpager.indicator.CirclePageIndicator {

    public CirclePageIndicator(Context context) {
        super(context);
    }
}
