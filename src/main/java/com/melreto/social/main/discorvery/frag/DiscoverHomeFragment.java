/*
 * Discover home screen that shows either a paged feed of media from followed users with a header,
 * or a list of recommended users when the account has nothing to show. Every pull-to-refresh calls
 * the presenter's checkHasData first, and onCheckDataSuccess then picks the branch: the video list
 * plus head data, or recommended users. The presenter's callbacks refill the shared lists, redraw
 * through the header/footer wrapper and end the refresh or load-more state. Cached results from
 * HomeCacheUtil fill the lists before the adapter is built, and each successful first load is
 * written back to that cache. EventBus login, logout and follow events trigger a refresh or update
 * follow flags.
 */
package com.melreto.social.main.discorvery.frag;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseFragmentEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.main.discorvery.activity.ConcernContentActivity;
import com.melreto.social.main.discorvery.adapter.DiscoverHomeAdapter;
import com.melreto.social.main.discorvery.bean.HomeHeadBean;
import com.melreto.social.main.discorvery.customview.PressStateImageView;
import com.melreto.social.main.discorvery.persenter.DiscoverHomePersenter;
import com.melreto.social.main.discorvery.view.IDiscoverHomeView;
import com.melreto.social.main.home.homenew.bean.HomeConcernMediaInfo;
import com.melreto.social.main.home.homenew.bean.HomeRecommandUserInfo;
import com.melreto.social.main.home.manager.SearchManager;
import com.melreto.social.main.lbs.event.LoginOutMessageEvent;
import com.melreto.social.main.user.event.LoginSuccessEvent;
import com.melreto.social.main.user.event.PersonalFollowEvent;
import com.melreto.social.main.user.event.PersonalSheetFollowEvent;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.MelretoTextTypeUtils;
import com.melreto.social.utils.HomeCacheUtil;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoverHomeFragment extends BaseFragmentEx implements View.OnClickListener, IDiscoverHomeView,
	DiscoverHomeAdapter.HomeConcernClickListener
{
	private View view;
	private View layoutHead;
	private PressStateImageView imgSearch;
	private TextView tvTitle;
	private RecyclerView mRecyclerView;
	private PtrClassicFrameLayout frameLayout;
	private DiscoverHomeAdapter adapter;
	private DiscoverHomePersenter mPresenter;
	private RecyclerAdapterWithHF mWithHF;
	/**
	 * Both lists are only ever changed in place with clear and addAll, never reassigned, and each
	 * change is followed by notifyDataSetChanged on the wrapper.
	 */
	private List<HomeConcernMediaInfo> mediaInfos = new ArrayList<>();
	private List<HomeRecommandUserInfo> contactInfos = new ArrayList<>();
	/**
	 * Chooses the content mode: true means the feed branch with paging, false means the
	 * recommended-user branch; it also gates load-more and follow-event handling.
	 */
	private boolean hasData;
	private HomeHeadBean homeHeadBean;
	/**
	 * Paging offset sent with each video request; reset to 0 on refresh and raised by limit after
	 * each successful page, so it reads 20 after the first page and 40 after one load-more.
	 */
	private int start = 0;
	private int limit = 20;
	/**
	 * Refresh time in seconds, taken when a refresh starts and passed unchanged to every load-more
	 * request until the next refresh.
	 */
	private long tempRefreshTime;
	/**
	 * initView runs on every onViewCreated; without this flag a recreated view would append the
	 * cached entries to the lists a second time.
	 */
	private boolean hasInitCache;

	@Nullable
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Registered here and unregistered in onDestroyView, so each view creation is matched by
		// exactly one unregister.
		EventBus.getDefault().register(this);
		view = inflater.inflate(R.layout.layout_discovver_home, container, false);
		return view;
	}

	@Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	private void initView()
	{
		layoutHead = view.findViewById(R.id.layout_head);
		imgSearch = (PressStateImageView) view.findViewById(R.id.img_search);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		MelretoTextTypeUtils.getInstance().setMelretoText(tvTitle);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_concern_new);
		frameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.my_pullable_view);
		initPullView();
		LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(manager);
		// Must run before the adapter is constructed, because hasData and homeHeadBean are passed
		// to its constructor; later changes go through setHasData and setHomeHeadBean.
		initCacheData();
		adapter = new DiscoverHomeAdapter(mContext, mediaInfos, contactInfos, hasData, homeHeadBean);
		adapter.setHomeConcernClickListener(this);
		mWithHF = new RecyclerAdapterWithHF(adapter);
		mRecyclerView.setAdapter(mWithHF);
		imgSearch.setOnClickListener(this);
		// Starts the first network load through the PtrHandler installed in initPullView, after
		// the cached data is already on screen.
		frameLayout.autoRefresh();
	}

	private void initCacheData()
	{
		if (!hasInitCache)
		{
			// The two lists are null-checked before merging; the head bean is stored as returned,
			// even when null.
			List<HomeConcernMediaInfo> cacheMedias = HomeCacheUtil.getDiscoverMediaList();
			List<HomeRecommandUserInfo> cacheUsers = HomeCacheUtil.getDiscoverUserList();
			HomeHeadBean cacheHead = HomeCacheUtil.getDiscoverHeadData();
			if (cacheMedias != null)
			{
				mediaInfos.addAll(cacheMedias);
			}
			if (cacheUsers != null)
			{
				contactInfos.addAll(cacheUsers);
			}
			homeHeadBean = cacheHead;
			hasData = HomeCacheUtil.getDiscoverHasData();
			hasInitCache = true;
		}
	}

	/**
	 * Keeps the field and the adapter in step, so it may only be called once initView has created
	 * the adapter.
	 */
	public void setHasData(boolean hasData)
	{
		this.hasData = hasData;
		adapter.setHasData(hasData);
	}

	private void initPullView()
	{
		frameLayout.setPtrHandler(new PtrDefaultHandler()
		{
			@Override public void onRefreshBegin(PtrFrameLayout frame)
			{
				// Refresh never loads content directly; it first asks whether the account has
				// data, and the result arrives in onCheckDataSuccess.
				mPresenter.checkHasData();
			}
		});
		frameLayout.setOnLoadMoreListener(new OnLoadMoreListener()
		{
			@Override public void loadMore()
			{
				// Only the media feed is paged; in recommended-user mode no request is sent, and
				// load-more is also switched off in that branch.
				if (hasData)
				{
					// The request cursor is the media id of the last shown item, or 0 when the
					// list is empty, matching the 0 used for a first page.
					int maxId = 0;
					if (mediaInfos != null && mediaInfos.size() > 0)
					{
						maxId = mediaInfos.get(mediaInfos.size() - 1).getMedia().getMediaId();
					}
					mPresenter.getHomeConcernVideoList(maxId, tempRefreshTime, start, limit);
				}
			}
		});
	}

	@Override public void onResume()
	{
		super.onResume();
	}

	@Override protected BasePresenter getPresenter()
	{
		if (mPresenter == null)
		{
			mPresenter = new DiscoverHomePersenter();
		}
		return mPresenter;
	}

	@Override public void onCheckDataSuccess(boolean hasData)
	{
		setHasData(hasData);
		if (hasData)
		{
			start = 0;
			// Converted from milliseconds to seconds; for example 1500000000123 ms becomes
			// 1500000000.
			tempRefreshTime = System.currentTimeMillis() / 1000L;
			mPresenter.getHomeConcernVideoList(0, tempRefreshTime, start, limit);
			mPresenter.getHeadData();
		}
		else
		{
			mPresenter.getRecommandUser();
		}
		// Saved in both branches so that initCacheData on the next start knows which mode the
		// cached lists belong to.
		HomeCacheUtil.saveDiscoverHasData(hasData);
	}

	@Override public void onCheckDataFailed(int errCode, String errMsg)
	{
		ToastTool.showShort(mContext, errMsg);
		frameLayout.refreshComplete();
	}

	/**
	 * Result of a refresh, so it replaces the feed instead of appending to it.
	 */
	@Override public void onGetVideoListSuccess(List<HomeConcernMediaInfo> videoList)
	{
		mediaInfos.clear();
		mediaInfos.addAll(videoList);
		mWithHF.notifyDataSetChanged();
		frameLayout.refreshComplete();
		frameLayout.setLoadMoreEnable(true);
		start += limit;
		// Only first-page results are cached; pages from load-more are shown but never saved.
		HomeCacheUtil.saveDiscoverMediaList(videoList);
	}

	@Override public void onGetVideoListMoreSuccess(List<HomeConcernMediaInfo> videoList)
	{
		mediaInfos.addAll(videoList);
		mWithHF.notifyDataSetChanged();
		// Passes true only when the page returned items, and start still advances by limit even
		// for a short or empty page.
		frameLayout.loadMoreComplete(videoList.size() > 0);
		start += limit;
	}

	@Override public void onGetVideoListFailed(int errCode, String errMsg)
	{
		frameLayout.refreshComplete();
		ToastTool.showShort(mContext, errMsg);
	}

	@Override public void onGetVideoListMoreFailed(int errCode, String errMsg)
	{
		ToastTool.showShort(mContext, errMsg);
		frameLayout.loadMoreComplete(false);
	}

	@Override public void onGetRecommendUserSuccess(List<HomeRecommandUserInfo> userList)
	{
		contactInfos.clear();
		contactInfos.addAll(userList);
		mWithHF.notifyDataSetChanged();
		frameLayout.refreshComplete();
		// The recommended-user list is not paged, so load-more is disabled after both success and
		// failure.
		frameLayout.setLoadMoreEnable(false);
		HomeCacheUtil.saveDiscoverUserList(userList);
	}

	@Override public void onGetRecommendUserFailed(int errCode, String errMsg)
	{
		ToastTool.showShort(mContext, errMsg);
		frameLayout.refreshComplete();
		frameLayout.setLoadMoreEnable(false);
	}

	@Override public void onConcernSuccess(int position)
	{
		// The position given to concernUser comes back here, and the adapter maps it to the user
		// entry whose flag is set.
		adapter.getPositionUserData(position).setIsFollow(true);
		mWithHF.notifyDataSetChanged();
		// Tells other screens that a follow happened after the local row is updated.
		PersonalSheetFollowEvent.post();
		ToastTool.showShort(mContext, R.string.home_concern_success);
	}

	@Override public void onConcernFailed(int errCode, String errMsg)
	{
		ToastTool.showShort(mContext, errMsg);
	}

	@Override public void onGetHeadDataSuccess(HomeHeadBean homeHeadBean)
	{
		this.homeHeadBean = homeHeadBean;
		adapter.setHomeHeadBean(this.homeHeadBean);
		mWithHF.notifyDataSetChanged();
		HomeCacheUtil.saveDiscoverHeadData(homeHeadBean);
	}

	@Override public void onGetHeadDataFailed(int errCode, String errMsg)
	{
		ToastTool.showShort(mContext, errMsg);
	}

	@Override public void onHeadClick()
	{
		EventReport.reportEvent("discover.head.click", null);
		startActivity(new Intent(mContext, ConcernContentActivity.class));
	}

	@Override public void onContactListClick()
	{
		ActivityUtils.startContactsActivty(mContext);
	}

	@Override public void onMediaItemClick(HomeConcernMediaInfo mediaInfo)
	{
		HomeConcernMediaInfo.MediaInfo info = mediaInfo.getMedia();
		int type = info.getType();
		// Types other than 1, 3 and 6 fall through every branch, so such a click opens nothing.
		if (type == 1) //视频
		{
			ActivityUtils.startVideoDetailsActivity(mContext, info.getMediaId());
		}
		else if (type == 3)//图片
		{
			ActivityUtils.startImageBrowseNew(mContext, info.getMediaId(), info.getName());
		}
		else if (type == 6)
		{
			ActivityUtils.startTidalpatDetailActivity(mContext, info.getMediaId());
		}
	}

	@Override public void onMediaItemHeadClick(HomeConcernMediaInfo mediaInfo)
	{
		// Owner id is turned into a String by concatenation with an empty string, the form
		// startPersonalSheet takes here.
		ActivityUtils.startPersonalSheet(mContext, "" + mediaInfo.getOwnerInfo().getId());
	}

	@Override public void onUserItemClick(HomeRecommandUserInfo userInfo)
	{
		ActivityUtils.startPersonalSheet(mContext, "" + userInfo.getId());
	}

	@Override public void onConcernItemClick(HomeRecommandUserInfo userInfo, int position)
	{
		// The follow request is sent only when checkLoginActivity returns true.
		if (ActivityUtils.checkLoginActivity(mContext))
		{
			mPresenter.concernUser(position, userInfo.getId());
		}
	}

	@Override public void onDestroyView()
	{
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.img_search:
			SearchManager.getInstance().startSearchActivity(getActivity(), null);
			break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN) public void onLoginSuccessEvent(LoginSuccessEvent loginSuccessEvent)
	{
		// Login and logout both rerun the whole refresh chain, starting again at checkHasData.
		frameLayout.autoRefresh();
	}

	@Subscribe(threadMode = ThreadMode.MAIN) public void onLogoutSuccessEvent(LoginOutMessageEvent loginOutMessageEvent)
	{
		frameLayout.autoRefresh();
	}

	@Subscribe(threadMode = ThreadMode.MAIN) public void onConcernEvent(PersonalFollowEvent personalFollowEvent)
	{
		// Only recommended users carry follow buttons here, so the event is ignored in feed mode;
		// ids are compared as strings and the loop stops at the first match.
		if (!hasData)
		{
			for (HomeRecommandUserInfo info : contactInfos)
			{
				if(personalFollowEvent.getUserId().equals(""+info.getId())){
					info.setIsFollow(personalFollowEvent.isStatus());
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
}
