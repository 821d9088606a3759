/*
 * Shows the street category layout; getPresenter returns null, and all content comes from the
 * layout itself.
 */
package com.melreto.social.main.street.activity;

import android.os.Bundle;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;

/**
 * 街道广场分类列表
 */
public class StreetCategoryActivity extends BaseActivityEx {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_street_category);
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }
}
