/*
 * Wraps an inner RecyclerView adapter in HeaderAndFooterWrapper for the topic detail list; both
 * binding hooks do nothing, so header and footer views get no per-position data.
 */
package com.melreto.social.main.home.plaza.adapter;

import android.support.v7.widget.RecyclerView;

import com.melreto.social.adapter.HeaderAndFooterWrapper;

/**
 * 功能：专题详情的头部WrapperAdapter
 */

public class HomePlazaDetailRecyclerHeaderWrapper extends HeaderAndFooterWrapper {
    public HomePlazaDetailRecyclerHeaderWrapper(RecyclerView.Adapter inner) {
        super(inner);
    }

    @Override
    public void convertFooter(RecyclerView.ViewHolder footerHolder, int position) {

    }

    @Override
    public void convertHeader(RecyclerView.ViewHolder headerHolder, int position) {

    }
}
