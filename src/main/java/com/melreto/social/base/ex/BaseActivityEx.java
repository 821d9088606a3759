package com.melreto.social.base.ex;

import android.content.Context;
import android.view.View;

import com.melreto.social.base.BaseAppCompatActivity;

/**
 * Screen with a presenter. The subclass sets its content view; at that point the InjectView fields
 * are filled and getPresenter() is asked once and attached to this screen.
 */
public abstract class BaseActivityEx extends BaseAppCompatActivity {

    BasePresenter mBasePresenter;
    private boolean mPresenterAttached;

    protected abstract BasePresenter getPresenter();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onContentViewSet();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onContentViewSet();
    }

    @SuppressWarnings("unchecked")
    private void onContentViewSet() {
        ViewAnotationUtil.autoInjectAllField(this, getWindow().getDecorView());
        if (!mPresenterAttached) {
            mPresenterAttached = true;
            mBasePresenter = getPresenter();
            if (mBasePresenter != null) {
                mBasePresenter.attachView(this);
            }
        }
    }

    public Context getContext() {
        return this;
    }

    /**
     * Name of this page in the page statistics; subclasses may report another.
     */
    public String getClassName() {
        return getClass().getName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBasePresenter != null) {
            mBasePresenter.detachView();
        }
    }
}
