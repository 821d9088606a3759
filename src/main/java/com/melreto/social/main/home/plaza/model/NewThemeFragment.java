/*
 * Shows a pull-to-refresh list of plaza index items whose pages are loaded by NewThemePresenter
 * and drawn by NewThemeAdapter. Tapping a row hands that item to HomeAPIManager and opens the
 * plaza details screen. The base list fragment reaches the presenter, the refresh view and the
 * adapter through the overridden getters.
 */
package com.melreto.social.main.home.plaza.model;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseListFragment;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.plaza.HomePlazaDetailsActivity;
import com.melreto.social.main.home.plaza.adapter.NewThemeAdapter;
import com.melreto.social.main.home.plaza.presenters.NewThemePresenter;

public class NewThemeFragment extends BaseListFragment {
	private NewThemeAdapter mAdapter;
	@InjectView(id = R.id.pull_to_refresh_view)
	private PtrClassicFrameLayout mPullToRefreshView;
	@InjectView(id = R.id.list_view)
	private ListView mListView;
	private NewThemePresenter mPresenter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_new_theme, null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mPresenter is read directly here, so getPresenter must already have run before this
		// point; the adapter is built over the presenter's data list.
		mAdapter = new NewThemeAdapter(getContext(), mPresenter.getData());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HomePlazaIndexBean bean = (HomePlazaIndexBean) parent.getItemAtPosition(position);
				// The intent carries no extras, so the chosen bean reaches the details activity
				// through the HomeAPIManager singleton instead.
				HomeAPIManager.getInstance().setHomePlazaIndexBean(bean);
				Intent intent = new Intent(getActivity(), HomePlazaDetailsActivity.class);
				startActivity(intent);
			}
		});
		initRefreshableView();
	}


	@Override
	public void onLoadDataFailed(int status, String msg) {

	}

	@Override
	protected BasePresenter getPresenter() {
		// Creates the presenter lazily and returns that same instance on every later call, so the
		// fragment and its base class share one presenter.
		if (mPresenter == null) {
			mPresenter = new NewThemePresenter();
		}
		return mPresenter;
	}

	@Override
	public PtrClassicFrameLayout getRefreshableView() {
		return mPullToRefreshView;
	}

	/**
	 * This screen uses a ListView, so there is no RecyclerView adapter to supply.
	 */
	@Override
	public android.support.v7.widget.RecyclerView.Adapter getRecycleViewAdapter() {
		return null;
	}

	@Override
	public BaseAdapter getListViewAdapter() {
		return mAdapter;
	}

	@Override
	public View getEmptyDataView() {
		return null;
	}
}
