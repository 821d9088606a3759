/*
 * Shows another user's collections in a paged list. newInstance stores the target user id in the
 * arguments, onCreate reads it back, and init wires load-more and starts the first request.
 * loadData asks IndividualOtherCollectPresenter for pages of 15. Each response sets the adapter
 * data, the empty-state view and the next shouldLoadMore value, which both gates and offsets the
 * following request.
 */
package com.melreto.social.main.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.melreto.social.R;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.bean.IndividualCollectInfo;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.main.user.adapter.IndividualOtherCollectAdapter;
import com.melreto.social.main.user.manager.WrapperLinearLayoutManager;
import com.melreto.social.main.user.presenter.IndividualOtherCollectPresenter;
import com.melreto.social.main.user.views.IIndividualOtherCollectView;

import java.util.List;

public class UserIndividualOtherCollectFragment extends UserBaseIndividualFragment implements IIndividualOtherCollectView{
	
	private final static String TARGET_ID_KEY = "targetIdKey";
	@InjectView(id = R.id.rv_data)
	private RecyclerView rvData;
	@InjectView(id = R.id.rl_no_collections)
	private RelativeLayout rlNoCollect;
	@InjectView(id = R.id.ptr_layout)
	private PtrClassicFrameLayout ptrLayout;

	private IndividualOtherCollectPresenter mPresenter;


	private String userId;
	private RecyclerAdapterWithHF mAdapter;
	private IndividualOtherCollectAdapter collectAdapter;
	/**
	 * True only after a full page. It marks the next request as a continuation and enables
	 * load-more.
	 */
	private boolean shouldLoadMore = false;
	
	public static UserIndividualOtherCollectFragment newInstance(String targetId){
		UserIndividualOtherCollectFragment fragment = new UserIndividualOtherCollectFragment();
		Bundle args = new Bundle();
		args.putString(TARGET_ID_KEY,targetId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Reads the arguments without a null check, so the fragment must be built through
		// newInstance.
		userId = bundle.getString(TARGET_ID_KEY);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_user_individual_other_collect;
	}

	@Override
	protected void init() {
		ptrLayout.setCanScroll(false);
		ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				// Load-more callbacks after a short or empty page are ignored.
				if (shouldLoadMore) {
					loadData();
				}
			}
		});
		collectAdapter = new IndividualOtherCollectAdapter(mContext);
		mAdapter = new RecyclerAdapterWithHF(collectAdapter);
		rvData.setLayoutManager(new WrapperLinearLayoutManager(mContext));
		rvData.setAdapter(mAdapter);
		loadData();
	}
	
	private void loadData(){
		// The offset is the count already held when continuing and 0 otherwise: after one full
		// page of 15, the next call asks for offset 15 and count 15.
		mPresenter.getOtherCollect(userId, shouldLoadMore?collectAdapter.size():0, 15);
	}
	
	@Override
	protected BasePresenter getPresenter() {
		if (mPresenter==null) {
			mPresenter= new IndividualOtherCollectPresenter();
		}
		return mPresenter;
	}

	@Override
	protected void processClick(View view) {
		
	}

	@Override
	public void onOtherCollectSuccess(List<IndividualCollectInfo> datas) {
		if (shouldLoadMore){
			ptrLayout.loadMoreComplete(true);
		}
		// Receives the flag as it was when the request was made, before it is recomputed below.
		collectAdapter.setData(datas, shouldLoadMore);
		
		if (datas !=null && datas.size() > 0) {
			rlNoCollect.setVisibility(View.GONE);
			// Only a full page of 15 allows another request. A page of 7 ends paging.
			shouldLoadMore = datas.size() == 15?true:false;
		}else {
			// An empty first page shows the no-collections view, while an empty continuation keeps
			// the existing list visible.
			if (!shouldLoadMore) {
				rlNoCollect.setVisibility(View.VISIBLE);
			}			
			shouldLoadMore = false;
		}
		refresh();
		ptrLayout.setLoadMoreEnable(shouldLoadMore);
	}

	@Override
	public void onOtherCollectFail(int code, String msg) {
		// Paging state is left unchanged, so the next load-more retries the same offset.
		if (shouldLoadMore){
			ptrLayout.loadMoreComplete(true);
		}
	}
	
	private void refresh(){
		mAdapter.notifyDataSetChanged();
	}
	
	
}
