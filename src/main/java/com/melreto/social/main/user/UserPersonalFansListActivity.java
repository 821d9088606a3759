/*
 * Shows the users who follow a target user id, fetched page by page through PersonalFansPresenter.
 * initViews reads the target id from the launch intent and picks the title and empty-state text by
 * whether that id is the logged-in user's uid. initDatas wires the row adapter, wrapped in
 * RecyclerAdapterWithHF, and a load-more listener, then requests the first page at offset 0. The
 * presenter answers through onPersonalSheetFansSuccess or onPersonalSheetFansFail, which merge
 * pages into fanList and refresh the adapter. The shouldLoadMore flag is shared state that means
 * both "a next page may exist" and "the request now in flight appends".
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseMvpTempleteActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.SingleHandler;
import com.melreto.social.bean.UserPersonalCirclesInfo;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.main.user.presenter.PersonalFansPresenter;
import com.melreto.social.main.user.views.IPersonalSheetFansView;
import com.melreto.social.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class UserPersonalFansListActivity extends BaseMvpTempleteActivity implements IPersonalSheetFansView {
	@InjectView(id = R.id.rv_follows_list)
	RecyclerView rvFollowsList;
	@InjectView(id = R.id.ptr_layout)
	PtrClassicFrameLayout ptrLayout;
	@InjectView(id = R.id.tv_no_fans)
	private TextView tvNoFans;
	@InjectView(id = R.id.rl_no_fans)
	private RelativeLayout rlNoFans;
	/**
	 * Backing list the row adapter reads; it is changed only in the success callback, which then
	 * queues a refresh.
	 */
	private List<UserPersonalCirclesInfo> fanList = new ArrayList<>();
	private RecyclerAdapterWithHF mAdapter;
	private PersonalFansPresenter mPresenter;
	private String targetId;
	private String coteId;
	/**
	 * False for the first request, so its response replaces the list; a full page sets it true, so
	 * the next response is appended instead.
	 */
	private boolean shouldLoadMore = false;

	@Override
	protected BasePresenter getPresenter() {
		// mPresenter is assigned only here, so the calls in loadMore and loadData rely on this
		// having run first.
		if (mPresenter == null) {
			mPresenter = new PersonalFansPresenter();
		}
		return mPresenter;
	}

	private static final String TARGET_ID_KEY = "targetId";
	private static final String COTE_ID_KEY = "coteIdKey";

	/**
	 * Puts the cote id in the intent under COTE_ID_KEY next to the target id; the intent is built
	 * on the application context and started from the caller's context.
	 */
	public static void startActivity(Context context, String coteId, String targetId) {
		Intent intent = new Intent(BaseApplication.m_appContext, UserPersonalFansListActivity.class);
		intent.putExtra(TARGET_ID_KEY, targetId);
		intent.putExtra(COTE_ID_KEY, coteId);
		context.startActivity(intent);
	}

	/**
	 * Same launch with only the target id and no cote id extra.
	 */
	public static void startActivity(Context context, String targetId) {
		Intent intent = new Intent(BaseApplication.m_appContext, UserPersonalFansListActivity.class);
		intent.putExtra(TARGET_ID_KEY, targetId);
		context.startActivity(intent);
	}

	@Override
	public void initViews() {
		setBack();
		targetId = getIntent().getStringExtra(TARGET_ID_KEY);
		// The title and the empty-list text both switch between the own-profile strings and the
		// other-user strings.
		setHeadTitle(isSelf() ? getString(R.string.home_page_follows_me_tip) : getString(R.string.home_page_follows_he_tip));
		tvNoFans.setText(getString(isSelf() ? R.string.home_page_no_fans_tip : R.string.home_page_off_no_fans_tip));
	}

	private boolean isSelf() {
		// A null or empty target id never counts as the current user, and the login state is not
		// checked at all.
		if (TextUtils.isEmpty(targetId)) {
			return false;
		}
		// Needs both a logged-in session and an exact uid match.
		return BaseMainApp.getInstance().isLogin && BaseMainApp.getInstance().uid.equals(targetId);
	}

	@Override
	public void initEvents() {

	}

	@Override
	public void initDatas() {
		rvFollowsList.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new RecyclerAdapterWithHF(new CommRecyclerViewAdapter<UserPersonalCirclesInfo>(UserPersonalFansListActivity.this, fanList, R.layout.item_individual_follows_users) {
			@Override
			public void convert(CommRecyclerViewHolder holder, UserPersonalCirclesInfo UserPersonalCirclesInfo) {
				fillFan(holder, UserPersonalCirclesInfo);
			}
		});
		ptrLayout.setCanScroll(false);
		ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				// Only pages after a full one; the offset is the number already loaded, so after
				// two full pages of 15 the request asks from 30.
				if (shouldLoadMore) {
					mPresenter.getFansList(targetId, fanList.size());
				}
			}
		});
		ptrLayout.disableWhenHorizontalMove(true);
		rvFollowsList.setAdapter(mAdapter);
		loadData();
	}

	private void loadData() {
		// Without a target id no request is made, so the list stays empty and the empty view is
		// never shown.
		if (TextUtils.isEmpty(targetId)) {
			return;
		}
		// Offset 0 while shouldLoadMore is still false, so the response replaces fanList rather
		// than extending it.
		mPresenter.getFansList(targetId, 0);
	}

	@Override
	protected View getCustomTitle() {
		return LayoutInflater.from(this).inflate(R.layout.layout_common_title_with_music, null);
	}

	private void fillFan(CommRecyclerViewHolder holder, final UserPersonalCirclesInfo fan) {
		ImageView view = holder.getView(R.id.iv_follow_user_head);
		ImageView sexView = holder.getView(R.id.iv_follow_sex);
		ImageView ivV = holder.getView(R.id.iv_v);
		ivV.setVisibility(fan.isAuth() ? View.VISIBLE : View.GONE);
		// A null avatar is passed on as an empty string rather than null.
		GlideImgManager.loadImage(UserPersonalFansListActivity.this, TextUtils.isEmpty(fan.getAvatar()) ? "" : fan.getAvatar(), view, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
		holder.setText(R.id.tv_follow_user_nm, fan.getNickname());
		holder.setText(R.id.tv_follow_user_signature, fan.getSignature());
		holder.setOnClickListener(R.id.ll_personal_user, new View.OnClickListener() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				// Opens the tapped fan's home page, passing the numeric id as a string.
				ActivityUtils.startPersonalHomePage(UserPersonalFansListActivity.this, String.valueOf(fan.getId()));
			}
		});
		// Sets the gender icon through PersonalSheetHelper.
		PersonalSheetHelper.newInstance().initGender(sexView, fan.getGender());
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_personal_fans_list;
	}

	@Override
	public void processClick(View view) {

	}

	private void refresh() {
		// The change notification is queued as a Runnable on SingleHandler instead of being called
		// inline.
		SingleHandler.getsInstance().post(new Runnable() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see java.lang.Runnable#run()
			 */
			@Override
			public void run() {
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melreto.social.main.user.views.IPersonalSheetFansView#
	 * onPersonalSheetFansSuccess(java.util.List)
	 */
	@Override
	public void onPersonalSheetFansSuccess(List<UserPersonalCirclesInfo> datas) {
		// The footer's loading state is closed only when the finished request was an append.
		if (shouldLoadMore) {
			ptrLayout.loadMoreComplete(true);
		}
		// An empty page shows the empty view only on the first load; either way paging stops. With
		// exactly 30 fans, the third request returns nothing and load-more is switched off while
		// the 30 rows stay.
		if (datas == null || datas.size() == 0) {
			if (!shouldLoadMore) {
				rlNoFans.setVisibility(View.VISIBLE);
			}
			shouldLoadMore = false;
			ptrLayout.setLoadMoreEnable(shouldLoadMore);
			return;
		}
		rlNoFans.setVisibility(View.GONE);
		// A first-load response replaces any rows already shown.
		if (!shouldLoadMore) {
			fanList.clear();
		}
		// a full page of 15 means more may follow
		shouldLoadMore = datas.size() == 15;
		// A page of 9 sets the flag false, so the load-more listener ignores later triggers.
		ptrLayout.setLoadMoreEnable(shouldLoadMore);
		// Rows are appended only after the flag is updated, so a load-more triggered next reads
		// the new fanList size as its offset.
		fanList.addAll(datas);
		refresh();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melreto.social.main.user.views.IPersonalSheetFansView#
	 * onPersonalSheetFansFail(int, java.lang.String)
	 */
	@Override
	public void onPersonalSheetFansFail(int code, String message) {
		// On failure the list and the flag are left as they were, so the next load-more asks for
		// the same offset again.
		if (shouldLoadMore) {
			ptrLayout.loadMoreComplete(true);
		}
	}
}
