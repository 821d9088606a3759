/*
 * Shows one musician's home page: a header with avatar, signature and follow button above a paged
 * list of that musician's tracks. The target id and the isRanking flag come from the launching
 * Intent and go with every presenter request. The presenter reports back through
 * getMusicianDetailDataFinish, the list callbacks, the follow callbacks and loadMusicianDataError.
 * mUserInfo holds the last bound user, and both the follow button and the follow callbacks read
 * and update it. Following or unfollowing posts a FollowUserEvent, and each track's more button
 * opens a share dialog that also offers collect, copy-link and report actions.
 */
package com.melreto.social.main.rapspecialist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.home.plaza.adapter.HomePlazaDetailRecyclerHeaderWrapper;
import com.melreto.social.main.rapspecialist.adapter.RapSpecialistMusicianHomeAdapter;
import com.melreto.social.main.rapspecialist.bean.FollowUserEvent;
import com.melreto.social.main.rapspecialist.bean.MusicPlayBean;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistMusicianDetailBean;
import com.melreto.social.main.rapspecialist.manager.MusicPlayManager;
import com.melreto.social.main.rapspecialist.manager.RapSpecialistManager;
import com.melreto.social.main.rapspecialist.presenter.RapSpecialistMusicianHomePresenter;
import com.melreto.social.main.rapspecialist.views.IRapSpecialistMusicianHomeView;
import com.melreto.social.main.tidalpat.view.TidalPatActionDialog;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.H5Util;
import com.melreto.social.utils.ToastTool;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Describe: 说唱达人  达人主页 作者主页
 */

public class RapSpecialistMusicianHomeActivity extends BaseActivityEx implements IRapSpecialistMusicianHomeView{

    private PtrFrameLayout mFrameLayout ;
    private View mHeaderView;
    private RapSpecialistMusicianHomeAdapter mAdapter;
    private RecyclerAdapterWithHF withHF;

    private int mTargetId;
    private boolean isRanking;//判断是不是从排行榜页面跳转进入的 用以区分接口

    private int mRecyclerViewScrollPosition;
    private RapSpecialistMusicianHomePresenter mPresenter;

    private RapSpecialistMusicianDetailBean.UserInfoBean mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rap_specialist_musician_home);

        mTargetId = getIntent().getIntExtra("mTargetId",0);
         // The default is the field's initial value, false, so a launch without the extra takes
         // the non-ranking path.
         isRanking = getIntent().getBooleanExtra("isRanking",isRanking);

        // This must run after mTargetId and isRanking are read, because it passes isRanking to the
        // adapter and autoRefresh immediately requests data with both values.
        initRecyclerView();

        findViewById(R.id.rap_specialist_musician_home_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void initRecyclerView() {
        final View titleLayout = findViewById(R.id.rap_specialist_musician_home_title_layout);
        mFrameLayout = (PtrFrameLayout)findViewById(R.id.rap_specialist_musician_home_pull_view);
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.rap_specialist_musician_home_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        // The header is inflated against the RecyclerView to get matching layout params, but it is
        // not attached here; the header wrapper adds it as the first row.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_rap_specialist_musician_home_head, recyclerView, false);
        mAdapter = new RapSpecialistMusicianHomeAdapter();
        mAdapter.setRanking(isRanking);
        // The listener field is initialised along with the instance, before onCreate runs, so it
        // is not null here.
        mAdapter.setOnMusicianHomeItemClickListener(mOnClickItemListener);
        HomePlazaDetailRecyclerHeaderWrapper headerWrapper = new HomePlazaDetailRecyclerHeaderWrapper(mAdapter);
        headerWrapper.addHeaderView(mHeaderView);
        // The adapters nest as mAdapter inside the header wrapper inside withHF, which is why data
        // changes below are announced on withHF.
        withHF = new RecyclerAdapterWithHF(headerWrapper);
        recyclerView.setAdapter(withHF);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The field is the running sum of vertical deltas, that is, how far the list has
                // scrolled down from the top.
                mRecyclerViewScrollPosition += dy;

                // The fade range is header height minus title height. With a 600 px header and a
                // 100 px title, scrolling 250 px gives the back background alpha 0.5 and the title
                // alpha 0.5. At 0 px the background is opaque and the title is invisible.
                findViewById(R.id.rap_specialist_musician_home_back_background_view).setAlpha(1 - mRecyclerViewScrollPosition / ((float) mHeaderView.getHeight()  - titleLayout.getHeight()));
                titleLayout.setAlpha(mRecyclerViewScrollPosition / ((float) mHeaderView.getHeight() - titleLayout.getHeight()));

            }
        });

        mFrameLayout.setLoadMoreEnable(true);
        mFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                mFrameLayout.setLoadMoreEnable(true);
                // This re-enables load-more that a short first page may have turned off, then asks
                // for the first 20 tracks.
                mPresenter.getMusicianHomeData(isRanking,mTargetId,0,20);

            }
        });

        mFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {

                // The offset is the track adapter's count, not withHF's, so the header row is not
                // counted.
                mPresenter.getMusicianHomeData(isRanking,mTargetId,mAdapter.getItemCount(),20);
            }
        });

        mFrameLayout.autoRefresh();
    }

    /**
     * Binds the header from userInfo and keeps it in mUserInfo. It runs for the first detail load
     * and again after each follow change, so the click listener is reattached each time and reads
     * the current mUserInfo.
     */
    public void refresHeadData(final RapSpecialistMusicianDetailBean.UserInfoBean userInfo) {

        mUserInfo = userInfo;

        ImageView headImg = (ImageView)mHeaderView.findViewById(R.id.layout_rap_specialist_musician_home_head_img);
        TextView description =(TextView) mHeaderView.findViewById(R.id.layout_rap_specialist_musician_home_head_txt);
        final TextView follow = (TextView)mHeaderView.findViewById(R.id.layout_rap_specialist_musician_home_head_follow_txt);

        GlideImgManager.loadImage(this,mUserInfo.getAvatar(),headImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));

        description.setText(mUserInfo.getSignature());
        // Text and background both follow isIsFollow, so flipping it and calling this method again
        // redraws the button.
        follow.setText(mUserInfo.isIsFollow() ? R.string.video_details_concern_already : R.string.home_concern_add);
        follow.setBackgroundResource(mUserInfo.isIsFollow() ? R.drawable.bg_few_transparency_round_20 : R.drawable.bg_white_round_stroke_20);
        // The button is hidden on the viewer's own page. The id is turned into a string to compare
        // with the app's uid; for example, id 42 matches uid "42".
        follow.setVisibility(String.valueOf(userInfo.getId()).equals(BaseMainApp.getInstance().uid) ? View.GONE : View.VISIBLE);

        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in goes through checkLoginActivity and no request is
                // sent. Otherwise the presenter is asked for the opposite of the current follow
                // state.
                if (ActivityUtils.checkLoginActivity(RapSpecialistMusicianHomeActivity.this) == true){
                    mPresenter.followUser(mUserInfo.getId(),!mUserInfo.isIsFollow());
                }
            }
        });

        ((TextView) findViewById(R.id.rap_specialist_musician_home_title_txt)).setText(this.mUserInfo.getNickname());

    }


    @Override
    protected BasePresenter getPresenter() {
       if(mPresenter == null){
           mPresenter = new RapSpecialistMusicianHomePresenter();
       }
        return mPresenter;
    }


    @Override
    public void getMusicianDetailDataFinish(RapSpecialistMusicianDetailBean.UserInfoBean userInfoBean) {
        refresHeadData(userInfoBean);
    }

    @Override
    public void loadMusicianListFinish(ArrayList<MusicPlayBean> dataList) {

        if(mFrameLayout != null){
            mFrameLayout.refreshComplete();
            // A first page under 10 tracks turns load-more off; exactly 10 leaves it on.
            if(dataList.size() < 10){
                mFrameLayout.setLoadMoreEnable(false);
            }
        }

        mAdapter.setData(dataList);
        withHF.notifyDataSetChanged();
    }

    @Override
    public void loadMusicianMoreListFinish(ArrayList<MusicPlayBean> dataList) {

        if(mFrameLayout != null){
            // Later pages use a different test: load-more continues only above 10, so a page of
            // exactly 10 stops it.
            mFrameLayout.loadMoreComplete(dataList.size() > 10);
        }
        mAdapter.addData(dataList);
        withHF.notifyDataSetChanged();
    }

    @Override
    public void loadMusicianDataError(String errorMessage) {
        if(mFrameLayout != null){
            mFrameLayout.refreshComplete();
            // Both spinners end because either request may have failed, and load-more stays
            // enabled for a retry.
            mFrameLayout.loadMoreComplete(true);
        }
        ToastTool.showShort(AppUtil.getApplicationContext(),errorMessage);
    }

    @Override
    public void followUserFinish(int userId) {
        // mUserInfo is set before this can run, because the follow button only gets its listener
        // inside refresHeadData. An id for another user leaves the header alone.
        if(userId == mUserInfo.getId()){
            mUserInfo.setIsFollow(true);
            refresHeadData(mUserInfo);
        }

        // The event is posted even when the id differs from the header user, so subscribers such
        // as the musician list can update their rows.
        FollowUserEvent followUserEvent = new FollowUserEvent();
        followUserEvent.setUid(userId);
        followUserEvent.setFollow(true);
        EventBus.getDefault().post(followUserEvent);
    }

    @Override
    public void followUserError(String errorMessage) {
        ToastTool.showShort(AppUtil.getApplicationContext(),errorMessage);
    }

    @Override
    public void unFollowUserFinish(int userId) {
        if(userId == mUserInfo.getId()){
            mUserInfo.setIsFollow(false);
            refresHeadData(mUserInfo);
        }
        FollowUserEvent followUserEvent = new FollowUserEvent();
        followUserEvent.setUid(userId);
        followUserEvent.setFollow(false);
        EventBus.getDefault().post(followUserEvent);
    }

    @Override
    public void unFollowUserError(String errorMessage) {
        ToastTool.showShort(AppUtil.getApplicationContext(),errorMessage);
    }



    //点击事件监听器
    private RapSpecialistMusicianHomeAdapter.OnMusicianHomeItemClickListener mOnClickItemListener = new RapSpecialistMusicianHomeAdapter.OnMusicianHomeItemClickListener() {
        // The player receives the whole track list plus the clicked item's position, found with
        // indexOf.
        @Override
        public void onClickItem(ArrayList<MusicPlayBean> dataList, MusicPlayBean clickItem) {

            //进入播放器界面
            MusicPlayManager.getInstance().startMusicPlayActivity(RapSpecialistMusicianHomeActivity.this,dataList,dataList.indexOf(clickItem));
        }

        @Override
        public void onClickItemMore(final MusicPlayBean musicPlayBean) {

            // The share link is H5Util's URL for 26 followed by the media id. copyLink builds the
            // same link.
            TidalPatActionDialog.build(mContext,TidalPatActionDialog.CommonShareInfo.create()
                    .mediaId(musicPlayBean.getMediaId())
                    .content(AppUtil.getString(R.string.rap_specialist_share_content))
                    .objectType(1)
                    .title(musicPlayBean.getName())
                    .imgUrl(musicPlayBean.getCover())
                    .listener(new TidalPatActionDialog.ShareListener() {
                        @Override
                        public void shareSuccess() {
                            // runOnUiThread makes the toast and event report run on the main
                            // thread, whichever thread calls shareSuccess.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastTool.showShort(mContext,"分享成功");
                                    EventReport.reportEvent("subject.subjectList.detail.share", String.valueOf(musicPlayBean.getMediaId()));
                                }
                            });
                        }

                        @Override
                        public void shareCancel() {

                        }

                        @Override
                        public void shareFail() {

                        }
                    }).targetUrl(H5Util.getInstance().getUrl(26) + musicPlayBean.getMediaId()),new TidalPatActionDialog.MoreAction() {

                // Collect, copy-link and report are offered for every track.
                @Override
                public boolean showCollect() {
                    return true;
                }

                @Override
                public boolean showCopyLink() {
                    return true;
                }

                @Override
                public boolean showReport() {
                    return true;
                }

                @Override
                public boolean isCollect() {
                    return musicPlayBean.isIsFav();
                }

                @Override
                public void copyLink() {

                    // The copied text is the track name followed directly by the link with no
                    // separator, for example "Song" and then the URL ending in the media id.
                    copy(musicPlayBean.getName() + H5Util.getInstance().getUrl(26) + musicPlayBean.getMediaId());
                }

                @Override
                public void report() {
                    // Files a complaint against the media id; the toasts report only success or
                    // failure.
                    HomeAPIManager.getInstance().doComplain(musicPlayBean.getMediaId(), 2, new HomeCallBack() {
                        @Override
                        public void finish(Object object) {
                            ToastTool.showShort(AppUtil.getApplicationContext(), R.string.lbs_action_complain_success);
                        }

                        @Override
                        public void error(String errorMessage) {
                            ToastTool.showShort(AppUtil.getApplicationContext(), R.string.lbs_action_complain_fail);
                        }
                    });
                }

                // isCollect is the state before the tap, and the request sends its opposite. On
                // success isFav is flipped so the next isCollect() reflects the new state, and the
                // toast shows the cancel message when the track was collected before.
                @Override
                public void collect(final boolean isCollect) {

                    if (ActivityUtils.checkLoginActivity(RapSpecialistMusicianHomeActivity.this) == true){
                        RapSpecialistManager.getInstance().commitCollect(!isCollect, musicPlayBean.getMediaId(), 1, new PostUI<String>() {
                            @Override
                            public void onSucceed(HttpResponseData<String> result) {
                                ToastTool.showShort(AppUtil.getApplicationContext(), isCollect ? R.string.home_play_collect_cancel_success : R.string.home_play_collect_success);
                                musicPlayBean.setIsFav(!isCollect);

                            }

                            @Override
                            public void onFailed(int errorCode, String errorMessage) {
                                // On failure isFav keeps its old value.
                                ToastTool.showShort(AppUtil.getApplicationContext(), isCollect ? R.string.home_play_collect_cancel_fail : R.string.home_play_collect_fail);
                            }
                        });
                    }
                }
            });

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so share flows started from the dialog can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
