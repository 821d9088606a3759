package com.melreto.social.base.ex;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.melreto.social.base.BaseFragment;

/**
 * Fragment with a presenter: getPresenter() is asked once in onCreate and attached to this
 * fragment; the InjectView fields are filled from the view in onViewCreated.
 */
public abstract class BaseFragmentEx extends BaseFragment {

    protected final String TAG = getClass().getSimpleName();

    BasePresenter mBasePresenter;

    protected abstract BasePresenter getPresenter();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBasePresenter = getPresenter();
        if (mBasePresenter != null) {
            mBasePresenter.attachView(this);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewAnotationUtil.autoInjectAllField(this, view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBasePresenter != null) {
            mBasePresenter.detachView();
        }
    }
}
