package com.melreto.social.base;

import android.view.View;

import com.melreto.social.base.ex.BaseActivityEx;

/**
 * Screen that leaves by sliding its content out to the right.
 */
public abstract class BaseSwipeBackActivity extends BaseActivityEx {

    private static final long SCROLL_FINISH_DURATION = 250;

    /**
     * Slides the content off to the right, then finishes without a window animation.
     */
    public void scrollToFinishActivity() {
        View content = findViewById(android.R.id.content);
        content.animate().translationX(content.getWidth()).setDuration(SCROLL_FINISH_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }).start();
    }
}
