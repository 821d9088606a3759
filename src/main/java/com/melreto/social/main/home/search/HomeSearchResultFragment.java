/*
 * Shows one category of search results (media, users, themes, tickets and so on) in a
 * pull-to-refresh list, with the category fixed per instance by the argument set in newInstance.
 * Once the activity exists, onActivityCreated binds the views, hooks pull-to-refresh to
 * loadFirstPage and load-more to loadMoreData, then runs the first search. search asks the
 * SearchManager singleton for results, and its callback picks and fills the adapter for the
 * category, wraps it in a RecyclerAdapterWithHF and installs it. loadMoreData works out a paging
 * value per category and appends the next batch of 20 to the same lists and adapters. A refresh
 * can also come from a SearchManager broadcast or an EventBus login event, and EventBus follow
 * events update the follow flag on recommended users.
 */
package com.melreto.social.main.home.search;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.main.home.manager.SearchManager;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.home.plaza.HomePlazaDetailsActivity;
import com.melreto.social.main.home.search.adapter.HomeSearchResultActivityAdapter;
import com.melreto.social.main.home.search.adapter.HomeSearchResultChallengeAdapter;
import com.melreto.social.main.home.search.adapter.HomeSearchResultDiscussionAdapter;
import com.melreto.social.main.home.search.adapter.HomeSearchResultMediaAdapter;
import com.melreto.social.main.home.search.adapter.HomeSearchResultPostBarAdapter;
import com.melreto.social.main.home.search.adapter.HomeSearchResultStreetAdapter;
import com.melreto.social.main.home.search.adapter.HomeSearchResultThemeAdapter;
import com.melreto.social.main.home.search.adapter.HomeSearchResultTicketAdapter;
import com.melreto.social.main.home.search.adapter.HomeSearchResultTidalMusicAdapter;
import com.melreto.social.main.home.search.adapter.HomeSearchResultUserAdapter;
import com.melreto.social.main.home.search.adapter.HomeSearchUserRecommendAdapter;
import com.melreto.social.main.home.search.model.SearchActivityBean;
import com.melreto.social.main.home.search.model.SearchChallengeBean;
import com.melreto.social.main.home.search.model.SearchDiscussionBean;
import com.melreto.social.main.home.search.model.SearchMediaBean;
import com.melreto.social.main.home.search.model.SearchPostBarBean;
import com.melreto.social.main.home.search.model.SearchRapMusicBean;
import com.melreto.social.main.home.search.model.SearchThemeBean;
import com.melreto.social.main.home.search.model.SearchTicketBean;
import com.melreto.social.main.home.search.model.SearchTidalStreetBean;
import com.melreto.social.main.home.search.model.SearchUserBean;
import com.melreto.social.main.images.ImageBrowseActivity;
import com.melreto.social.main.tidalpat.activity.TidalPatPlayDetailActivity;
import com.melreto.social.main.user.event.LoginSuccessEvent;
import com.melreto.social.main.user.event.PersonalFollowEvent;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.NetUtil;
import com.melreto.social.utils.ToastTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 从搜索界面传入SearchType，判断搜索类型！
 */
@SuppressLint("ValidFragment")
public class HomeSearchResultFragment extends BaseFragment {
    /**
     * Category this instance searches, read from the arguments in onCreateView; every switch in
     * search and loadMoreData branches on it.
     */
    private SearchManager.SearchType mSearchType;
    private ImageView mSearchResultImg;
    private TextView tvSearchStatus;
    /**
     * Category label put into the "no data" text by setSearchStatus(1); filled once from getName
     * before the first search.
     */
    private String mNoData;
    private RelativeLayout rlSearchStatus;
    private RecyclerView mSearchResultRecyclerView;
    private PtrFrameLayout mPullFrameLayout;
    /**
     * Created once and registered with SearchManager so its broadcasts can start a pull refresh of
     * this list.
     */
    private HomeSelectionClassifyListChildReceiver mHomeSelectionClassifyListChildReceiver;
    /**
     * Header/footer wrapper around whichever category adapter is showing; a new wrapper is made
     * each time the RecyclerView gets a different adapter, and showUserRecommend notifies through
     * it.
     */
    private RecyclerAdapterWithHF mAdapterWithHF;
    private HomeSearchResultMediaAdapter mSearchResultMediaAdapter;
    private HomeSearchResultUserAdapter mSearchResultUserAdapter;
    private HomeSearchResultActivityAdapter mSearchResultActivityAdapter;
    private HomeSearchResultThemeAdapter mSearchResultThemeAdapter;
    private HomeSearchResultPostBarAdapter mSearchResultPostBarAdapter;
    private HomeSearchResultDiscussionAdapter mSearchResultDiscussionAdapter;
    private HomeSearchResultTicketAdapter mHomeSearchResultTicketAdapter;
    private HomeSearchUserRecommendAdapter mSearchUserRecommendAdapter;
    /**
     * Backing list of the recommended-user adapter; index 0 holds an empty SearchUserBean and the
     * real users follow it.
     */
    private CustomGroup<SearchUserBean> mSearchRecommendList;
    /**
     * Paging value sent for the USER category; it is 1 after the first page and goes up by one for
     * each page appended, in both the recommend path and the plain path.
     */
    private int mUserPageCount;
    /**
     * Accumulated plain user results; it is cleared on a fresh search and grows on each load-more.
     */
    private CustomGroup<SearchUserBean> mSearchUserBeen;
    /**
     * The activity and theme adapters keep a reference to these lists from their constructors, so
     * the lists are changed in place (clear, addAll) and never replaced, followed by
     * notifyDataSetChanged.
     */
    private CustomGroup<SearchActivityBean> mSearchActivityBeen;
    private CustomGroup<SearchThemeBean> mSearchThemeBeen;
    /**
     * Kept in place for the same reason: the music adapter is built over this list instance.
     */
    private CustomGroup<SearchRapMusicBean> mSearchMusicList;
    private HomeSearchResultTidalMusicAdapter mHomeSearchResultTidalMusicAdapter;

    /**
     * The challenge adapter is built over this list instance, so search refills it in place rather
     * than swapping it.
     */
    private CustomGroup<SearchChallengeBean> mSearchChallengeList;
    private HomeSearchResultChallengeAdapter mHomeSearchResultChallengeAdapter;

    /**
     * Street results for the SQUARE category; the street adapter holds this instance, and
     * load-more appends to it directly.
     */
    private CustomGroup<SearchTidalStreetBean> mSearchStreetList;
    private HomeSearchResultStreetAdapter mHomeSearchResultTidalStreetAdapter;
    /**
     * Builds a fragment with the category stored under "mSearchType", the key onCreateView reads
     * back; creating the fragment any other way leaves getArguments() null there.
     */
    public static HomeSearchResultFragment newInstance(SearchManager.SearchType searchType){
        HomeSearchResultFragment fragment = new HomeSearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("mSearchType",searchType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Keeps the follow flag of recommended users in step with follows made elsewhere; only the
     * recommend list is updated, not mSearchUserBeen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonalFollowEvent(PersonalFollowEvent event) {
        if (mSearchRecommendList != null && mSearchUserRecommendAdapter != null) {
            String uId = event.getUserId();
            // A bare bean carrying only the id acts as the lookup key, so a match depends on
            // SearchUserBean.equals comparing ids.
            SearchUserBean temp = new SearchUserBean();
            temp.setId(Integer.parseInt(uId));
            // indexOf returns -1 when the user is not in the list, and the event is then ignored.
            int index = mSearchRecommendList.indexOf(temp);
            if (index > -1) {
                mSearchRecommendList.get(index).setFollow(event.isStatus());
                // The whole list is rebound because only the position in the backing list is known
                // here.
                mSearchUserRecommendAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * When a login succeeds while the manager's current category is USER, this instance reruns
     * search with its own mSearchType, so user results reflect the new session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        SearchManager.SearchType currentSearchType = SearchManager.getInstance().getCurrentSearchType();
        if (currentSearchType == SearchManager.SearchType.USER) {
            search();
        }
    }

    /**
     * Reads the category before anything else uses it and registers for EventBus; views are only
     * bound later in onActivityCreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mSearchType = (SearchManager.SearchType) getArguments().getSerializable("mSearchType");
        // Paired with the unregister in onDestroyView, so events are delivered only while the view
        // exists.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_home_search_result,container,false);
    }

    /**
     * Stops EventBus delivery once the view is gone, because the handlers touch view-bound
     * adapters and search().
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds views and starts the first load; this must run after onCreateView because getView() is
     * used here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver object is reused when this callback runs again, so the same instance is
        // what onDestroy unregisters.
        if (mHomeSelectionClassifyListChildReceiver == null){
            mHomeSelectionClassifyListChildReceiver = new HomeSelectionClassifyListChildReceiver();
        }
        SearchManager.getInstance().registerReceiver(mHomeSelectionClassifyListChildReceiver);

        View view = getView();
        mSearchResultImg = (ImageView) view.findViewById(R.id.home_search_result_img);
        tvSearchStatus = (TextView) view.findViewById(R.id.tv_search_status);
        rlSearchStatus = (RelativeLayout) view.findViewById(R.id.rl_status);
        mSearchResultRecyclerView = (RecyclerView) view.findViewById(R.id.home_search_result_list);
        mSearchResultRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));

        // Must be set before any status is shown, because setSearchStatus(1) formats this label
        // into its text.
        mNoData = getName(mSearchType);

        // Runs before loadFirstPage because both the offline path and the search callback call
        // methods on mPullFrameLayout.
        initPullWeight();

        loadFirstPage();
    }

    /**
     * Undoes the registerReceiver made in onActivityCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SearchManager.getInstance().unRegisterReceiver(mHomeSelectionClassifyListChildReceiver);
    }
    /**
     * 初始化拉刷新控件
     */
    private void initPullWeight() {
        mPullFrameLayout = (PtrFrameLayout) getView().findViewById(R.id.home_selection_classify_list_child_frame);
        mPullFrameLayout.setCanScroll(false);
        // A pull gesture reruns the first-page load, which includes the network check and the full
        // rebind done by search.
        mPullFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadFirstPage();
            }
        });

        // Reaching the list end asks for the next batch through loadMoreData, which appends
        // instead of replacing.
        mPullFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadMoreData();
            }
        });
    }

    /**
     * Starts the first page unless the device is offline.
     */
    private void loadFirstPage() {
        // The network check runs only while a host activity exists and is not finishing; otherwise
        // the search starts without it.
        if (getActivity() != null && !getActivity().isFinishing()){
            if (!NetUtil.isNetworkAvailable(getActivity())) {
                // Ends any running pull animation and shows the no-network status instead of
                // searching.
                mPullFrameLayout.refreshComplete();
                setSearchStatus(2);
                return;
            }
        }
        search();
    }

    /**
     * Runs a fresh first-page search and replaces what the list shows; it is public and is also
     * called from onLoginSuccessEvent.
     */
    public void search(){
        if (mSearchResultMediaAdapter == null) {
            mSearchResultMediaAdapter = new HomeSearchResultMediaAdapter(getActivity());
        }
        // Setting null data on the media adapter and installing it blanks the list while the
        // request is in flight, so old results of any category disappear.
        mSearchResultMediaAdapter.setData(null);
        mAdapterWithHF = new RecyclerAdapterWithHF(mSearchResultMediaAdapter);
        mSearchResultRecyclerView.setAdapter(mAdapterWithHF);

        // Shows the "searching" state; the callback hides it on success or switches it to "no
        // data" on error.
        setSearchStatus(0);
        // The callback dispatches on mSearchType and casts data to the matching CustomGroup type,
        // so the manager must return the element type of this category.
        SearchManager.getInstance().search(mSearchType, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                // On every success the pull animation ends, load-more is turned back on and the
                // status overlay is hidden; each branch below turns load-more off again and shows
                // "no data" when its list is empty.
                mPullFrameLayout.refreshComplete();
                mPullFrameLayout.setLoadMoreEnable(true);
                setSearchStatus(-1);
                switch (mSearchType){
                    case MEDIA:
                        // MEDIA results go into a fresh list so they can be filtered without
                        // touching the manager's group.
                        CustomGroup<SearchMediaBean> mSearchMediaList = (CustomGroup<SearchMediaBean>) data;
                        CustomGroup<SearchMediaBean> mList = new CustomGroup<>();
                        // With isFromPost set, only items of type 1 are kept; for example, results
                        // of types 1, 3, 1, 6 leave two items.
                        if (SearchManager.getInstance().isFromPost()) {//如果是来自兔兔贴的点评,只显示视频动态
                            for (SearchMediaBean item : mSearchMediaList) {
                                if (item.getType() == 1) {
                                    mList.add(item);
                                }
                            }
                        } else {
                            mList.addAll(mSearchMediaList);
                        }
                        if (mSearchResultMediaAdapter == null){
                            mSearchResultMediaAdapter = new HomeSearchResultMediaAdapter(getActivity());
                        }
                        // The listener is set again on each search, which replaces the previous
                        // one on the reused adapter.
                        mSearchResultMediaAdapter.setOnClickMediaItemListener(new HomeSearchResultMediaAdapter.OnClickMediaItemListener() {
                            @Override
                            public void onClickMedia(SearchMediaBean info, int position) {
                                // The intent is built for every click but only type 6 uses it;
                                // types 1 and 3 go through helper launchers, and type 2 and any
                                // other type do nothing.
                                Intent intent = new Intent();
                                switch (info.getType()) {
                                    //此类型的动态 本地直接跳转
                                    case 1:
                                        ActivityUtils.startVideoDetailsActivity(mContext,info.getId());
                                        break;
                                    case 2:
                                        break;
                                    case 3:
                                        ImageBrowseActivity.startActivity(getActivity(), info.getId());
                                        break;
                                    case 6:
                                        // Type 6 opens the play-detail screen with the media id
                                        // and retrieveMediaInfo=true.
                                        intent.setClass(getActivity(),
                                                TidalPatPlayDetailActivity.class);
                                        intent.putExtra("mediaId",info.getId());
                                        intent.putExtra("retrieveMediaInfo",true);
                                        startActivity(intent);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        // A new wrapper is needed because the one installed at the start of search
                        // wraps the same adapter in its blank state.
                        mAdapterWithHF = new RecyclerAdapterWithHF(mSearchResultMediaAdapter);
                        mSearchResultRecyclerView.setAdapter(mAdapterWithHF);
                        mSearchResultMediaAdapter.setData(mList);

                        // The check uses the filtered list, so when the filter removes every item
                        // the "no data" status shows even though the server returned results.
                        if (mList.size() <= 0 ){
                            showNotFindDataStatus();
                            mPullFrameLayout.setLoadMoreEnable(false);
                        }
                        break;
                    case USER:
                        // The user list is reused and cleared, and the paging value starts at 1
                        // for the plain results path.
                        if (mSearchUserBeen == null) {
                            mSearchUserBeen = new CustomGroup<>();
                        }
                        mSearchUserBeen.clear();
                        mUserPageCount = 1;
                        // With an empty keyword and a non-empty result, showUserRecommend shows
                        // the results as recommendations and the plain user path is skipped.
                        if (showUserRecommend((CustomGroup) data,false)) {
                            return;
                        }
                        // Reached when the keyword is not empty or the result is empty; the
                        // results go into the plain user list.
                        mSearchUserBeen.addAll((CustomGroup<SearchUserBean>) data);
                        if (mSearchResultUserAdapter == null){
                            mSearchResultUserAdapter = new HomeSearchResultUserAdapter(getActivity());
                        }
                        mSearchResultUserAdapter.setOnSearchUserItemClickListener(new HomeSearchResultUserAdapter.OnSearchUserItemClickListener() {
                            @Override
                            public void onItemClick(SearchUserBean mCurrentUser, int position) {
                                ActivityUtils.startPersonalSheet(getActivity(),mCurrentUser.getId() + "");
                            }
                        });
                        // The adapter gets the shared list instance, so later appends to
                        // mSearchUserBeen only need notifyDataSetChanged.
                        mSearchResultUserAdapter.setData(mSearchUserBeen);
                        mAdapterWithHF = new RecyclerAdapterWithHF(mSearchResultUserAdapter);
                        mSearchResultRecyclerView.setAdapter(mAdapterWithHF);
                        mSearchResultUserAdapter.notifyDataSetChanged();

                        if (mSearchUserBeen.size() <= 0 ){
                            showNotFindDataStatus();
                            mPullFrameLayout.setLoadMoreEnable(false);
                        }
                        break;
                    case ACTIVITY:
                        // The activity adapter is built once over mSearchActivityBeen; its click
                        // listener is attached only at that time and does nothing.
                        if (mSearchActivityBeen == null) {
                            mSearchActivityBeen = new CustomGroup<>();
                        }
                        mSearchActivityBeen.clear();
                        mSearchActivityBeen.addAll((CustomGroup<SearchActivityBean>) data);
                        if (mSearchResultActivityAdapter == null){
                            mSearchResultActivityAdapter = new HomeSearchResultActivityAdapter(getActivity(),mSearchActivityBeen,R.layout.item_search_result_activity);
                            mSearchResultActivityAdapter.setOnSearchActivityItemClickListener(new HomeSearchResultActivityAdapter.OnSearchActivityItemClickListener() {
                                @Override
                                public void onItemClick(SearchActivityBean mCurrentActivity, int position) {
                                }
                            });
                        }
                        mAdapterWithHF = new RecyclerAdapterWithHF(mSearchResultActivityAdapter);
                        mSearchResultRecyclerView.setAdapter(mAdapterWithHF);
                        // Because the adapter holds mSearchActivityBeen, the clear and addAll
                        // above become visible with this notify.
                        mSearchResultActivityAdapter.notifyDataSetChanged();

                        if (mSearchActivityBeen.size() <= 0 ){
                            showNotFindDataStatus();
                            mPullFrameLayout.setLoadMoreEnable(false);
                        }
                        break;
                    case THEME:
                        // Same pattern as ACTIVITY: refill the shared list in place, then build
                        // the adapter once over it.
                        if (mSearchThemeBeen == null) {
                            mSearchThemeBeen = new CustomGroup<>();
                        }
                        mSearchThemeBeen.clear();
                        mSearchThemeBeen.addAll((CustomGroup<SearchThemeBean>) data);
                        if (mSearchResultThemeAdapter == null){
                            // A theme tap opens the plaza detail screen with the theme id under
                            // "mThemeId".
                            mSearchResultThemeAdapter = new HomeSearchResultThemeAdapter(getActivity(),mSearchThemeBeen,R.layout.item_search_result_theme);
                            mSearchResultThemeAdapter.setOnSearchThemeItemClickListener(new HomeSearchResultThemeAdapter.OnSearchThemeItemClickListener() {
                                @Override
                                public void onItemClick(SearchThemeBean mCurrentTheme, int position) {
                                    Intent intent = new Intent(getActivity(),HomePlazaDetailsActivity.class);
                                    intent.putExtra("mThemeId",mCurrentTheme.getId());
                                    startActivity(intent);
                                }
                            });
                        }
                        mAdapterWithHF = new RecyclerAdapterWithHF(mSearchResultThemeAdapter);
                        mSearchResultRecyclerView.setAdapter(mAdapterWithHF);
                        mSearchResultThemeAdapter.notifyDataSetChanged();

                        if (mSearchThemeBeen.size() <= 0 ){
                            showNotFindDataStatus();
                            mPullFrameLayout.setLoadMoreEnable(false);
                        }
                        break;
                    case MUSIC:
                        // Null or empty data leaves the music list empty, and the size check below
                        // then shows "no data".
                        if (mSearchMusicList == null) {
                            mSearchMusicList = new CustomGroup<>();
                        }
                        mSearchMusicList.clear();
                        CustomGroup<SearchRapMusicBean> rapMusiclists = (CustomGroup<SearchRapMusicBean>) data;
                        if (rapMusiclists != null&&rapMusiclists.size()>0){
                            mSearchMusicList.addAll(rapMusiclists);
                        }
                        if (mHomeSearchResultTidalMusicAdapter == null) {
                            // Built once over mSearchMusicList; later refreshes of this category
                            // refill that same list.
                            mHomeSearchResultTidalMusicAdapter = new HomeSearchResultTidalMusicAdapter(mContext,mSearchMusicList);
                        }
                        mAdapterWithHF = new RecyclerAdapterWithHF(mHomeSearchResultTidalMusicAdapter);
                        mSearchResultRecyclerView.setAdapter(mAdapterWithHF);
                        mHomeSearchResultTidalMusicAdapter.notifyDataSetChanged();
                        if (mSearchMusicList.size() <= 0 ){
                            showNotFindDataStatus();
                            mPullFrameLayout.setLoadMoreEnable(false);
                        }
                        break;
                    case POST_BAR:
                        // POST_BAR, DISCUSSION and TICKET hand the returned group straight to the
                        // adapter with setData instead of copying it into a field.
                        CustomGroup<SearchPostBarBean> mSearchPostBarList = (CustomGroup<SearchPostBarBean>) data;
                        if (mSearchResultPostBarAdapter == null){
                            mSearchResultPostBarAdapter = new HomeSearchResultPostBarAdapter();
                        }
                        // The post bar click listener is replaced on each search and does nothing
                        // on tap.
                        mSearchResultPostBarAdapter.setOnSearchPostBarItemClickListener(new HomeSearchResultPostBarAdapter.OnSearchPostBarItemClickListener() {
                            @Override
                            public void onItemClick(SearchPostBarBean postBearByIdInfo, int position) {
                            }
                        });
                        mAdapterWithHF = new RecyclerAdapterWithHF(mSearchResultPostBarAdapter);
                        mSearchResultRecyclerView.setAdapter(mAdapterWithHF);
                        mSearchResultPostBarAdapter.setData(mSearchPostBarList);

                        if (mSearchPostBarList.size() <= 0 ){
                            showNotFindDataStatus();
                            mPullFrameLayout.setLoadMoreEnable(false);
                        }
                        break;
                    case DISCUSSION:
                        // The discussion adapter is reused; setData replaces its contents after
                        // the new wrapper is installed.
                        CustomGroup<SearchDiscussionBean> mSearchDiscussionList = (CustomGroup<SearchDiscussionBean>) data;
                        if (mSearchResultDiscussionAdapter == null){
                            mSearchResultDiscussionAdapter = new HomeSearchResultDiscussionAdapter();
                        }
                        mSearchResultDiscussionAdapter.setOnSearchDiscussionItemClickListener(new HomeSearchResultDiscussionAdapter.OnSearchDiscussionItemClickListener() {
                            @Override
                            public void onClickItem(SearchDiscussionBean discussion, int position) {
                            }
                        });
                        mAdapterWithHF = new RecyclerAdapterWithHF(mSearchResultDiscussionAdapter);
                        mSearchResultRecyclerView.setAdapter(mAdapterWithHF);
                        mSearchResultDiscussionAdapter.setData(mSearchDiscussionList);

                        if (mSearchDiscussionList.size() <= 0 ){
                            showNotFindDataStatus();
                            mPullFrameLayout.setLoadMoreEnable(false);
                        }
                        break;
                    case TICKET:
                        // Ticket results follow the same setData pattern as POST_BAR and
                        // DISCUSSION.
                        CustomGroup<SearchTicketBean> mSearchTicketList = (CustomGroup<SearchTicketBean>) data;
                        if (mHomeSearchResultTicketAdapter == null){
                            mHomeSearchResultTicketAdapter = new HomeSearchResultTicketAdapter();
                        }
                        mHomeSearchResultTicketAdapter.setOnClickTicketItemListener(new HomeSearchResultTicketAdapter.OnClickTicketItemListener() {
                            @Override
                            public void onClickItem(SearchTicketBean searchTicketBean, int position) {
                                // A ticket tap opens the web page with code 5 and the ticket id as
                                // a string.
                                BaseH5Activity.startWeb(getActivity(), 5, searchTicketBean.getId() + "");
                            }
                        });
                        mAdapterWithHF = new RecyclerAdapterWithHF(mHomeSearchResultTicketAdapter);
                        mSearchResultRecyclerView.setAdapter(mAdapterWithHF);
                        mHomeSearchResultTicketAdapter.setData(mSearchTicketList);

                        if (mSearchTicketList.size() <= 0) {
                            showNotFindDataStatus();
                            mPullFrameLayout.setLoadMoreEnable(false);
                        }
                        break;
                    case CHALLENGE:
                        // Null-tolerant copy like MUSIC; the list instance is kept because the
                        // adapter built over it on first use still points to it.
                        if (mSearchChallengeList == null) {
                            mSearchChallengeList = new CustomGroup<>();
                        }
                        mSearchChallengeList.clear();
                        CustomGroup<SearchChallengeBean> challengeBeanCustomGroup = (CustomGroup<SearchChallengeBean>) data;
                        if (challengeBeanCustomGroup != null && challengeBeanCustomGroup.size() > 0) {
                            mSearchChallengeList.addAll(challengeBeanCustomGroup);
                        }
                        if (mHomeSearchResultChallengeAdapter == null) {
                            mHomeSearchResultChallengeAdapter = new HomeSearchResultChallengeAdapter(getActivity(), mSearchChallengeList);
                        }
                        mAdapterWithHF = new RecyclerAdapterWithHF(mHomeSearchResultChallengeAdapter);
                        mSearchResultRecyclerView.setAdapter(mAdapterWithHF);
                        if (mSearchChallengeList.size() <= 0) {
                            showNotFindDataStatus();
                            mPullFrameLayout.setLoadMoreEnable(false);
                        }
                        break;
                    case SQUARE:
                        // The street list is cleared and refilled in place; the adapter built over
                        // it on first use still holds this instance.
                        if (mSearchStreetList == null) {
                            mSearchStreetList = new CustomGroup<>();
                        }
                        mSearchStreetList.clear();
                        mSearchStreetList.addAll((CustomGroup<SearchTidalStreetBean>) data);
                        if (mHomeSearchResultTidalStreetAdapter == null){
                            mHomeSearchResultTidalStreetAdapter = new HomeSearchResultStreetAdapter(getActivity(),mSearchStreetList);
                        }
                        mAdapterWithHF = new RecyclerAdapterWithHF(mHomeSearchResultTidalStreetAdapter);
                        mSearchResultRecyclerView.setAdapter(mAdapterWithHF);
                        mHomeSearchResultTidalStreetAdapter.notifyDataSetChanged();
                        if (mSearchStreetList.size() <= 0 ){
                            showNotFindDataStatus();
                            mPullFrameLayout.setLoadMoreEnable(false);
                        }
                        break;
                }
            }

            // On failure the pull animation stops, load-more is turned off, "no data" shows and
            // the server message is toasted.
            @Override
            public void error(String errorString) {
                mPullFrameLayout.refreshComplete();
                mPullFrameLayout.setLoadMoreEnable(false);
                showNotFindDataStatus();
                ToastTool.showShort(getActivity(),errorString);
            }
        });
    }

    /**
     * Recommendations apply only to the USER category with an empty keyword, which is when the
     * manager returns suggested users instead of matches.
     */
    private boolean shouldShow() {
        return mSearchType == SearchManager.SearchType.USER && TextUtils.isEmpty(SearchManager.getInstance().getKeyWord());
    }

    /**
     * 显示搜索用户推荐
     * @param list
     * @param incrementLoad
     */
    private boolean showUserRecommend(CustomGroup<SearchUserBean> list, boolean incrementLoad) {
        // Returns true only when the list is non-empty and shouldShow holds; callers then return
        // without touching the plain user path. With incrementLoad false it rebuilds the list, and
        // with true it appends.
        if (list != null && list.size() != 0) {
            if (mSearchRecommendList == null) {
                mSearchRecommendList = new CustomGroup<>();
            }
            if (shouldShow()) {
                // A fresh load clears the old recommendations, puts an empty bean at index 0 ahead
                // of the users, and resets the counter so the increment below leaves it at 1.
                if (!incrementLoad) {
                    mSearchRecommendList.clear();
                    mSearchRecommendList.add(0, new SearchUserBean());
                    mUserPageCount = 0;
                }
                // Each accepted batch moves the paging value on by one; for example, a first load
                // sets it to 1 and two load-mores take it to 3.
                mUserPageCount++;
                mSearchRecommendList.addAll(list);
                if (mSearchUserRecommendAdapter == null){
                    mSearchUserRecommendAdapter = new HomeSearchUserRecommendAdapter(getActivity(),mSearchRecommendList);
                }
                // The adapter is installed only on a fresh load; appends reuse the wrapper already
                // on screen.
                if (!incrementLoad) {
                    mAdapterWithHF = new RecyclerAdapterWithHF(mSearchUserRecommendAdapter);
                    mSearchResultRecyclerView.setAdapter(mAdapterWithHF);
                }
                // Notifying through the wrapper also covers the append case, where mAdapterWithHF
                // already wraps the recommend adapter.
                mAdapterWithHF.notifyDataSetChanged();
                return true;
            }
        }
        // An empty or null list, or a non-recommend context, returns false so the caller shows the
        // plain user path, which reports "no data" when the list is empty.
        return false;
    }

    //自定义搜索状态ui显示
    private void setSearchStatus(int status){
        // Drives the status overlay: 0 searching, 1 no data for mNoData, 2 no network, -1 hidden;
        // any other value leaves the overlay as it is.
        switch (status) {
            case 0://正在搜索
                rlSearchStatus.setVisibility(View.VISIBLE);
                mSearchResultImg.setImageResource(R.mipmap.sousuo_sousuozhong);
                tvSearchStatus.setText(getAppString(R.string.home_search_searching_tip));
                break;
            case 1://无数据
                rlSearchStatus.setVisibility(View.VISIBLE);
                mSearchResultImg.setImageResource(R.mipmap.wode_gerenzhuye_wushoucang);
                tvSearchStatus.setText(String.format(getAppString(R.string.home_search_no_data_format),mNoData));
                break;
            case 2://无网络状态
                rlSearchStatus.setVisibility(View.VISIBLE);
                mSearchResultImg.setImageResource(R.mipmap.sousuo_meiwang);
                tvSearchStatus.setText(getAppString(R.string.home_search_no_net_tip));
                break;
            // Hiding the overlay uses GONE, so it takes no layout space while results show.
            case -1://正常状态
                rlSearchStatus.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Maps the category to the label used in the "no data" text; ACTIVITY and any category not
     * listed give null.
     */
    private String getName(SearchManager.SearchType searchType){
        switch (searchType) {
            case MEDIA:
                return getAppString(R.string.home_search_media);
            case USER:
                return getAppString(R.string.home_search_user);
            case ACTIVITY:
                return null;
            case THEME:
                return getAppString(R.string.home_search_theme);
            case MUSIC:
                return getAppString(R.string.home_search_music);
            case POST_BAR:
                return getAppString(R.string.home_search_post_bar);
            case DISCUSSION:
                return getAppString(R.string.home_search_discussion);
            case TICKET:
                return getAppString(R.string.home_search_ticket);
            case CHALLENGE:
                return getAppString(R.string.home_search_challenge);
            case SQUARE:
                return getAppString(R.string.home_search_street);
        }
        return null;
    }

    /**
     * 获取字符串
     * @param id
     * @return
     */
    public String getAppString(int id) {
        // Reads from the application context rather than the fragment, so the lookup does not
        // depend on the fragment being attached.
        return BaseApplication.m_appContext.getString(id);
    }

    /**
     * Shorthand for status 1, shared by the empty-result checks and both error callbacks.
     */
    public void showNotFindDataStatus() {
        setSearchStatus(1);
    }

    /**
     * Asks for the next batch of 20 and appends it to the current category's list or adapter
     * instead of replacing it.
     */
    public void loadMoreData(){
        // Stays 0 when the category's adapter has not been built yet, so the request then starts
        // from the beginning.
        int pageNum = 0;
        switch (mSearchType) {
            case MEDIA:
                if (mSearchResultMediaAdapter != null){
                    pageNum = mSearchResultMediaAdapter.getPageCount();
                }
                break;
            case USER:
                // USER always sends mUserPageCount, but the recommend path needs no adapter, while
                // the plain path sends it only once the user adapter exists.
                if (shouldShow()) {
                    pageNum = mUserPageCount;
                } else if (mSearchResultUserAdapter != null) {
                    pageNum = mUserPageCount;
                }
                break;
            case ACTIVITY:
                if (mSearchResultActivityAdapter != null){
                    // For ACTIVITY, THEME, POST_BAR, DISCUSSION, TICKET and CHALLENGE the value
                    // sent is the adapter's item count; MEDIA, MUSIC and SQUARE use the adapter's
                    // page count.
                    pageNum = mSearchResultActivityAdapter.getItemCount();
                }
                break;
            case THEME:
                if (mSearchResultThemeAdapter != null){
                    pageNum = mSearchResultThemeAdapter.getItemCount();
                }
                break;
            case MUSIC:
                if (mHomeSearchResultTidalMusicAdapter != null){
                    pageNum = mHomeSearchResultTidalMusicAdapter.getPageCount();
                }
                break;
            case POST_BAR:
                if (mSearchResultPostBarAdapter != null){
                    pageNum = mSearchResultPostBarAdapter.getItemCount();
                }
                break;
            case DISCUSSION:
                if (mSearchResultDiscussionAdapter != null){
                    pageNum = mSearchResultDiscussionAdapter.getItemCount();
                }
                break;
            case TICKET:
                if (mHomeSearchResultTicketAdapter != null) {
                    pageNum = mHomeSearchResultTicketAdapter.getItemCount();
                }
                break;
            case CHALLENGE:
                if (mHomeSearchResultChallengeAdapter != null) {
                    pageNum = mHomeSearchResultChallengeAdapter.getItemCount();
                }
                break;
            case SQUARE:
                if (mHomeSearchResultTidalStreetAdapter != null){
                    pageNum = mHomeSearchResultTidalStreetAdapter.getPageCount();
                }
                break;
        }
        // The page size is fixed at 20 for every category.
        SearchManager.getInstance().search(mSearchType,pageNum,20, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                // The load-more spinner is closed at once; most branches then call
                // loadMoreComplete again with whether this batch was non-empty.
                mPullFrameLayout.loadMoreComplete(true);
                switch (mSearchType){
                    case MEDIA:
                        CustomGroup<SearchMediaBean> mSearchMediaList = (CustomGroup<SearchMediaBean>) data;
                        CustomGroup<SearchMediaBean> mList = new CustomGroup<>();
                        // The same type-1 filter as the first page, so appended media follow the
                        // same rule.
                        if (SearchManager.getInstance().isFromPost()) {//如果是来自兔兔贴的点评,只显示视频动态
                            for (SearchMediaBean item : mSearchMediaList) {
                                if (item.getType() == 1) {
                                    mList.add(item);
                                }
                            }
                        } else {
                            mList.addAll(mSearchMediaList);
                        }
                        if (mSearchResultMediaAdapter == null){
                            mSearchResultMediaAdapter = new HomeSearchResultMediaAdapter(getActivity());
                        }
                        mSearchResultMediaAdapter.setOnClickMediaItemListener(new HomeSearchResultMediaAdapter.OnClickMediaItemListener() {
                            @Override
                            public void onClickMedia(SearchMediaBean info, int position) {
                                Intent intent = new Intent();
                                switch (info.getType()) {
                                    //此类型的动态 本地直接跳转
                                    case 1:
                                        ActivityUtils.startVideoDetailsActivity(mContext,info.getId());
                                        break;
                                    case 2:
                                        break;
                                    case 3:
                                        ImageBrowseActivity.startActivity(getActivity(), info.getId());
                                        break;
                                    case 6:
                                        intent.setClass(getActivity(),
                                                TidalPatPlayDetailActivity.class);
                                        intent.putExtra("mediaId",info.getId());
                                        intent.putExtra("retrieveMediaInfo",true);
                                        startActivity(intent);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        // addData appends, unlike the setData used in search, so earlier pages
                        // stay on screen.
                        mSearchResultMediaAdapter.addData(mList);
                        // Uses the filtered size, so a page whose items are all filtered out
                        // reports false even when the server returned items.
                        mPullFrameLayout.loadMoreComplete(mList.size() <= 0 ? false:true);
                        break;
                    case USER:
                        if (mSearchUserBeen == null) {
                            mSearchUserBeen = new CustomGroup<>();
                        }
                        // Appends to the recommendations without resetting them; a true return
                        // skips the plain path below.
                        if (showUserRecommend((CustomGroup) data,true)) {
                            return;
                        }
                        mSearchUserBeen.addAll((CustomGroup<SearchUserBean>) data);
                        // Moves the plain-path paging value on only after the batch has been
                        // added.
                        mUserPageCount++;
                        if (mSearchResultUserAdapter == null){
                            mSearchResultUserAdapter = new HomeSearchResultUserAdapter(getActivity());
                        }
                        mSearchResultUserAdapter.setOnSearchUserItemClickListener(new HomeSearchResultUserAdapter.OnSearchUserItemClickListener() {
                            @Override
                            public void onItemClick(SearchUserBean mCurrentUser, int position) {
                                ActivityUtils.startPersonalSheet(getActivity(),mCurrentUser.getId() + "");
                            }
                        });
                        mSearchResultUserAdapter.setData(mSearchUserBeen);
                        mSearchResultUserAdapter.notifyDataSetChanged();

                        if (mSearchUserBeen.size() <= 0 ){
                            mPullFrameLayout.loadMoreComplete(((CustomGroup<SearchUserBean>) data).size() <= 0 ? false:true);
                        }
                        break;
                    case ACTIVITY:
                        if (mSearchActivityBeen == null) {
                            mSearchActivityBeen = new CustomGroup<>();
                        }
                        // Appends in place to the list the activity adapter already holds, so
                        // notifyDataSetChanged is enough to show it.
                        mSearchActivityBeen.addAll((CustomGroup<SearchActivityBean>) data);
                        if (mSearchResultActivityAdapter == null){
                            mSearchResultActivityAdapter = new HomeSearchResultActivityAdapter(getActivity(),mSearchActivityBeen,R.layout.item_search_result_activity);
                            mSearchResultActivityAdapter.setOnSearchActivityItemClickListener(new HomeSearchResultActivityAdapter.OnSearchActivityItemClickListener() {
                                @Override
                                public void onItemClick(SearchActivityBean mCurrentActivity, int position) {
                                }
                            });
                        }
                        mSearchResultActivityAdapter.notifyDataSetChanged();
                        // An empty batch passes false; any items pass true.
                        mPullFrameLayout.loadMoreComplete(((CustomGroup<SearchActivityBean>) data).size() <= 0 ? false:true);
                        break;
                    case THEME:
                        if (mSearchThemeBeen == null) {
                            mSearchThemeBeen = new CustomGroup<>();
                        }
                        mSearchThemeBeen.addAll((CustomGroup<SearchThemeBean>) data);
                        if (mSearchResultThemeAdapter == null){
                            mSearchResultThemeAdapter = new HomeSearchResultThemeAdapter(getActivity(),mSearchThemeBeen,R.layout.item_search_result_theme);
                            mSearchResultThemeAdapter.setOnSearchThemeItemClickListener(new HomeSearchResultThemeAdapter.OnSearchThemeItemClickListener() {
                                @Override
                                public void onItemClick(SearchThemeBean mCurrentTheme, int position) {
                                    Intent intent = new Intent(getActivity(),HomePlazaDetailsActivity.class);
                                    intent.putExtra("mThemeId",mCurrentTheme.getId());
                                    startActivity(intent);
                                }
                            });
                        }
                        mSearchResultThemeAdapter.notifyDataSetChanged();
                        mPullFrameLayout.loadMoreComplete(((CustomGroup<SearchThemeBean>) data).size() <= 0 ? false:true);
                        break;
                    case MUSIC:
                        CustomGroup<SearchRapMusicBean> rapMusicBeanCustomGroup = (CustomGroup<SearchRapMusicBean>) data;
                        // Passes the batch to the music adapter's refresh with true; the adapter
                        // must already exist from the first search.
                        mHomeSearchResultTidalMusicAdapter.refresh(rapMusicBeanCustomGroup,true);
                        mPullFrameLayout.loadMoreComplete(rapMusicBeanCustomGroup.size() <= 0 ? false:true);
                        break;
                    case POST_BAR:
                        CustomGroup<SearchPostBarBean> mSearchPostBarList = (CustomGroup<SearchPostBarBean>) data;
                        if (mSearchResultPostBarAdapter == null){
                            mSearchResultPostBarAdapter = new HomeSearchResultPostBarAdapter();
                        }
                        mSearchResultPostBarAdapter.setOnSearchPostBarItemClickListener(new HomeSearchResultPostBarAdapter.OnSearchPostBarItemClickListener() {
                            @Override
                            public void onItemClick(SearchPostBarBean postBearByIdInfo, int position) {
                            }
                        });
                        // Post bar, discussion and ticket batches go through addData, the
                        // appending counterpart of setData.
                        mSearchResultPostBarAdapter.addData(mSearchPostBarList);
                        mPullFrameLayout.loadMoreComplete(mSearchPostBarList.size() <= 0 ? false:true);
                        break;
                    case DISCUSSION:
                        CustomGroup<SearchDiscussionBean> mSearchDiscussionList = (CustomGroup<SearchDiscussionBean>) data;
                        if (mSearchResultDiscussionAdapter == null){
                            mSearchResultDiscussionAdapter = new HomeSearchResultDiscussionAdapter();
                        }
                        mSearchResultDiscussionAdapter.setOnSearchDiscussionItemClickListener(new HomeSearchResultDiscussionAdapter.OnSearchDiscussionItemClickListener() {
                            @Override
                            public void onClickItem(SearchDiscussionBean discussion, int position) {
                            }
                        });
                        mSearchResultDiscussionAdapter.addData(mSearchDiscussionList);
                        mPullFrameLayout.loadMoreComplete(mSearchDiscussionList.size() <= 0 ? false:true);
                        break;
                    case TICKET:
                        CustomGroup<SearchTicketBean> mSearchTicketList = (CustomGroup<SearchTicketBean>) data;
                        if (mHomeSearchResultTicketAdapter == null){
                            mHomeSearchResultTicketAdapter = new HomeSearchResultTicketAdapter();
                        }
                        mHomeSearchResultTicketAdapter.setOnClickTicketItemListener(new HomeSearchResultTicketAdapter.OnClickTicketItemListener() {
                            @Override
                            public void onClickItem(SearchTicketBean searchTicketBean, int position) {
                                BaseH5Activity.startWeb(getActivity(), 5, searchTicketBean.getId() + "");
                            }
                        });
                        mHomeSearchResultTicketAdapter.addData(mSearchTicketList);
                        mPullFrameLayout.loadMoreComplete(mSearchTicketList.size() <= 0 ? false:true);
                        break;
                    case CHALLENGE:
                        CustomGroup<SearchChallengeBean> groupSearchChallenge = (CustomGroup<SearchChallengeBean>) data;
                        // Challenge batches go to the adapter's refresh with true, like MUSIC; the
                        // adapter must already exist from the first search.
                        mHomeSearchResultChallengeAdapter.refresh(groupSearchChallenge,true);
                        mPullFrameLayout.loadMoreComplete(groupSearchChallenge.size() <= 0 ? false:true);
                        break;
                    case SQUARE:
                        // Appends in place to the list the street adapter holds.
                        mSearchStreetList.addAll((CustomGroup<SearchTidalStreetBean>) data);
                        mHomeSearchResultTidalStreetAdapter.notifyDataSetChanged();
                        // SQUARE sets load-more from the total street list size rather than from
                        // this batch.
                        mPullFrameLayout.setLoadMoreEnable(mSearchStreetList.size() <= 0 ? false:true);
                        break;
                }
            }

            @Override
            public void error(String errorString) {
                // A failed page turns load-more off, shows "no data" and toasts the message, as
                // the first-page error does.
                mPullFrameLayout.refreshComplete();
                mPullFrameLayout.setLoadMoreEnable(false);
                showNotFindDataStatus();
                ToastTool.showShort(getActivity(),errorString);
            }
        });
    }

    /**
     * Receives SearchManager broadcasts; a refresh type triggers autoRefresh, which runs the
     * PtrHandler and so loadFirstPage.
     */
    private class HomeSelectionClassifyListChildReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // The broadcast type travels in the extras under "type" as a
            // HomeSearchManagerBroadcastType value.
            SearchManager.HomeSearchManagerBroadcastType type = (SearchManager.HomeSearchManagerBroadcastType)bundle.get("type");
            switch (type) {
                case HomeSearchManagerBroadcastTypeRefresh:
                    // Other broadcast types are ignored by this receiver.
                    mPullFrameLayout.autoRefresh();
                    break;
            }
        }
    }
}
