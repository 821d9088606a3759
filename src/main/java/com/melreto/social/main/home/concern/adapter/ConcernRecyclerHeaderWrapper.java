/*
 * Wraps a RecyclerView adapter in HeaderAndFooterWrapper for the concern list. Both bind hooks are
 * empty, so header and footer views get no per-position binding here.
 */
package com.melreto.social.main.home.concern.adapter;

import android.support.v7.widget.RecyclerView;

import com.melreto.social.adapter.HeaderAndFooterWrapper;

public class ConcernRecyclerHeaderWrapper extends HeaderAndFooterWrapper {

    public ConcernRecyclerHeaderWrapper(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    public void convertHeader(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void convertFooter(RecyclerView.ViewHolder holder, int position) {

    }
}
