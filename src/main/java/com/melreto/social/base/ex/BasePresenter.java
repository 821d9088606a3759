package com.melreto.social.base.ex;

/**
 * Presenter base: holds the view it reports to. The base screens attach it when they create it and
 * mark the view destroyed when they are destroyed; late results should check isViewDestroyed.
 */
public class BasePresenter<V> {

    protected final String TAG = getClass().getSimpleName();

    protected V mDataView;

    private boolean mViewDestroyed;

    public void attachView(V view) {
        mDataView = view;
        mViewDestroyed = false;
    }

    /**
     * Called by the base screens when the view is destroyed.
     */
    public void detachView() {
        mViewDestroyed = true;
    }

    public boolean isViewDestroyed() {
        return mDataView == null || mViewDestroyed;
    }
}
