/*
 * Shows the feed of followed content on the home screen. The list stacks three adapters: the
 * content adapter, then a header wrapper holding the followed-accounts strip, then
 * RecyclerAdapterWithHF, which the list actually shows. It sits inside a pull layout that
 * refreshes and loads more pages. On view creation it registers a login/logout receiver with
 * HomeAPIManager. It then either overlays a not-logged-in panel with suggestions, or shows cached
 * data and starts a refresh. Each refresh fetches the first 20 items, caches them and rebuilds the
 * header strip. A scroll listener keeps a floating date label matched to the first visible item.
 */
package com.melreto.social.main.home.concern;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.concern.adapter.ConcernRecyclerHeaderWrapper;
import com.melreto.social.main.home.concern.adapter.HomeConcernIndexRecyclerAdapter;
import com.melreto.social.main.home.concern.model.HomeConcernBean;
import com.melreto.social.main.home.concern.model.HomeConcernSuggestBean;
import com.melreto.social.main.home.concern.model.HomeFollowBean;
import com.melreto.social.main.home.concern.model.HomeMediaInfoBean;
import com.melreto.social.main.home.concern.model.HomeMediaListBean;
import com.melreto.social.main.home.concern.model.HomeOwnerInfoBean;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.home.play.HomeAudioPlayActivity;
import com.melreto.social.main.home.plaza.HomePlazaDetailsActivity;
import com.melreto.social.main.home.weight.floatview.HomeFloatLayout;
import com.melreto.social.main.images.ImageBrowseActivity;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.user.UserHomePageActivity;
import com.melreto.social.main.user.UserMyFocusActivity;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.HomeCacheUtil;
import com.melreto.social.utils.LevelResUtils;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页关注子fragment
 */
public class HomeConcernIndexFragment extends BaseFragment implements HomeConcernIndexRecyclerAdapter.OnConcernRecyclerItemClickListener {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private HomeConcernIndexRecyclerAdapter mAdapter;
    private View mDateFloatView;
    private LinearLayout mHeaderLayout;    //关注用户头部布局
    private PtrClassicFrameLayout mPullFrameLayout;    //刷新控件
    /**
     * Outermost adapter set on the list; a successful refresh and onStart notify this one so the
     * header strip redraws together with the feed.
     */
    RecyclerAdapterWithHF withHF;
    /**
     * Not-logged-in overlay added to mRootLayout by showNotLoginLayout; it is removed on the login
     * broadcast and detached in onDestroyView.
     */
    private View mFloatLayout;
    private HomeConcernIndexLoginBroadcastReceiver mConcernIndexLoginBroadcastReceiver;
    private View mNotFollowLayout;
    private RelativeLayout mRootLayout;

    /**
     * Starts at 0, so scrolling while the first visible item is still 0 never updates the date
     * label; the first update happens when the first visible position moves to 1 or beyond.
     */
    private int mFirstPosition;     //第一个可见的item

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_concern_index, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.home_concern_index_recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRootLayout = (RelativeLayout) getView().findViewById(R.id.home_concern_index_layout);
        mDateFloatView = getView().findViewById(R.id.home_concern_index_date_view);
        // The pull layout must exist before the login branch below calls autoRefresh on it, and
        // initAdapter must run before cached data is put into mAdapter.
        initPullWeight();
        initAdapter();
        // The receiver is created once per fragment instance and reused when the view is created
        // again.
        if(mConcernIndexLoginBroadcastReceiver == null) {
            mConcernIndexLoginBroadcastReceiver = new HomeConcernIndexLoginBroadcastReceiver();
        }
        //注册刷新监听
        HomeAPIManager.getInstance().registerReceiver(mConcernIndexLoginBroadcastReceiver);
        if (!BaseMainApp.getInstance().isLogin) {
            showNotLoginLayout();
        } else {
            //第一次先显示缓存数据
            try {
                // Cached data from the last successful refresh is shown at once; any failure while
                // reading or casting it is caught, leaving the list empty until the refresh
                // returns.
                HomeConcernBean homeConcernBean = (HomeConcernBean) HomeCacheUtil.getObject(HomeCacheUtil.CacheType.HOME_SAVE_KEY_CONCERN_DATA);
                if(homeConcernBean != null) {
                    mAdapter.setData(homeConcernBean.getDailyMediaList());
                    refreshFollowLayoutData(homeConcernBean);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            mPullFrameLayout.setVisibility(View.VISIBLE);
            // autoRefresh runs onRefreshBegin in initPullWeight, which fetches fresh data and
            // replaces the cached items.
            mPullFrameLayout.autoRefresh();
        }
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int childCount = mLinearLayoutManager.getChildCount();
                int itemCount = mLinearLayoutManager.getItemCount();
                int firstPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                // The adapter is queried only when the first visible item changes. For example,
                // scrolling from item 3 to item 4 updates the label, while scrolling further
                // within item 4 does not.
                if(mFirstPosition != firstPosition) {
                    mFirstPosition = firstPosition;
                    String dateStr = mAdapter.findDatePosition(mFirstPosition);
                    // An empty date string for that position hides the floating label.
                    if(TextUtils.isEmpty(dateStr)) {
                        mDateFloatView.setVisibility(View.GONE);
                    }else {
                        mDateFloatView.setVisibility(View.VISIBLE);
                        ((TextView)mDateFloatView.findViewById(R.id.home_concern_index_recycler_time_txt)).setText(dateStr);
                        // The label for the latest 24 hours gets the home_focus_now icon; every
                        // other date gets home_focus_before.
                        if(dateStr.equals(AppUtil.getApplicationContext().getString(R.string.home_24_hour))) {
                            mDateFloatView.findViewById(R.id.home_concern_index_recycler_time_img).setBackgroundResource(R.mipmap.home_focus_now);
                        }else {
                            mDateFloatView.findViewById(R.id.home_concern_index_recycler_time_img).setBackgroundResource(R.mipmap.home_focus_before);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Detaches the overlay so the view reference in mFloatLayout is not left inside the
        // destroyed root layout.
        if (mFloatLayout != null && mFloatLayout.getParent() != null) {
            ((ViewGroup) mFloatLayout.getParent()).removeView(mFloatLayout);
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 界面销毁回调
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated, so the receiver stays registered while the
        // fragment exists, even between view recreations.
        HomeAPIManager.getInstance().unRegisterReceiver(mConcernIndexLoginBroadcastReceiver);
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // The header view holds the five follow slots filled by refreshFollowLayoutData, plus the
        // hint shown when nothing is followed.
        mAdapter = new HomeConcernIndexRecyclerAdapter(getActivity());
        ConcernRecyclerHeaderWrapper mHeaderAndFooterWrapper = new ConcernRecyclerHeaderWrapper(mAdapter);
        // Inflated with the list as parent (not attached: the header wrapper places it) to keep its width.
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_concern_index_header, mRecyclerView, false);
        mHeaderAndFooterWrapper.addHeaderView(itemView);
        mHeaderLayout = (LinearLayout)itemView.findViewById(R.id.home_concern_index_follow_layout);
        mNotFollowLayout = itemView.findViewById(R.id.home_concern_index_follow_not_layout);
        withHF = new RecyclerAdapterWithHF(mHeaderAndFooterWrapper);
        mRecyclerView.setAdapter(withHF);
        // Routes the adapter's image, video, audio, icon and item taps to the callback methods of
        // this fragment.
        mAdapter.setOnConcernRecyclerItemClickListener(this);
    }

    /**
     * 初始化下拉刷新和加载更多控件
     */
    private void initPullWeight() {
        mPullFrameLayout = (PtrClassicFrameLayout) getView().findViewById(R.id.home_concern_index_pull);
        mPullFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            /**
             * 下拉刷新
             */
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // With no login there is nothing to fetch, so the refresh is ended at once to stop
                // the indicator.
                if(!BaseMainApp.getInstance().isLogin) {
                    mPullFrameLayout.refreshComplete();
                }else {
                    // First page: the current time in seconds (1000 ms per second), offset 0, 20
                    // items and media id 0. Load-more sends the last item's time, the data size
                    // and the last media id in the same positions.
                    HomeAPIManager.getInstance().getConcernList(System.currentTimeMillis()/1000, 0, 20, 0, new HomeCallBack() {
                        @Override
                        public void finish(Object obj) {
                            DebugTool.debug("HomeConcernBean:refreshComplete");
                            if(obj != null && obj instanceof HomeConcernBean) {
                                HomeConcernBean homeConcernBean = (HomeConcernBean)obj;
                                // Saved before display, so the next onViewCreated shows this
                                // result as its initial data.
                                HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.HOME_SAVE_KEY_CONCERN_DATA, homeConcernBean);
                                mAdapter.setData(homeConcernBean.getDailyMediaList());
                                refreshFollowLayoutData(homeConcernBean);
                                if(withHF != null) {
                                    // The outer adapter is notified because the header strip
                                    // changed along with the feed.
                                    withHF.notifyDataSetChanged();
                                }
                            }else {
                                ToastTool.showShort(getActivity(), AppUtil.getApplicationContext().getString(R.string.home_refresh_error));
                            }
                            DebugTool.debug("HomeConcernBean:refreshComplete111");
                            // refreshComplete runs on both the success and the bad-result paths.
                            // Load-more is re-enabled after any finished refresh, but not after an
                            // error.
                            mPullFrameLayout.refreshComplete();
                            mPullFrameLayout.setLoadMoreEnable(true);
                        }

                        @Override
                        public void error(String errorStr) {
                            ToastTool.showShort(getActivity(),AppUtil.getApplicationContext().getString(R.string.home_refresh_error) + "(" + errorStr + ")");
                            DebugTool.debug("HomeConcernBean:error");
                            mPullFrameLayout.refreshComplete();
                        }
                    });
                }
            }
        });

        mPullFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // A null last item ends loading without a request. The position is getItemCount()
                // - 1, so an empty adapter asks for position -1.
                if(mAdapter.getPositionData(mAdapter.getItemCount() - 1) == null) {
                    DebugTool.debug("HomeConcernBean:111:::null");
                    mPullFrameLayout.loadMoreComplete(true);
                }else {
                    // The paging cursor comes from the last shown item: its time, the current data
                    // size as offset, and its media id.
                    long time = mAdapter.getPositionData(mAdapter.getItemCount() - 1).getTime();
                    int lastMediaId = mAdapter.getPositionData(mAdapter.getItemCount() - 1).getMedia().getMediaInfo().getMediaId();
                    HomeAPIManager.getInstance().getConcernList(time, mAdapter.getDataSize(), 20, lastMediaId, new HomeCallBack() {
                        @Override
                        public void finish(Object obj) {
                            if(obj != null && obj instanceof HomeConcernBean) {
                                HomeConcernBean homeConcernBean = (HomeConcernBean)obj;
                                DebugTool.debug("HomeConcernBean:111:::" + homeConcernBean.toString());
                                mAdapter.addData(homeConcernBean.getDailyMediaList());
                                // Passes true when the page had items and false when it was empty;
                                // both failure paths pass true.
                                mPullFrameLayout.loadMoreComplete(homeConcernBean.getDailyMediaList().size() > 0 ? true : false);
                            }else {
                                ToastTool.showShort(getActivity(),AppUtil.getApplicationContext().getString(R.string.home_refresh_error));
                                mPullFrameLayout.loadMoreComplete(true);
                            }
                        }

                        @Override
                        public void error(String errorStr) {
                            ToastTool.showShort(getActivity(),AppUtil.getApplicationContext().getString(R.string.home_refresh_error) + "(" + errorStr + ")");
                            mPullFrameLayout.loadMoreComplete(true);
                        }
                    });
                }
            }
        });
    }

    /**
     * 刷新关注列表头部布局
     */
    public void refreshFollowLayoutData(HomeConcernBean concernBean) {
        // The result's follow list drives the five header slots; an empty list only shows the
        // not-followed hint and hides every slot.
        final List<HomeFollowBean> followBeanList = concernBean.getFollowList();
        if(followBeanList.size() == 0) {
            mNotFollowLayout.setVisibility(View.VISIBLE);
        }else {
            mNotFollowLayout.setVisibility(View.GONE);
        }
        // Exactly five slots are handled, so the header layout must have at least five children.
        for(int i = 0; i < 5; i++) {
            View layoutView = mHeaderLayout.getChildAt(i);
            if(i >= followBeanList.size()) {
                // INVISIBLE rather than GONE keeps the unused slot's space, so filled slots keep
                // their positions.
                layoutView.setVisibility(View.INVISIBLE);
            }else {
                final HomeFollowBean followBean = followBeanList.get(i);
                layoutView.setVisibility(View.VISIBLE);
                ImageView iconImg = (ImageView) layoutView.findViewById(R.id.home_concern_index_recycler_follow_img);
                TextView nameTxt = (TextView) layoutView.findViewById(R.id.home_concern_index_recycler_follow_name_txt);
                ImageView levelView = (ImageView) layoutView.findViewById(R.id.home_concern_index_recycler_follow_level);
                // With more than five follows, the fifth slot becomes an "all" entry. For example,
                // with 7 follows, slots 0 to 3 show the first four accounts and slot 4 shows the
                // categories icon and text. With exactly 5 follows, slot 4 shows the fifth
                // account.
                if(followBeanList.size() > 5 && i == 4) {
                    iconImg.setImageResource(R.mipmap.home_categories);
                    // The 7 dp side padding is set only on this path, on the icon that shows the
                    // categories image.
                    iconImg.setPadding(DensityUtils.dp2px(mContext,7),0,DensityUtils.dp2px(mContext,7),0);
                    levelView.setVisibility(View.GONE);
                }else {
                    // Avatar loaded with circular cropping; the level badge is then set from
                    // level, star level and master level, where 0 means no badge.
                    GlideImgManager.loadImage(getActivity(), followBean.getCover(), iconImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
                    levelView.setVisibility(View.VISIBLE);
                    int levelRes = LevelResUtils.getLevelIcon(followBean.getLevel(),followBean.getStarLevel(),followBean.getMasterLevel());
                    if(levelRes == 0) {
                        levelView.setVisibility(View.GONE);
                    }else {
                        levelView.setVisibility(View.VISIBLE);
                        levelView.setImageResource(levelRes);
                    }
                }
                nameTxt.setText(followBeanList.size() > 5 && i == 4? AppUtil.getApplicationContext().getString(R.string.home_concern_all) :  followBean.getName());
                // Copied into a final local so the click listener can tell which slot was tapped.
                final int finalI = i;
                layoutView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The condition matches the one used for the icon and text, so the "all"
                        // slot opens the full follow list.
                        if(followBeanList.size() > 5 && finalI == 4) {
                            DebugTool.warn("followBeanList:UserMyFocusActivity");
                            intent.setClass(getActivity(), UserMyFocusActivity.class);
                            getActivity().startActivity(intent);
                        }else {
                            // Follow type 1 opens the user home page only for level 2 or 3, and
                            // type 2 the topic page; any other tap opens nothing.
                            if(followBeanList.get(finalI).getFollowType() == 1) {
                                if(followBeanList.get(finalI).getLevel() == 2 || followBeanList.get(finalI).getLevel() == 3) {
                                    DebugTool.warn("followBeanList:UserFriendDetailActivity");
                                    // The numeric id is turned into a string by concatenation with
                                    // an empty string.
                                    UserHomePageActivity.startActiviy(getActivity(), "" + followBeanList.get(finalI).getId());
                                    return;
                                }
                            }else if(followBeanList.get(finalI).getFollowType() == 2) {
                                DebugTool.warn("followBeanList:HomePlazaDetailsActivity");
                                intent.setClass(getActivity(), HomePlazaDetailsActivity.class);
                                // The topic screen reads the id from the "mThemeId" extra, the
                                // same key onIconItemClickListener uses.
                                intent.putExtra("mThemeId", followBeanList.get(finalI).getId());
                                getActivity().startActivity(intent);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes on every start; when logged out, onRefreshBegin ends the refresh at once.
        if(mPullFrameLayout != null)
            mPullFrameLayout.autoRefresh();
        if(withHF != null)
            withHF.notifyDataSetChanged();
    }

    @Override
    public void onChildImageItemClickListener(View view, HomeMediaInfoBean imageBean, int position, int childPosition) {
        // Only the media id is passed; position and child position do not affect which images are
        // shown.
        ImageBrowseActivity.startActivity(getActivity(),imageBean.getMediaId());
    }

    @Override
    public void onVideoItemClickListener(HomeMediaInfoBean videoBean, int position) {
        // The bean is stored on the HomeAPIManager singleton before the details screen starts, and
        // the audio screen below gets an intent with no extras, so the shared bean is its only
        // data.
        HomeAPIManager.getInstance().setHomeMediaInfoBean(videoBean);
        ActivityUtils.startVideoDetailsActivity(getActivity(), videoBean.getMediaId());
    }

    @Override
    public void onAudioItemClickListener(HomeMediaInfoBean audioBean, int position) {
        HomeAPIManager.getInstance().setHomeMediaInfoBean(audioBean);
        Intent intent = new Intent(getActivity(), HomeAudioPlayActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void onIconItemClickListener(HomeMediaListBean mediaListBean, int position) {
        HomeOwnerInfoBean ownerInfoBean = mediaListBean.getOwnerInfo();
        // Follow type 1 opens the user page and type 2 the topic page; any other type opens
        // nothing.
        if (ownerInfoBean.getFollowType() == 1) {
            UserHomePageActivity.startActiviy(getActivity(), "" + ownerInfoBean.getId());
        }
        if (ownerInfoBean.getFollowType() == 2) {
            Intent intent = new Intent(getActivity(), HomePlazaDetailsActivity.class);
            intent.putExtra("mThemeId", ownerInfoBean.getId());
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onItemClickListener(HomeMediaListBean mediaListBean, int position) {

    }

    /**
     * 显示没有登录界面
     */
    public void showNotLoginLayout() {
        // A null pull layout means the view was not created yet, so nothing is shown. Each call
        // inflates and adds a fresh overlay and points mFloatLayout at it.
        if(mPullFrameLayout != null) {
            mFloatLayout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_concern_float_login ,mRootLayout, false);
            mRootLayout.addView(mFloatLayout);
            mFloatLayout.findViewById(R.id.home_concern_login_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            });
            final HomeFloatLayout floatLayout = (HomeFloatLayout) mFloatLayout.findViewById(R.id.home_concern_login_float_layout);
            // Suggestions load asynchronously; only an ArrayList result is given to the float
            // layout. The error callback is empty, so on failure the layout keeps whatever it had.
            HomeAPIManager.getInstance().getConcernSuggestList(new HomeCallBack() {
                @Override
                public void finish(Object obj) {
                    if(obj != null && obj instanceof ArrayList) {
                        ArrayList<HomeConcernSuggestBean> concernSuggestBeen = (ArrayList<HomeConcernSuggestBean>)obj;
                        floatLayout.setSuggestBeanArrayList(concernSuggestBeen);
                    }
                }

                @Override
                public void error(String errorStr) {

                }
            });
            floatLayout.setOnItemClickListener(new HomeFloatLayout.OnItemClickListener() {
                @Override
                public void onItemClick(HomeConcernSuggestBean concernSuggestBean) {
                    // The chosen suggestion is passed whole in the "mMediaInfoBean" extra and
                    // opened with a scale-in animation.
                    Intent intent = new Intent(getActivity(), HomeConcernIndexNotLoginVideoActivity.class);
                    intent.putExtra("mMediaInfoBean", concernSuggestBean);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_scale_in, 0);
                }
            });
        }
    }

    /**
     * 登录广播接收器
     */
    private class HomeConcernIndexLoginBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's "type" extra is read as a HomeAPIManager broadcast type to choose
            // the action.
            HomeAPIManager.HomeAPIManagerBroadcastType type = (HomeAPIManager.HomeAPIManagerBroadcastType)intent.getExtras().get("type");
            switch (type) {
                case HomeAPIManagerBroadcastTypeLoginFinish: {
                    // After login the list is shown and refreshed, and the overlay is removed if
                    // both it and the root layout exist.
                    mPullFrameLayout.setVisibility(View.VISIBLE);
                    mPullFrameLayout.autoRefresh();
                    if(mFloatLayout != null && mRootLayout != null) {
                        mRootLayout.removeView(mFloatLayout);
                    }
                }
                    break;
                case HomeAPIManagerBroadcastTypeLogoutFinish: {
                    // After logout the overlay is added over the list; the list itself is left
                    // visible beneath it.
                    showNotLoginLayout();
                }
                    break;
                default:
                    break;
            }
        }
    }
}
