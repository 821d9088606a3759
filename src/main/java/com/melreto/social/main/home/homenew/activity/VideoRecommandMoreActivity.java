/*
 * Shows a pull-to-refresh, paged list of recommended videos and plays a chosen row inline in one
 * shared player view that is laid over the list. A refresh or load-more asks the presenter for a
 * page at offset start with size limit. The presenter answers through the IRecommendMoreView
 * callbacks, which replace or append videoList and move start forward. Clicking a row's video
 * moves the player onto that row's cover image, and the scroll and pull listeners keep it aligned
 * and reset it once the row leaves view. Full-screen is entered by requesting an orientation, and
 * onConfigurationChanged then resizes the player for that orientation.
 */
package com.melreto.social.main.home.homenew.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.main.home.homenew.adapter.ClassifyListAdapter;
import com.melreto.social.main.home.homenew.presenter.HomeRecommendMoewPresenter;
import com.melreto.social.main.home.homenew.view.IRecommendMoreView;
import com.melreto.social.main.home.play.weight.playview.LandscapeControllerVideoPlayView;
import com.melreto.social.main.home.play.weight.playview.controller.PlayViewParentController;
import com.melreto.social.main.home.play.weight.playview.listener.LandscapeControllerPlayViewListener;
import com.melreto.social.main.home.selection.model.HomeRankingDetailBean;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.user.event.LoginSuccessEvent;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ScreenUtils;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the adapter's click listener for each row and as the view that the presenter reports
 * results to.
 */
public class VideoRecommandMoreActivity extends BaseActivityEx implements ClassifyListAdapter.OnVideoItemClickListener, IRecommendMoreView {

    private PtrClassicFrameLayout mPullFrameLayout;
    private RecyclerView mRecyclerView;//列表
    private ClassifyListAdapter mAdapter;
    /**
     * The adapter gets this same list object, so it is changed in place and then followed by a
     * notify call, never reassigned.
     */
    private List<HomeRankingDetailBean> videoList = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Offset of the next page to request: 0 on refresh, then raised by limit after each successful
     * load, so after the first page of 20 a load-more asks from 20.
     */
    private int start = 0;
    private int limit = 20;
    private HomeRecommendMoewPresenter mPresenter;
    private Window mWindow;
    /**
     * Kept in step with the requested orientation; it gates item clicks, player repositioning and
     * back-button handling.
     */
    private boolean isPortScreen = true;
    private int mRecyclerViewScrollPosition = 0;
    /**
     * Row that the player currently overlays; null until the first click, and kept after a reset
     * so its cover can still be restored.
     */
    private ClassifyListAdapter.VideoViewHolder currentVideoHolder;
    private LandscapeControllerVideoPlayView mLandscapeControllerVideoPlayView;
    private ViewGroup parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWindow = getWindow();
        // Keeps the screen awake for as long as this window shows, so playback is not cut off by
        // the screen timeout.
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.layout_video_recommand_more);

        // Runs after setContentView because every findViewById inside it needs the inflated
        // layout.
        initView();
    }
    /**
     * @return 获取presenter
     *
     */
    @Override
    protected BasePresenter getPresenter(){
        // Creates the presenter once and caches it; the pull handlers and click callbacks use
        // mPresenter directly, so this must have run before any of them fire.
        if(mPresenter == null){
            mPresenter = new HomeRecommendMoewPresenter();
        }
        return mPresenter;
    }


    private void initView(){
        // Registers so onLoginSuccess receives events; onDestroy undoes this.
        EventBus.getDefault( ).register( VideoRecommandMoreActivity.this );
        setBack();
        setHeadTitle(R.string.home_recommend_more_title);
        // Must come before autoRefresh and setOnPullListener below, since it is what assigns
        // mPullFrameLayout.
        initPullWeight();

        mLandscapeControllerVideoPlayView = (LandscapeControllerVideoPlayView) findViewById(R.id.home_List_play_view);

        RelativeLayout.LayoutParams platViewParams = ( RelativeLayout.LayoutParams ) mLandscapeControllerVideoPlayView.getLayoutParams( );
        // Portrait player height is 420/720 of the screen width, e.g. a 1080 px wide screen gives
        // 630 px.
        platViewParams.height = ( int ) ( ScreenUtils.getScreenWidth( ) * 420f / 720f );
        mLandscapeControllerVideoPlayView.setLayoutParams( platViewParams );

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_recommend_more);
        mLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new ClassifyListAdapter(mContext, videoList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnVideoItemClickListener(this);
        // Fires onRefreshBegin, which loads the first page; the adapter is already attached, so
        // the results have somewhere to go.
        mPullFrameLayout.autoRefresh();

        mRecyclerView.addOnScrollListener( new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled( RecyclerView recyclerView, int dx, int dy ) {
                mRecyclerViewScrollPosition += dy;

                if ( null != ( mAdapter ) ) {
                    // A value of -1 means nothing is playing (resetVideoPlay sets it), so only a
                    // playing row needs tracking.
                    int playPosition = mAdapter.getVideoPlayPosition( );
                    if ( playPosition >= 0 ) {
                        // 刷新播放控件坐标
                        refreshPlayViewPosition( );

                        //重置已经不可见的播放状态
                        if ( playPosition < mLinearLayoutManager.findFirstVisibleItemPosition( ) - 1 || playPosition > mLinearLayoutManager.findLastVisibleItemPosition( ) ) {

                            // 重置视频播放
                            resetVideoPlay( );
                        }
                    }
                }
            }
        } );

        mPullFrameLayout.setOnPullListener( new PtrFrameLayout.OnPullListener() {
            @Override
            public void onPull( int moveY ) {
                // Same logic as the scroll listener, because pulling the header shifts the list
                // contents and the overlaid player has to follow them.
                if ( null != ( mAdapter ) ) {
                    int playPosition = mAdapter.getVideoPlayPosition( );
                    if ( playPosition >= 0 ) {
                        // 刷新播放控件坐标
                        refreshPlayViewPosition( );

                        //重置已经不可见的播放状态
                        if ( playPosition < mLinearLayoutManager.findFirstVisibleItemPosition( ) - 1 || playPosition > mLinearLayoutManager.findLastVisibleItemPosition( ) ) {

                            // 重置视频播放
                            resetVideoPlay( );
                        }
                    }
                }
            }
        } );
    }

    private void notifyDataChanged( ) {

        // Redraws every row, since a refresh can replace the whole list.
        mAdapter.notifyDataSetChanged( );
    }

    private void initPullWeight(){
        mPullFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.my_pullable_view);
        // Sideways drags are not taken as pulls, so horizontal gestures inside rows are left
        // alone.
        mPullFrameLayout.disableWhenHorizontalMove( true );

        mPullFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Restarts paging from the first item and stops any playback, because the rows the
                // player was tied to are about to be replaced.
                start = 0;
                mPresenter.getRecVideoList(4, start, limit);
                resetVideoPlay();
            }
        });

        mPullFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Uses the current start, which the last successful load moved past the items
                // already shown.
                mPresenter.getRecVideoList(4, start, limit);
            }
        });
    }

    @Override
    public void onGetVideoListSuccess(List<HomeRankingDetailBean> list) {
        // Moves the offset forward by a full limit whatever the returned size, then replaces the
        // list contents with the new page.
        start += limit;
        mPullFrameLayout.refreshComplete();
        videoList.clear();
        videoList.addAll(list);
        notifyDataChanged( );
    }

    @Override
    public void onGetVideoListMoreSuccess(List<HomeRankingDetailBean> list) {
        start += limit;
        // An empty page passes false to the frame; start still grows by limit even for an empty or
        // short page.
        mPullFrameLayout.loadMoreComplete(list.size() > 0);
        videoList.addAll(list);
        notifyDataChanged( );
    }

    @Override
    public void onGetVideoListFailed(int code, String msg) {
        // Only ends the refresh indicator; the list and start are left as they were, so a retry
        // asks for the same page.
        mPullFrameLayout.refreshComplete();
    }

    @Override
    public void onGetVideoListMoreFailed(int code, String msg) {
        mPullFrameLayout.loadMoreComplete(false);
    }


    @Override
    public void onPraiseSuccess(int position) {
        // position is the adapter index passed to the presenter in onPraiseClick; the model is
        // updated and only that row is redrawn.
        mAdapter.getPositionData(position).setLike(true);
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onPraiseFailed(int errorCode, String msg) {
        ToastTool.showShort(mContext, msg);
    }

    @Override
    public void onCollectSuccess(int position, boolean isToCollect) {
        // isToCollect echoes the requested state, the inverse of the flag read in onCollectClick.
        mAdapter.getPositionData(position).setCollect(isToCollect);
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onCollectFailed(int errorCode, String msg) {
        ToastTool.showShort(mContext, msg);
    }

    @Override
    public void onBackPressed( ) {

        // In landscape, back returns to portrait instead of leaving the screen.
        if ( !isPortScreen ) {

            toggleScreen( );
        } else {

            super.onBackPressed( );
        }
    }

    /**
     * 刷新播放view位置
     */
    private void refreshPlayViewPosition( ) {
        // Skipped in landscape, where the player fills the screen and has no margin to set.
        if ( null != ( currentVideoHolder ) && isPortScreen ) {
            int[ ] position = new int[ 2 ];
            // Converts the cover's on-screen y into a top margin inside the parent by subtracting
            // ScreenUtils.getScreenStateTabHeight and 50 dp, e.g. y 400, a value of 60 and 150 px
            // give a margin of 190.
            currentVideoHolder.imgCover.getLocationOnScreen( position );
            RelativeLayout.LayoutParams playViewParams = ( RelativeLayout.LayoutParams ) mLandscapeControllerVideoPlayView.getLayoutParams( );
            playViewParams.topMargin = position[ 1 ] - ScreenUtils.getScreenStateTabHeight(this) - DensityUtils.dp2px(50);
            mLandscapeControllerVideoPlayView.setLayoutParams( playViewParams );
        }
    }

    /**
     * 设置竖屏比例
     */
    private void initPortLayoutParams( ) {
        if ( null != ( currentVideoHolder ) ) {
            RelativeLayout.LayoutParams platViewParams = ( RelativeLayout.LayoutParams ) mLandscapeControllerVideoPlayView.getLayoutParams( );
            // Restores the portrait height after landscape set it to MATCH_PARENT.
            platViewParams.height = ( int ) ( ScreenUtils.getScreenWidth( ) * 420f / 720f );
            mLandscapeControllerVideoPlayView.setLayoutParams( platViewParams );
            // The margin has to be worked out again, because landscape set all margins to zero.
            refreshPlayViewPosition( );// 刷新坐标位置
        }
    }

    /**
     * 设置横屏比例
     */
    private void initLandLayoutParams( ) {
        if ( null != ( currentVideoHolder ) ) {
            RelativeLayout.LayoutParams playViewParams = ( RelativeLayout.LayoutParams ) mLandscapeControllerVideoPlayView.getLayoutParams( );
            playViewParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            playViewParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            // Clears the top margin so the player starts at the top edge and covers the whole
            // window.
            playViewParams.setMargins( 0, 0, 0, 0 );
            mLandscapeControllerVideoPlayView.setLayoutParams( playViewParams );
        }
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig ) {
        super.onConfigurationChanged( newConfig );

        if ( this.getResources( ).getConfiguration( ).orientation == Configuration.ORIENTATION_LANDSCAPE ) {

            mWindow.addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN ); //去除状态栏
            mWindow.addFlags( WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING );
            isPortScreen = false;
            initLandLayoutParams( );
        } else {

            mWindow.clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
            mWindow.clearFlags( WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING );
            // The refreshPlayViewPosition call inside this only moves the player if isPortScreen
            // is already true; toggleScreen sets it to true before it requests portrait.
            initPortLayoutParams( );
            isPortScreen = true;
        }

        // Passes the new orientation on to the player view.
        mLandscapeControllerVideoPlayView.changeScreenLayoutParams( isPortScreen );// 隐藏和显示控制view
    }

    /**
     * 切换屏幕方向
     */
    public void toggleScreen( ) {
        // The flag is flipped before the orientation request, so onBackPressed and onStop see the
        // target state at once.
        if ( isPortScreen ) {

            hideOrShowHead(true);
            isPortScreen = false;
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
        } else {

            hideOrShowHead(false);
            isPortScreen = true;
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        }
    }

    /**
     * 重置视频播放
     */
    public void resetVideoPlay( ) {
        if ( null != ( mAdapter ) ) {

            // Setting -1 tells the scroll and pull listeners that no row is playing.
            mAdapter.setVideoPlayPosition( -1 );

            if ( null != ( currentVideoHolder ) ) {
                // Shows the last row's cover and pause icon again; currentVideoHolder itself is
                // not cleared.
                currentVideoHolder.imgCover.setVisibility( View.VISIBLE );
                currentVideoHolder.imgPause.setVisibility( View.VISIBLE );
            }

            // Stops the player and hides it until the next item click.
            mLandscapeControllerVideoPlayView.reset( );
            mLandscapeControllerVideoPlayView.setVisibility( View.GONE );
        }
    }

    @Override
    public void onVideoItemClick(ClassifyListAdapter.VideoViewHolder holder, HomeRankingDetailBean homeRankingDetailBean, int position) {
        // Video clicks are ignored in landscape.
        if ( isPortScreen ) {
            if ( null != currentVideoHolder) {
                // Shows the cover of the row that was playing before, since only one row can host
                // the player at a time.
                currentVideoHolder.imgCover.setVisibility( View.VISIBLE );
                currentVideoHolder.imgPause.setVisibility( View.VISIBLE );
            }

            mLandscapeControllerVideoPlayView.setVisibility( View.VISIBLE );

            mLandscapeControllerVideoPlayView.setPlayViewParentListener( mLandscapeControllerPlayViewListener );

            mLandscapeControllerVideoPlayView.setVideoPath( homeRankingDetailBean.getVideoUrl() );
            currentVideoHolder = holder;
            // Hides this row's cover and pause icon so the overlaid player is what shows there.
            currentVideoHolder.imgCover.setVisibility( View.GONE );
            currentVideoHolder.imgPause.setVisibility( View.GONE );
            // Needs currentVideoHolder set first, because it reads that holder's cover position.
            refreshPlayViewPosition( );// 刷新坐标位置
            // Recorded so the scroll and pull listeners can tell when this row leaves view.
            mAdapter.setVideoPlayPosition( position );

            mLandscapeControllerVideoPlayView.setVideoTitle( homeRankingDetailBean.getName( ) );
        }
    }

    @Override
    public void onCollectClick(HomeRankingDetailBean homeRankingDetailBean, int position) {
        // Logged-out users are sent to the login screen instead; onLoginSuccess reloads the list
        // when a LoginSuccessEvent arrives.
        if(!BaseMainApp.getInstance().isLogin) {
            startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            // Asks for the opposite of the current collect state, which onCollectSuccess then
            // stores.
            mPresenter.collectVideo(position, !homeRankingDetailBean.isCollect(), homeRankingDetailBean.getVideoId());
        }
    }

    @Override
    public void onPraiseClick(HomeRankingDetailBean homeRankingDetailBean, int position) {
        if(!BaseMainApp.getInstance().isLogin) {
            startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            mPresenter.praiseVideo(position, homeRankingDetailBean.getVideoId());
        }
    }

    @Override
    public void onItemClick(HomeRankingDetailBean homeRankingDetailBean, int position) {
        ActivityUtils.startVideoDetailsActivity(mContext, homeRankingDetailBean.getVideoId());
    }

    @Override
    public void onShareClick(HomeRankingDetailBean homeRankingDetailBean, int position) {

    }

    /**
     * Connects the player's controls to this activity: the full-screen button toggles orientation,
     * and the landscape back button goes through onBackPressed.
     */
    LandscapeControllerPlayViewListener mLandscapeControllerPlayViewListener = new LandscapeControllerPlayViewListener( ) {

        @Override
        public void onShown( ) {
        }

        @Override
        public void onHidden( ) {
        }

        @Override
        public void onFullSrceenBtnClick( View vew ) {
            toggleScreen( );
        }

        @Override
        public void onLandBackBtnClick( View v ) {
            onBackPressed( );
        }

        @Override
        public void playStatusChange( PlayViewParentController.PlayStatusType playStatusType ) {
            switch ( playStatusType ) {
                case START:

                    break;
            }
        }

        @Override
        public void playProgress( int currentPosition, int duration ) {
        }

        @Override
        public void playFail( String errorStr ) {
        }

        @Override
        public void onSeekUp( int currentPosition, int duration ) {
        }
    };

    @Override
    public void onStop( ) {
        super.onStop( );
        // Playback is stopped whenever the activity is no longer visible, and a landscape session
        // is turned back to portrait.
        resetVideoPlay( );

        if(!isPortScreen) {
            toggleScreen();
        }
    }
    
    @Override
    protected void onDestroy( ) {
        super.onDestroy( );

        // Matches the registration made in initView.
        EventBus.getDefault( ).unregister( this );
    }

    @Subscribe
    public void onLoginSuccess( LoginSuccessEvent loginSuccessEvent ) {

        // Runs onRefreshBegin, reloading the list from the first page.
        mPullFrameLayout.autoRefresh( );
    }
}
