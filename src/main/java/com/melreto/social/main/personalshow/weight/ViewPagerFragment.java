package com.melreto.social.main.personalshow.weight;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.melreto.social.base.BaseFragment;

/**
 * A fragment shown as a ViewPager page. The pager tells each page through setUserVisibleHint
 * whether it is the current one; subclasses get that as onFragmentVisibleChange, called only once
 * the view exists and only when the visibility changes. rootView is the page's view, kept across
 * view recreation so the subclass inflates it once.
 */
public class ViewPagerFragment extends BaseFragment {

    protected View rootView;

    private boolean isFragmentVisible;
    private boolean isViewReady;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isViewReady) {
            dispatchVisible(isVisibleToUser);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewReady = true;
        // The pager may have marked this page current before its view existed. The call waits
        // until the creation callbacks (onActivityCreated finds the page's views) have run.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (isViewReady && getUserVisibleHint()) {
                    dispatchVisible(true);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewReady = false;
        isFragmentVisible = false;
    }

    private void dispatchVisible(boolean isVisible) {
        if (isFragmentVisible == isVisible) {
            return;
        }
        isFragmentVisible = isVisible;
        onFragmentVisibleChange(isVisible);
    }

    /**
     * The page became the current one (true) or stopped being it (false).
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }
}
