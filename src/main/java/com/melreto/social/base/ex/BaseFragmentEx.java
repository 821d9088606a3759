package com.melreto.social.base.ex;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.melreto.social.base.BaseFragment;

/**
 * Fragment with a presenter: getPresenter() is asked in onViewCreated, after the subclass's
 * onCreate has read its arguments, and attached to this fragment; the InjectView fields are
 * filled from the view there too.
 */
public abstract class BaseFragmentEx extends BaseFragment {

    protected final String TAG = getClass().getSimpleName();

    BasePresenter mBasePresenter;

    protected abstract BasePresenter getPresenter();

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBasePresenter = getPresenter();
        if (mBasePresenter != null) {
            mBasePresenter.attachView(this);
        }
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
