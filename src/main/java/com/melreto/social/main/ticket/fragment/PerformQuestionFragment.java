/*
 * Shows a pull-to-refresh list of question items for one target, named by the "type" and "id"
 * fragment arguments, and leaves paging to a QuestionPresenter. The presenter is created lazily in
 * getPresenter, and initView reads that presenter's data list for the adapter, so getPresenter
 * must already have run before onViewCreated reaches initView. After the views are injected and
 * the adapter is attached, initData passes the arguments to the presenter and only then calls
 * initRefreshableView. Load failures appear as short toasts unless the error code is 5100.
 */
package com.melreto.social.main.ticket.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseListFragment;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.ViewAnotationUtil;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.main.ticket.adapter.QuestionAdapter;
import com.melreto.social.main.ticket.presenter.QuestionPresenter;
import com.melreto.social.utils.ToastTool;

public class PerformQuestionFragment extends BaseListFragment {
    @InjectView(id = R.id.layout_refresh)
    private PtrClassicFrameLayout mFrameLayout;
    @InjectView(id = R.id.recycle_view)
    private RecyclerView mRecyclerView;
    @InjectView(id = R.id.no_data_view)
    private View emtpyView;

    private QuestionPresenter mPersenter;
    private QuestionAdapter mAdapter;
    private RecyclerAdapterWithHF adapterWithHF;
    private int type;
    private int id;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_ticket_question, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        // Fills the @InjectView fields from the inflated layout; every later line uses them, so
        // this must run first.
        ViewAnotationUtil.autoInjectAllField(PerformQuestionFragment.this, view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter wraps the presenter's own list, so rows show whatever the presenter puts
        // into it.
        mAdapter = new QuestionAdapter(mContext, mPersenter.getData(), R.layout.item_perform_question);
        adapterWithHF = new RecyclerAdapterWithHF(mAdapter);
        mRecyclerView.setAdapter(adapterWithHF);
        initData();
    }

    private void initData() {
        // Requires an arguments Bundle; missing keys fall back to type 1 and id 0.
        type = getArguments().getInt("type", 1);
        id = getArguments().getInt("id", 0);
        mPersenter.setExtraParameter(type, id);
        initRefreshableView();
    }

    public void refresh() {
        mFrameLayout.autoRefresh();
    }

    @Override
    protected BasePresenter getPresenter() {
        if (mPersenter == null) {
            mPersenter = new QuestionPresenter();
        }
        return mPersenter;
    }

    @Override
    public PtrClassicFrameLayout getRefreshableView() {
        return mFrameLayout;
    }

    @Override
    public RecyclerView.Adapter getRecycleViewAdapter() {
        // Returns the inner adapter rather than the header/footer wrapper that is set on the
        // RecyclerView.
        return mAdapter;
    }

    @Override
    public View getEmptyDataView() {
        return emtpyView;
    }

    @Override
    public BaseAdapter getListViewAdapter() {
        return null;
    }

    @Override
    public void onLoadDataFailed(int errorCode, String error) {
        if (errorCode != 5100) {
            ToastTool.showShort(mContext, error);

        }
    }
}
