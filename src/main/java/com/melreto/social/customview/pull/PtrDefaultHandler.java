package com.melreto.social.customview.pull;

import android.view.View;

/**
 * PtrHandler that allows a pull whenever the content cannot scroll further up; subclasses only
 * write onRefreshBegin.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return content != null && !content.canScrollVertically(-1);
    }
}
