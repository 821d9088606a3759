package com.melreto.social.customview.pull;

import android.view.View;

/**
 * Decides when a pull may start and receives the start of each refresh.
 */
public interface PtrHandler {

    /**
     * Whether a downward pull may start now, i.e. the content is scrolled to its top.
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /**
     * Called when a refresh starts, from a released pull or from autoRefresh. The refresh lasts
     * until refreshComplete is called on the frame.
     */
    void onRefreshBegin(PtrFrameLayout frame);
}
