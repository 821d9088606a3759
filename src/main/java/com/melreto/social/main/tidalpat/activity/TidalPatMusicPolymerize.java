/*
 * Shows one music track's page: a header with the track's cover, a blurred copy of it and the
 * singer, a three-column grid of MusicPlayBean entries, and a bottom action that downloads the
 * track and opens the recording studio. The music id comes from a protocol route or an intent
 * extra. initDatas sets up the grid, dividers and paging, then asks the presenter for the first
 * page, and onNewIntent repeats that request for a new id. The presenter answers through
 * onMusicInfoSuccess for the first page and onLoadMoreSuccess for later pages. Both fill
 * songInfoList, which the grid adapter reads and the tap handler gives to the player, while
 * shouldLoadMore and shouldBlur gate paging and the background blur between these callbacks.
 */
package com.melreto.social.main.tidalpat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseMvpTempleteActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.bean.RapMusicInfo;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.customview.dividers.Divider;
import com.melreto.social.customview.dividers.DividerItemDecoration;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.rapspecialist.bean.MusicPlayBean;
import com.melreto.social.main.rapspecialist.manager.MusicPlayManager;
import com.melreto.social.main.tidalpat.bean.SearchMusicResultBean;
import com.melreto.social.main.tidalpat.presenter.TidalPatMusicPresenter;
import com.melreto.social.main.tidalpat.util.DownloadFailedDialog;
import com.melreto.social.main.tidalpat.util.MusicDownloadTask;
import com.melreto.social.main.tidalpat.view.BottomActionView;
import com.melreto.social.main.tidalpat.view.BottomViewHelper;
import com.melreto.social.main.tidalpat.view.ITidalPatMusicView;
import com.melreto.social.main.tidalpat.view.TidalPatActionDialog;
import com.melreto.social.main.user.manager.WrapperGridLayoutManager;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.H5Util;
import com.melreto.social.utils.WeakHandler;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.qiujuer.genius.blur.StackBlur;

public class TidalPatMusicPolymerize extends BaseMvpTempleteActivity implements ITidalPatMusicView {


    /**
     * Intent extra key for the music id. When the extra is absent the id reads back as -1, and
     * initDatas then sends no request.
     */
    public static final String MUSIC_ID_KEY = "musicIdKey";
    private int musicId = -1;

    /**
     * Puts the id under MUSIC_ID_KEY. initDatas reads it back unless the activity was opened
     * through a protocol route, which takes precedence.
     */
    public static void startActivity(Context context, int musicId){
        Intent intent = new Intent(context, TidalPatMusicPolymerize.class);
        intent.putExtra(MUSIC_ID_KEY, musicId);
        context.startActivity(intent);
    }

    @InjectView(id = R.id.app_bar)
    private AppBarLayout appBarLayout;

    @InjectView(id = R.id.toolbar)
    private Toolbar mToolbar;

    @InjectView(id = R.id.toolbar_layout)
    private CollapsingToolbarLayout mCollapsLayout;

    @InjectView(id = R.id.ptr_layout)
    private PtrClassicFrameLayout ptrLayout;

    @InjectView(id = R.id.rv_musics)
    private RecyclerView rvMusic;

    /**
     * Latest first-page info from the presenter. It is null until the first success, and obatain
     * and share return early while it or its basic info is null.
     */
    private RapMusicInfo mInfo;

    @InjectView(id = R.id.iv_music_cover)
    private ImageView ivMusicCover;

    @InjectView(id = R.id.iv_blur_cover)
    private ImageView ivBlurCover;

    @InjectView(id = R.id.tv_music_singer)
    private TextView tvMusicSinger;

    @InjectView(id = R.id.tv_music_nm)
    private TextView tvMusicNm;

    @InjectView(id = R.id.iv_music_share)
    private ImageView ivMusicShare;

    @InjectView(id = R.id.iv_music_back)
    private ImageView ivMusicBack;

    @InjectView(id = R.id.action_view)
    private BottomActionView mActionView;

    private DownloadFailedDialog downloadFailedDialog;
    /**
     * Holds the current download so that onDownToPlayOrJump can pause it before starting a
     * replacement.
     */
    private MusicDownloadTask downloadTask;

    /**
     * Wraps RapMusicAdapter with header and footer rows; the span lookup in initDatas reads its
     * head, foot and total counts.
     */
    private RecyclerAdapterWithHF mAdapter;

    /**
     * The same list object is handed to RapMusicAdapter, so clearing or appending here and then
     * calling refresh is enough to update the grid.
     */
    private ArrayList<MusicPlayBean> songInfoList = new ArrayList<>();

    private TidalPatMusicPresenter mPresenter;
    /**
     * True only when the last page came back full, with PAGE_SIZE items. The load-more listener
     * sends no request while it is false.
     */
    private boolean shouldLoadMore = false;
    /**
     * Set to true before a new cover is blurred. It is cleared on the main thread once the blurred
     * bitmap is shown, and blur returns at once while it is false.
     */
    private boolean shouldBlur = false;
    /**
     * A single-thread executor, so blur jobs run one at a time off the main thread; its results go
     * back through mHandler.
     */
    private ExecutorService mBlurService;
    private WeakHandler mHandler;

    /**
     * A page shorter than this counts as the last one. For example, 24 items keep paging on, while
     * 10 items stop it.
     */
    private final int PAGE_SIZE = 24;

    @Override
    protected BasePresenter getPresenter() {
        // Created on the first call and reused afterwards, so the returned presenter and
        // mPresenter are the same object.
        if (mPresenter == null){
            mPresenter = new TidalPatMusicPresenter();
        }
        return mPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tidal_pat_music_poly;
    }

    @Override
    public void initViews() {
        hideTitle();
        initCollaps();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugTool.warn("xxx", "onDestroy...");
    }

    @Override
    public void initEvents() {
        ivMusicBack.setOnClickListener(this);
        ivMusicShare.setOnClickListener(this);
        // The bottom action needs a login, reports the event, builds a bean from the loaded info
        // and starts the download.
        mActionView.setAction(new BottomActionView.Action() {
            @Override
            public void task() {
                // When the user is not logged in, verifyLogin has already opened the login screen
                // and nothing else happens.
                if (!verifyLogin()) return;
                EventReport.reportEvent("show.play.music.polymerization.record", String.valueOf(musicId));
                SearchMusicResultBean result = obatain();
                // Null until the first page's info has arrived, so taps made before then are
                // ignored.
                if (result == null) return;
                onDownToPlayOrJump(true, result);
            }
        });
    }

    /**
     * Reads the app's login flag, opens LoginActivity when the flag is false, and returns the flag
     * unchanged.
     */
    private boolean verifyLogin(){
        boolean isLogin = BaseMainApp.getInstance().isLogin;
        if (!isLogin){
            startActivity(new Intent(this, LoginActivity.class));
        }
        return isLogin;
    }


    /**
     * The title starts empty and initBasic later sets it to the track name. It is centred and
     * white in both states, with a 165dp top margin when expanded.
     */
    private void initCollaps(){
        setSupportActionBar(mToolbar);
        mCollapsLayout.setTitle("");
        mCollapsLayout.setExpandedTitleGravity(Gravity.CENTER_HORIZONTAL);
        mCollapsLayout.setExpandedTitleTextAppearance(R.style.my_title_appearance);
        mCollapsLayout.setExpandedTitleMarginTop(DensityUtils.dp2px(mContext, 165));
        mCollapsLayout.setExpandedTitleColor(getResources().getColor(R.color.color_white));

        mCollapsLayout.setCollapsedTitleGravity(Gravity.CENTER);
        mCollapsLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.color_white));
        mCollapsLayout.setCollapsedTitleTextAppearance(R.style.my_title_appearance_collaps);

    }

    /**
     * Copies url, name, author, cover and id from mInfo's basic info into a new bean, or returns
     * null when that info is missing.
     */
    private SearchMusicResultBean obatain() {
        SearchMusicResultBean result = null;
        if (mInfo == null || mInfo.getMusicInfo() == null) return result;
        RapMusicInfo.RapMusicBaicInfo baicInfo = mInfo.getMusicInfo();
        result = new SearchMusicResultBean();
        result.setUrl(baicInfo.getUrl());
        result.setName(baicInfo.getName());
        result.setAuthor(baicInfo.getAuthor());
        result.setCover(baicInfo.getCover());
        result.setMusicId(baicInfo.getMusicId());
        return result;
    }


    @Override
    public void initDatas() {
        if (isProtocol()){
            musicId = getProtocolId();
        }else {
            musicId = getIntent().getIntExtra(MUSIC_ID_KEY, -1);
        }
        // Both are created here and used by blur, so blur must not run before initDatas.
        mBlurService = Executors.newSingleThreadExecutor();
        mHandler = new WeakHandler();
        mAdapter = new RecyclerAdapterWithHF(new RapMusicAdapter(mContext,songInfoList, R.layout.item_tidal_pat_music));
        WrapperGridLayoutManager layoutManager = new WrapperGridLayoutManager(mContext, 3);
        // Header and footer rows span all 3 columns, and every other row takes 1. For example,
        // with 1 header, 0 footers and 25 items in total, position 0 gets 3 and positions 1 to 24
        // get 1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int headSize = mAdapter.getHeadSize();
                int footSize = mAdapter.getFootSize();
                int total = mAdapter.getItemCount();
                return (position < headSize || position >= total - footSize)? 3 : 1;
            }
        });
        rvMusic.setLayoutManager(layoutManager);
        rvMusic.setAdapter(mAdapter);
        DividerItemDecoration decoration = new DividerItemDecoration();
        // Every position gets the same 0.5dp white divider, both vertically and horizontally.
        decoration.setDividerLookup(new DividerItemDecoration.DividerLookup() {
            @Override
            public Divider getVerticalDivider(int position) {
                return new Divider.Builder().color(mContext.getResources()
                        .getColor(R.color.white))
                        .size(DensityUtils.dp2px(BaseApplication.m_appContext, 0.5f))
                        .build();
            }

            @Override
            public Divider getHorizontalDivider(int position) {
                return new Divider.Builder().color(mContext.getResources()
                        .getColor(R.color.white))
                        .size(DensityUtils.dp2px(BaseApplication.m_appContext, 0.5f))
                        .build();
            }
        });
        rvMusic.addItemDecoration(decoration);

        ptrLayout.setCanScroll(false);
        // The refresh handler is empty, so pulling down loads nothing; paging happens only through
        // load-more.
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }
        });

        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (shouldLoadMore){
                    // The offset is the current list size. After one full page of 24, the next
                    // request asks for offset 24 and size 24, and passes true where the first
                    // request passes false.
                    mPresenter.getMusicInfo(musicId, songInfoList.size(), PAGE_SIZE, true);
                }
            }
        });

        ptrLayout.disableWhenHorizontalMove(true);

        // Without an id no request is sent, and the grid and header stay empty.
        if (musicId!=-1) {
            mPresenter.getMusicInfo(musicId,0, PAGE_SIZE,false);
        }

    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_music_back:
                // Unbinds the shared bottom-view helper before the activity finishes.
                BottomViewHelper.getInstance().unBind();
                finish();
                break;
            case R.id.iv_music_share:
                share();
                break;
            default:

                break;
        }
    }



    /**
     * Needs loaded info to run. The share title is formatted with the track name and uses the
     * cover image, and the target URL comes from H5Util with 37 and the music id. copyLink copies
     * that same URL.
     */
    private void share() {
        if (mInfo  == null || mInfo.getMusicInfo() == null) return;
        RapMusicInfo.RapMusicBaicInfo info = mInfo.getMusicInfo();
        EventReport.reportEvent("show.play.music.polymerization.share", String.valueOf(musicId));
        TidalPatActionDialog.build(mContext,
                    TidalPatActionDialog.CommonShareInfo.create()
                            .content(getString(R.string.tidal_pat_music_share_flag))
                            .title(String.format(getString(R.string.tidal_pat_music_share_title_format), info.getName()))
                            .imgUrl(info.getCover())
                            .targetUrl(H5Util.getInstance()
                                    .getUrl(37, String.valueOf(musicId))),
                    new TidalPatActionDialog.MoreAction() {
                        @Override
                        public void copyLink() {
                            copy(H5Util.getInstance()
                                    .getUrl(37, String.valueOf(musicId)));
                        }

                        @Override
                        public boolean showCopyLink() {
                            return true;
                        }
                    });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to UMShareAPI first, so that share callbacks receive it, and only then
        // to the base class.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent, not the original one.
        setIntent(intent);
        if (isProtocol(intent)){
            musicId = getProtocolId(intent);
        }else {
            musicId = intent.getIntExtra(MUSIC_ID_KEY, -1);
        }
        // Stops load-more requests until the new first page arrives, so the old track's offsets
        // are not reused. shouldBlur is set so that the new cover gets blurred.
        shouldLoadMore = false;
        shouldBlur = true;
        mPresenter.getMusicInfo(musicId,0, PAGE_SIZE,false);
        if (mActionView != null) {
            // Null-checked before resetting the bottom action's toggle for the new track.
            mActionView.resetToggle();
        }
    }

    @Override
    public void onMusicInfoSuccess(RapMusicInfo info) {
        // A null result is ignored, which leaves the page and the load-more state as they were.
        if (info == null) {
            return;
        }
        mInfo = info;
        initBasic();
        // When the music list is empty, the previous grid contents stay and shouldLoadMore keeps
        // its value; after onNewIntent that value is false.
        if (!mInfo.isMusicEmpty()) {
            songInfoList.clear();
            songInfoList.addAll(info.getRapList());
            // A full page means more may exist, while a short page ends paging.
            shouldLoadMore = info.getRapList().size() == PAGE_SIZE;
            refresh();
        }
        ptrLayout.setLoadMoreEnable(shouldLoadMore);
    }



    /**
     * Failures are ignored; the page keeps whatever it showed before.
     */
    @Override
    public void onMusicInfoFail(int code, String error) {

    }

    @Override
    public void onLoadMoreSuccess(List<MusicPlayBean> result) {
        // The load-more indicator is ended before the result is checked, on every path.
        ptrLayout.loadMoreComplete(true);
        if (result != null && result.size() > 0) {
            // For example, 24 results keep paging on and 5 stop it. A null or empty result always
            // stops it.
            shouldLoadMore = result.size() == PAGE_SIZE;
            ptrLayout.setLoadMoreEnable(shouldLoadMore);
            songInfoList.addAll(result);
            refresh();
        } else {
            shouldLoadMore = false;
            ptrLayout.setLoadMoreEnable(shouldLoadMore);
        }
    }

    @Override
    public void onLoadMoreFail(int code, String error) {
        // Ends only the indicator. shouldLoadMore is unchanged, so the next load-more retries the
        // same offset.
        ptrLayout.loadMoreComplete(true);
    }

    /**
     * Fills the title and singer from the basic info, shows the bottom action, loads the cover and
     * starts its blur.
     */
    private void initBasic(){
        if (mInfo != null && mInfo.getMusicInfo() != null){
            shouldBlur = true;
            RapMusicInfo.RapMusicBaicInfo baicInfo = mInfo.getMusicInfo();
            mCollapsLayout.setTitle(baicInfo.getName());
            tvMusicSinger.setText(baicInfo.getAuthor());
            mActionView.setVisibility(View.VISIBLE);
            GlideImgManager.loadImage(this, baicInfo.getCover(), ivMusicCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
            blur(baicInfo.getCover(), ivBlurCover);
        }
    }

    /**
     * Loads the cover as a centre-cropped bitmap through the application context, blurs it with
     * radius 30 on mBlurService, then posts the result to mHandler to set the image on the main
     * thread.
     */
    private void blur(String url, final ImageView ivCover){
        if (!shouldBlur) return;
        // TextUtils.isEmpty also covers null, so a missing URL is passed to Glide as an empty
        // string.
        Glide.with(BaseApplication.m_appContext)
                .load(TextUtils.isEmpty(url)? "" : url)
                .asBitmap()
                .centerCrop()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        mBlurService.submit(new Runnable() {
                            @Override
                            public void run() {
                                final Bitmap newBitmap = StackBlur.blurNativelyPixels(resource, 30, false);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ivCover.setImageBitmap(newBitmap);
                                        // Cleared only after the blurred image is shown.
                                        shouldBlur = false;
                                    }
                                });
                            }
                        });
                    }
                });
    }


    private void refresh(){
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Binds one grid cell. It sizes the image through ComParamsSet, loads the entry's cover, sets
     * the rank badge, and on a tap opens the player with the whole list.
     */
    class RapMusicAdapter extends CommRecyclerViewAdapter<MusicPlayBean> {

        public RapMusicAdapter(Context context, List<MusicPlayBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, MusicPlayBean musicPlayBean) {
            ImageView imageItem = holder.getView(R.id.iv_music);
            ImageView topIndexView = holder.getView(R.id.iv_music_rank);
            ComParamsSet.setRapMusicHeight(mContext, imageItem);
            GlideImgManager.loadImage(TidalPatMusicPolymerize.this,musicPlayBean.getCover(),imageItem,new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT));
            // Captured when the cell is bound, and used both as the rank for the badge and as the
            // start index into songInfoList for playback.
            final int position = holder.getLayoutPosition();
            rank(topIndexView, position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MusicPlayManager.getInstance().startMusicPlayActivity(TidalPatMusicPolymerize.this, songInfoList, position);
                }
            });
        }
    }

    /**
     * Pauses any earlier download before replacing it. A failure shows the download-failed dialog.
     * Whether the file already existed or has just downloaded, the recording studio opens with a
     * copy of the bean whose URL is the local path.
     */
    private void onDownToPlayOrJump(boolean showPlay, final SearchMusicResultBean searchMusicResultBean) {
        if (downloadTask != null) {
            downloadTask.pauseTask();
        }
        downloadTask = new MusicDownloadTask(mContext,
                showPlay,
                searchMusicResultBean,
                "",
                new MusicDownloadTask.OnDownMusicListener() {
                    @Override
                    public void onDownFailed() {
                        showDialog();
                    }

                    @Override
                    public void onFileExists() {
                        ActivityUtils.startRecordingStudioActivity(mContext, toLocalPath(searchMusicResultBean,downloadTask.getLocalPath()));
                    }

                    @Override
                    public void onDownSuccess() {
                        ActivityUtils.startRecordingStudioActivity(mContext,toLocalPath(searchMusicResultBean,downloadTask.getLocalPath()));
                    }
                },
                new MusicDownloadTask.OnDownProgressListener() {
                    @Override
                    public void onDownProgress(float progress) {

                    }
                });
        downloadTask.startTask();
    }

    /**
     * Returns a new bean that copies the source's id, name, cover, author, use count and duration,
     * with the URL replaced by s. The source bean is left unchanged.
     */
    private SearchMusicResultBean toLocalPath(SearchMusicResultBean source, String s) {
        SearchMusicResultBean localPath = new SearchMusicResultBean();
        localPath.setMusicId(source.getMusicId());
        localPath.setName(source.getName());
        localPath.setCover(source.getCover());
        localPath.setAuthor(source.getAuthor());
        localPath.setUrl(s);
        localPath.setUseTimesVirtual(source.getUseTimesVirtual());
        localPath.setFormatDuration(source.getFormatDuration());
        return localPath;
    }


    /**
     * Created on the first failure and reused for later ones.
     */
    public void showDialog() {
        if (downloadFailedDialog == null) {
            downloadFailedDialog = new DownloadFailedDialog(this, R.style.dialog_bond);
        }

        downloadFailedDialog.show();
    }

    /**
     * Positions 0, 1 and 2 get the first, second and third badge, and any position from 3 on hides
     * the view. Both branches set visibility because cells are recycled and may carry an older
     * state.
     */
    private void rank(ImageView iv, int position) {
        if (position >= 3) {
            iv.setVisibility(View.GONE);
        }else {
            iv.setVisibility(View.VISIBLE);
            int res = position == 0?  R.mipmap.chao_pai_no_one : position == 1? R.mipmap.chao_pai_no_two : R.mipmap.chao_pai_no_three;
            iv.setImageResource(res);
        }

    }


}
