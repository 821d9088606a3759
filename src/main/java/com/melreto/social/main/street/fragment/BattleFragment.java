/*
 * Category list screen that puts childId -1 in its arguments and gives the
 * StreetCategoryListFragment base a BattlePresenter, created on first request and then reused.
 */
package com.melreto.social.main.street.fragment;

import android.os.Bundle;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.street.presenter.BattlePresenter;

/**
 * Description: 随斗
 */

public class BattleFragment extends StreetCategoryListFragment {

    public BattleFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("childId", -1);
        setArguments(bundle);
    }

    private BattlePresenter mPresenter;

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new BattlePresenter();
        }
        return mPresenter;
    }
}
