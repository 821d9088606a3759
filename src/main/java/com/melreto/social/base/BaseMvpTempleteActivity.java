package com.melreto.social.base;

import android.content.Context;
import android.os.Bundle;

import com.melreto.social.base.ex.BasePresenter;

/**
 * Template screen with a presenter: getPresenter() is asked once before the template is built and
 * attached to this screen.
 */
public abstract class BaseMvpTempleteActivity extends BaseTempleteActivity {

    private BasePresenter mBasePresenter;

    protected abstract BasePresenter getPresenter();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        mBasePresenter = getPresenter();
        if (mBasePresenter != null) {
            mBasePresenter.attachView(this);
        }
        super.onCreate(savedInstanceState);
    }

    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBasePresenter != null) {
            mBasePresenter.detachView();
        }
    }
}
