/*
 * Runs the now-playing screen for the shared MusicPlayManager player, showing song text, playback
 * controls, a seek bar, lyrics and a blurred cover background. Control starts in initDatas: a
 * single-song launch fetches that song and installs it as the player's only entry through
 * initPool, while any other launch shows the player's current song and merges fresh server details
 * in through refresh. After that, the player callbacks stateChange and onlySateChange drive the
 * UI, and a BEFORE_PREPAREING state swaps mCurrentSong and reruns initDatas. mCurrentSong,
 * hasLrcInit, lrcAlable and shouldBlur are state shared by these paths. EventBus events and a
 * download broadcast receiver keep collection, comment and download feedback in step with other
 * screens, and onDestroy removes the player listeners, the EventBus subscription and the receiver
 * registered in initEvents.
 */
package com.melreto.social.main.music;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.bean.MusicCollectParam;
import com.melreto.social.customview.BadgeView;
import com.melreto.social.customview.MusicCommentLayout;
import com.melreto.social.customview.NumImageView;
import com.melreto.social.customview.lrc.DefaultLrcBuilder;
import com.melreto.social.customview.lrc.ILrcBuilder;
import com.melreto.social.customview.lrc.ILrcView;
import com.melreto.social.customview.lrc.LrcRow;
import com.melreto.social.customview.lrc.LrcView;
import com.melreto.social.customview.lrc.SimpleTextLrcBuilder;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.images.views.ImageRewardDialog;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.music.event.MusicSongEvent;
import com.melreto.social.main.music.manager.MusicDownloadTasksManager;
import com.melreto.social.main.music.manager.MusicPlayConstant;
import com.melreto.social.main.music.manager.MusicPlayManager;
import com.melreto.social.main.music.manager.SongManager;
import com.melreto.social.main.music.model.MusicSongInfo;
import com.melreto.social.main.music.model.SongInfo;
import com.melreto.social.main.music.utils.MusicSheetHelper;
import com.melreto.social.main.music.utils.MusicTypeChangeUtil;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.umengsdk.UMengShareListener;
import com.melreto.social.umengsdk.UMengUtils;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.H5Util;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.WeakHandler;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.qiujuer.genius.blur.StackBlur;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements both player listener interfaces, so it gets progress ticks through stateChange and
 * plain state changes through onlySateChange.
 */
public class UserMusicPlayActivity extends BaseTempleteActivity implements SongManager.MusicStateListener, SongManager.MusicOnlyStateListener{
    private final String TAG = "musicPlay";

    private ImageView ivBlurCover;
    private ImageView ivMusicBack;
    private TextView tvMusicNm;
    private ImageView ivPlayStatus;
    private ImageView ivSongBg;
    private RelativeLayout rlSongBg;
    private TextView tvCurrentTime;
    private TextView tvTotalTime;
    private ImageView ivMusicPre;
    private ImageView ivMusicNext;
    private RelativeLayout rlMusicePre;
    private RelativeLayout rlMusicNext;
    private ImageView ivMusicPlay;
    private ImageView ivMusicMode;
    private ImageView ivMusicCollectList;
    private RelativeLayout rlMusicCollectList;
    private SeekBar hintSeekBar;
    private TextView tvSongNm;
    private TextView tvSongAuthor;
    private ImageView ivSongReward;
    private ImageView ivSongCollect;
    private ImageView ivSongComment;
    private ImageView ivSongDown;
    private GestureDetector gestureDetector;
    private LrcView lrcView;
    private LinearLayout llContainer;
    private ImageView ivSongShare;
    private TextView tvCommentCount;
    private RelativeLayout rlComment;
    private View viewReward;

    /**
     * Set once showPlayStatus has loaded the animated status GIF, so repeated calls don't reload
     * it; a pause clears it so the next call loads it again.
     */
    private boolean showGif = false;
    /**
     * True while the lyric view is shown and the cover container is hidden; showLrc flips it.
     */
    private boolean showLrc = false;
    /**
     * True once loadLrc has built rows for mCurrentSong; refresh and a track change clear it so
     * the next loadLrc rebuilds from the new lyric fields.
     */
    private boolean hasLrcInit = false;

    /**
     * Download-finished receiver; registerDown creates it on first use and unRegisterDown nulls it
     * after unregistering.
     */
    private BroadcastReceiver mReceiver;

    /**
     * Song shown on screen; null until the player reports a current song or the single-song fetch
     * completes, and processClick ignores every click while it is null.
     */
    private SongInfo mCurrentSong;

    /**
     * Launch flags are read from the intent in initViews and again in onNewIntent; fromMenuPlay
     * and fromMusicSearch only change what backToHome does.
     */
    private boolean fromMenuPlay = false;

    private boolean fromMusicSearch = false;

    /**
     * When set and hasInitMusicSong is still false, initDatas fetches fromMusicSongId and makes it
     * the player's only song instead of showing the current one.
     */
    private boolean fromMusicSong = false;

    /**
     * Gates blur(): it starts true, is cleared once a blurred cover has been applied, and is set
     * again only when a new track belongs to a different song menu.
     */
    private boolean shouldBlur = true;

    /**
     * Stays -1 when the intent carries no song id.
     */
    private int fromMusicSongId = -1;

    /**
     * Set when the single-song fetch succeeds, so later loadData replies take the refresh path and
     * later initDatas calls don't fetch the list again.
     */
    private boolean hasInitMusicSong = false;

    private final int BLUR_CODE = 110;

    private MusicCommentLayout flComment;
    private BadgeView mBadge;
    private NumImageView numImageView;

    private static final String FROM_MENU_PLAY_KEY = "fromMenuPlay";
    private static final String FROM_MUSIC_SEARCH = "fromMusicSearch";
    private static final String FROM_MUSIC_SONG = "fromMusicSong";
    private static final String FROM_MUSIC_SONG_ID = "fromMusicSongId";

    /**
     * Cached thread pool that runs StackBlur off the main thread; created in initDatas and shut
     * down in onDestroy.
     */
    private ExecutorService mBlurService;

    /**
     * Posts blurred bitmaps back to the main thread, where the view is updated.
     */
    private WeakHandler mHandler;

    @Override
    public int getLayoutId() {
        return R.layout.activtiy_user_music_play;
    }

    @Override
    public void initViews() {
        ivBlurCover = (ImageView) getViewById(R.id.iv_blur_cover);
        ivMusicBack = (ImageView) getViewById(R.id.iv_music_back);
        tvMusicNm = (TextView) getViewById(R.id.tv_music_nm);
        ivPlayStatus = (ImageView) getViewById(R.id.iv_play_status);
        ivSongBg = (ImageView) getViewById(R.id.iv_song_bg);
        tvCurrentTime = (TextView) getViewById(R.id.tv_curtime);
        tvTotalTime = (TextView) getViewById(R.id.tv_totaltime);
        ivMusicPre = (ImageView) getViewById(R.id.iv_music_pre);
        ivMusicNext = (ImageView) getViewById(R.id.iv_music_next);
        rlMusicePre = (RelativeLayout) getViewById(R.id.rl_music_pre);
        rlMusicNext = (RelativeLayout) getViewById(R.id.rl_music_next);
        ivMusicPlay = (ImageView) getViewById(R.id.iv_music_play);
        ivMusicMode = (ImageView) getViewById(R.id.iv_music_mode);
        ivMusicCollectList = (ImageView) getViewById(R.id.iv_music_collect_list);
        hintSeekBar = (SeekBar) getViewById(R.id.sb_progress);
        tvSongNm = (TextView) getViewById(R.id.tv_song_nm);
        tvSongAuthor = (TextView) getViewById(R.id.tv_song_author);
        ivSongReward = (ImageView) getViewById(R.id.iv_song_reward);
        ivSongCollect = (ImageView) getViewById(R.id.iv_song_collect);
        ivSongComment = (ImageView) getViewById(R.id.iv_song_comment);
        ivSongDown = (ImageView) getViewById(R.id.iv_song_down);
        lrcView = (LrcView) getViewById(R.id.lrc_view);
        llContainer = (LinearLayout) getViewById(R.id.ll_container);
        ivSongShare = (ImageView) getViewById(R.id.iv_song_share);
        tvCommentCount = (TextView) getViewById(R.id.tv_comment_count);
        rlComment = (RelativeLayout) getViewById(R.id.rl_comment);
        viewReward = getViewById(R.id.view_reward);
        rlSongBg = (RelativeLayout) getViewById(R.id.rl_song_bg);

        hideTitle();

        fromMusicSearch = getIntent().getBooleanExtra(FROM_MUSIC_SEARCH, false);
        fromMenuPlay = getIntent().getBooleanExtra(FROM_MENU_PLAY_KEY, false);
        fromMusicSong = getIntent().getBooleanExtra(FROM_MUSIC_SONG, false);
        fromMusicSongId = getIntent().getIntExtra(FROM_MUSIC_SONG_ID, -1);

        // showPlaying also copies the player's position and length into the time labels and seek
        // bar, so the screen opens at the right place; it returns true for the preparing and
        // playing states, which show the stop icon.
        ivMusicPlay.setImageResource(showPlaying() ? R.mipmap.music_big_stop: R.mipmap.music_play_big);
    }

    /**
     * Opens the screen with no launch flags, so initDatas shows whatever the player currently
     * holds.
     */
    public static void startMusicPlay(Context activity) {
        activity.startActivity(new Intent(BaseApplication.m_appContext, UserMusicPlayActivity.class));
    }

    /**
     * Opens the screen with fromMenuPlay taken from the argument; with true, backToHome just
     * finishes instead of opening a song sheet.
     */
    public static void startMusicPlayFromMenu(Context activity,boolean fromMenuPlay) {
        Intent intent = new Intent(BaseApplication.m_appContext, UserMusicPlayActivity.class);
        intent.putExtra(FROM_MENU_PLAY_KEY,fromMenuPlay);
        activity.startActivity(intent);
    }

    /**
     * Opens the screen flagged as coming from search, so backToHome just finishes.
     */
    public static void startMusicPlayFromSearch(Context activity) {
        Intent intent = new Intent(BaseApplication.m_appContext, UserMusicPlayActivity.class);
        intent.putExtra(FROM_MUSIC_SEARCH,true);
        activity.startActivity(intent);
    }


    /**
     * Opens the screen for one song: initDatas fetches songId and replaces the player's list with
     * it.
     */
    public static void startMusicPlayForSong(Context activity,int songId) {
        Intent intent = new Intent(BaseApplication.m_appContext, UserMusicPlayActivity.class);
        intent.putExtra(FROM_MUSIC_SONG,true);
        intent.putExtra(FROM_MUSIC_SONG_ID,songId);
        activity.startActivity(intent);
    }

    /**
     * Registers this activity with the player for progress and state callbacks, hooks every
     * clickable view to processClick, and sets up seek-bar and lyric touch handling, the download
     * receiver and EventBus; onDestroy undoes all of these except the click listeners.
     */
    @Override
    public void initEvents() {

        MusicPlayManager.build().addMusicStateListener(this);
        MusicPlayManager.build().addMusicOnlyStateListener(this);

        ivMusicBack.setOnClickListener(this);
        rlMusicePre.setOnClickListener(this);
        rlMusicNext.setOnClickListener(this);
        ivMusicPlay.setOnClickListener(this);
        ivMusicMode.setOnClickListener(this);
        ivMusicCollectList.setOnClickListener(this);
        ivSongReward.setOnClickListener(this);
        ivSongCollect.setOnClickListener(this);
        rlComment.setOnClickListener(this);
        ivSongDown.setOnClickListener(this);
        ivSongShare.setOnClickListener(this);
        rlSongBg.setOnClickListener(this);

        hintSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for the setProgress calls made by the player callbacks
                // alike, so the current-time label follows both; progress is in milliseconds, e.g.
                // 65000 shows "01:05 ".
                tvCurrentTime.setText(durationToString2(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only on release, so one drag issues a single seekTo rather than
                // one per progress step.
                MusicPlayManager.build().seekTo(seekBar.getProgress());
            }
        });
        gestureListener = new GestureDetector.OnGestureListener() {
            // 手指压下屏幕
            @Override
            public boolean onDown(MotionEvent e) {
                DebugTool.info("onDown");
                return false;
            }

            // 手指按下后,长时间没移动
            @Override
            public void onShowPress(MotionEvent e) {
                DebugTool.info("onShowPress");
            }

            // 手指点击屏幕后离开(点击操作),切换歌词显示
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                DebugTool.info("onSingleTapUp");
                showLrc();
                // true: Event 消耗掉
                return true;
            }

            // 手指移动
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                DebugTool.info("onScroll");
                return false;
            }

            // 长时间触摸屏幕
            @Override
            public void onLongPress(MotionEvent e) {
                DebugTool.info("onLongPress");
            }

            // 手指滑动,抛
            // velocityX: 手指离开屏幕水平像素速度.
            // velocityY: 手指离开屏幕垂直像素速度
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        };
        gestureDetector = new GestureDetector(this, gestureListener);

        // Touches on the lyric view go through the gesture detector so that a single tap switches
        // back to the cover; the detector's return value decides whether the touch is consumed.
        lrcView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });


        registerDown();

        EventBus.getDefault().register(this);
    }

    /**
     * Creates the receiver once and registers it with the download manager; a finish broadcast
     * shows a toast only when its mediaId matches the song on screen, so downloads of other songs
     * finish without a message.
     */
    private void registerDown(){
        if(mReceiver == null){
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The broadcast carries its kind as an enum extra under "type", and only the
                    // finish kind is acted on.
                    MusicDownloadTasksManager.MusicDownloadTaskBroadcastType type = (MusicDownloadTasksManager.MusicDownloadTaskBroadcastType)intent.getExtras().get("type");
                    switch (type) {
                        case MusicDownloadTaskBroadcastTypeDownloadFinish:{
                            int songId = intent.getIntExtra("mediaId", -1);
                            String name = intent.getStringExtra("name");
                            // The match is checked against mCurrentSong when the broadcast
                            // arrives, so a download started for a track that has since been
                            // replaced shows no toast.
                            if(mCurrentSong != null && songId == mCurrentSong.getSongId()){
                                ToastTool.showShort(BaseApplication.m_appContext, String.format(getString(R.string.music_song_down_load_success_format),name));
                            }
                            break;
                        }
                    }
                }
            };

        }

        MusicDownloadTasksManager.getInstance().registerReceiver(mReceiver);
    }

    private void unRegisterDown(){
        if(mReceiver != null){
            MusicDownloadTasksManager.getInstance().unRegisterReceiver(mReceiver);
            // Clearing the field lets a later registerDown build a fresh receiver.
            mReceiver = null;
        }
    }

    private GestureDetector.OnGestureListener gestureListener;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this launch's data; the three boolean flags
        // are read again and initDatas reruns with them.
        setIntent(intent);
        fromMusicSearch = intent.getBooleanExtra(FROM_MUSIC_SEARCH, false);
        fromMenuPlay = intent.getBooleanExtra(FROM_MENU_PLAY_KEY,false);
        fromMusicSong = intent.getBooleanExtra(FROM_MUSIC_SONG, false);
        initDatas();

    }

    @Override
    public void initDatas() {

        // render's blur step needs both the pool and the handler, so they are created here on the
        // first call and reused afterwards.
        if(mBlurService == null){
            mBlurService = Executors.newCachedThreadPool();
        }

        if(mHandler == null){
            mHandler = new WeakHandler();
        }

        // A single-song launch loads its play list once; later initDatas calls from track changes
        // or new intents skip the reload and refresh the current song instead.
        if(fromMusicSong && !hasInitMusicSong){
            initSingleSong();
        } else {
            initSong();
            render();
        }
    }



    /**
     * Starts the background blur, which does nothing unless shouldBlur is set, and loads the cover
     * as a circle into ivSongBg; with no song the empty string is passed as the URL.
     */
    private void render(){
        blur();
        GlideImgManager.loadImage(this, mCurrentSong != null ?mCurrentSong.getCoverUrl() : "", ivSongBg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
    }

    /**
     * Takes the player's current song as mCurrentSong, fills the UI from the fields already on it,
     * then fetches fresh details whose reply goes to refresh. Does nothing when the player has no
     * current song.
     */
    private void initSong(){
        SongInfo songInfo = MusicPlayManager.build().getCurrentSong();
        if(songInfo != null){
            mCurrentSong = songInfo;
            tvMusicNm.setText(mCurrentSong.getAlbum());
            initStatus();
            loadData(mCurrentSong.getSongId());
        }
    }

    /**
     * Fetches song details through the logged-in or the anonymous request, with the same
     * parameters either way. Each reply is routed by state: the first reply of a single-song
     * launch installs the play list through initPool, and every other reply goes to refresh.
     * Failures are ignored, so the cached fields stay on screen.
     */
    private void loadData(int songId){
        if (BaseMainApp.getInstance().isLogin){
            CommonDataManager.getAsync(new NetCallBack<Result<MusicSongInfo>>(this) {

                @Override
                public void onSuccess(Result<MusicSongInfo> result) {
                    if(fromMusicSong && !hasInitMusicSong){
                        hasInitMusicSong = true;
                        initPool(result.getData());
                    } else{
                        refresh(result.getData());
                    }
                }

                @Override
                public String getLoadingMsg() {
                    return "no_loading";
                }

                @Override
                public void onFail(int code, String msg) {
                }
            }, MusicCollectParam.create("/app2/song/get_song_info").id(songId).type(1));
        } else{
            CommonDataManager.getAsyncNoLogin(new NetCallBack<Result<MusicSongInfo>>(this) {

                @Override
                public void onSuccess(Result<MusicSongInfo> result) {
                    if(fromMusicSong && !hasInitMusicSong){
                        hasInitMusicSong = true;
                        initPool(result.getData());
                    } else{
                        refresh(result.getData());
                    }
                }

                @Override
                public void onFail(int code, String msg) {

                }

                @Override
                public String getLoadingMsg() {
                    return "no_loading";
                }
            }, MusicCollectParam.create("/app2/song/get_song_info").id(songId).type(1));
        }

    }

    private void initSingleSong(){
        loadData(fromMusicSongId);
    }

    /**
     * Replaces the player's data with a one-item list converted from the fetched info, then reads
     * the current song back from the player rather than keeping the converted object. A null reply
     * changes nothing.
     */
    private void initPool(MusicSongInfo musicSongInfo){
        if(musicSongInfo != null){
            List<SongInfo> result = new ArrayList<>();
            SongInfo songInfo = MusicTypeChangeUtil.fromMusicSongInfoToSongInfo(musicSongInfo);
            result.add(songInfo);
            MusicPlayManager.build().setDatas(result);
            mCurrentSong = MusicPlayManager.build().getCurrentSong();
            render();
            initStatus();
        }
    }

    /**
     * Copies server fields onto mCurrentSong only when the reply's id equals the current song id,
     * so a reply for a track that was skipped before it arrived is dropped. hasLrcInit is cleared
     * first so that initStatus reloads the lyrics from the new fields.
     */
    private void refresh(MusicSongInfo musicSongInfo) {
        if(musicSongInfo != null && mCurrentSong != null && mCurrentSong.getSongId() ==  musicSongInfo.getId()){
            hasLrcInit = false;
            mCurrentSong.setLyric(musicSongInfo.getLyric());
            mCurrentSong.setLyricUrl(musicSongInfo.getLyricUrl());
            mCurrentSong.setAlbumType(musicSongInfo.getType());
            mCurrentSong.setCollectionFlag(musicSongInfo.getIsLike());
            mCurrentSong.setCommentCount(musicSongInfo.getCommentCount());
            mCurrentSong.setSongMenuId(musicSongInfo.getParent());
            mCurrentSong.setAlbum(musicSongInfo.getSongMenu());
            initStatus();
        }
    }

    /**
     * Requires a non-null mCurrentSong. Artist albums hide the reward button and its view, the
     * mode icon is refreshed without a toast, and lyrics are rebuilt only when hasLrcInit is
     * false.
     */
    private void initStatus(){

        if(mCurrentSong.isArtistAlbum()){
            ivSongReward.setVisibility(View.GONE);
            viewReward.setVisibility(View.GONE);
        } else{
            ivSongReward.setVisibility(View.VISIBLE);
            viewReward.setVisibility(View.VISIBLE);
        }

        updateMode(MusicPlayManager.build().getMusicMode(),false);
        tvMusicNm.setText(mCurrentSong.getAlbum());
        tvSongNm.setText(mCurrentSong.getTitle());
        tvSongAuthor.setText(mCurrentSong.getArtist());
        ivSongCollect.setImageResource(mCurrentSong.hasFav() ? R.mipmap.music_click_collection : R.mipmap.music_default_collection);
        updateComment();
        loadLrc();
    }

    private void updateComment(){
        // Badge rule: zero or less hides it, 1 to 99 shows the number, and above 99 shows "99+";
        // e.g. 42 shows "42" and 150 shows "99+".
        if(mCurrentSong.getCommentCount() > 0){
            if(mCurrentSong.getCommentCount() > 99){
                tvCommentCount.setText("99+");
            } else{
                tvCommentCount.setText(String.valueOf(mCurrentSong.getCommentCount()));
            }
            tvCommentCount.setVisibility(View.VISIBLE);
        } else {
            tvCommentCount.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the cover with Glide as a center-cropped bitmap, blurs it on mBlurService and posts
     * the result to the main thread through mHandler, where shouldBlur is cleared. While
     * shouldBlur is false the call does nothing, so the background from the previous song menu
     * stays.
     */
    private void blur() {
        if(shouldBlur) {
            Glide.with(mContext).load(mCurrentSong != null ? mCurrentSong.getCoverUrl() : "").asBitmap().centerCrop().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    mBlurService.submit(new Runnable() {
                        @Override
                        public void run() {
                            // The blur runs on the pool thread; only the view update is posted
                            // back, because views must be changed on the main thread.
                            final Bitmap newBitmap = StackBlur.blurNativelyPixels(resource, 80, false);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ivBlurCover.setImageBitmap(newBitmap);
                                    shouldBlur = false;
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    @Override
    public void processClick(View v) {
        // Every button, back included, is ignored while no song is loaded, for example while a
        // single-song fetch is still pending.
        if(mCurrentSong == null)
            return;
        switch (v.getId()) {
            case R.id.iv_music_back:{
                finish();
                break;
            }

            case R.id.iv_music_play:{
                play();
                break;
            }

            case R.id.iv_song_share:
                share();
                break;

            case R.id.rl_song_bg:{
                showLrc();
                break;
            }

            case R.id.iv_song_reward: {
                if(verifyLogin()){
                    // The reward dialog is built for the song id; its success callback takes no
                    // action here.
                    ImageRewardDialog.build(this).workId(mCurrentSong.getSongId()).targetType(2)
                            .callBack(new ImageRewardDialog.RewardTask() {
                                @Override
                                public void rewardSuccess(int rewardType, int rewardResId) {

                                }
                            });
                }
                break;
            }

            case R.id.iv_song_collect: {
                if(verifyLogin()){
                    collect();
                }
                break;
            }

            case R.id.rl_comment:{
                UserMusicCommentsActivity.startMusicComments(this,mCurrentSong.getSongId());
                break;
            }

            case R.id.iv_song_down:{
                download();
                break;
            }

            case R.id.lrc_view:{
                showLrc();
                break;
            }

            case R.id.iv_music_mode:{
                changeMode();
                break;
            }

            case R.id.iv_music_collect_list:{
                if(verifyLogin()){
                    startActivity(new Intent(BaseApplication.m_appContext, MusicCollectAndCacheActivity.class));
                }
                break;
            }

            case R.id.rl_music_pre:{
                // The screen updates only when the player reports the new track's state through
                // the listeners, not here.
                MusicPlayManager.build().previous();
                break;
            }
            case R.id.rl_music_next:{
                MusicPlayManager.build().next();
                break;
            }
        }
    }

    /**
     * Shares the song's artist, title, a web page URL built from the song id, and the cover URL
     * through UMengUtils.
     */
    private void share(){
        if(mCurrentSong != null){
            UMengUtils.share(this,mCurrentSong.getArtist(),mCurrentSong.getTitle(), H5Util.getInstance().getUrl(26,String.valueOf(mCurrentSong.getSongId())), mCurrentSong.getCoverUrl() , new UMengShareListener() {
                @Override
                public void onStart(UMengUtils.SHARE_PLATFORM platform) {

                }

                @Override
                public void onResult(UMengUtils.SHARE_PLATFORM platform) {
                    // The toast is posted with runOnUiThread so it shows on the main thread
                    // whichever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastTool.showShort(BaseApplication.m_appContext,getString(R.string.share_success_tip));
                        }
                    });
                    // The share is reported to the server only for logged-in users.
                    if(BaseMainApp.getInstance().isLogin) {
                        HomeAPIManager.getInstance().commitAction(HomeAPIManager.ActionType.SHARE, mCurrentSong.getSongId(), null);
                    }
                }

                @Override
                public void onError(UMengUtils.SHARE_PLATFORM platform, Throwable t) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastTool.showShort(BaseApplication.m_appContext,getString(R.string.share_fail_tip));
                        }
                    });
                }

                @Override
                public void onCancel(UMengUtils.SHARE_PLATFORM platform) {

                }
            });
        }
    }

    /**
     * Switches between the lyric view and the cover container by swapping their visibility, with
     * showLrc recording which side is up; it is called for taps on the cover or the lyrics and
     * when a new track starts while lyrics are shown.
     */
    private void showLrc(){
        if(showLrc){
            ObjectAnimator.ofFloat(lrcView, View.ALPHA,1,0);
            ObjectAnimator.ofFloat(llContainer, View.ALPHA,0,1).start();
            lrcView.setVisibility(View.GONE);
            llContainer.setVisibility(View.VISIBLE);
            showLrc = false;
        } else{
            ObjectAnimator.ofFloat(llContainer, View.ALPHA,1,0);
            ObjectAnimator.ofFloat(lrcView, View.ALPHA,0,1).start();
            lrcView.setVisibility(View.VISIBLE);
            llContainer.setVisibility(View.GONE);
            showLrc = true;
        }
    }

    /**
     * True only when the rows came from getLyricUrl, the branch that installs a seek listener;
     * stateChange scrolls the lyrics to the play position only then, and a track change clears it.
     */
    private boolean lrcAlable = false;

    /**
     * Chooses a source in order: getLyricUrl through DefaultLrcBuilder with drag-to-seek, else the
     * plain getLyric text through SimpleTextLrcBuilder with no seek listener, else the no-lyrics
     * tip string. Skipped while hasLrcInit is set, so repeated initStatus calls reuse the rows
     * already built.
     */
    private void loadLrc() {
        if (mCurrentSong != null && !hasLrcInit){
            List<LrcRow> rows = new ArrayList<LrcRow>();
            if(!TextUtils.isEmpty(mCurrentSong.getLyricUrl())){
                lrcAlable = true;
                ILrcBuilder builder = new DefaultLrcBuilder();

                lrcView.setListener(new ILrcView.LrcViewListener() {
                    @Override
                    public void onLrcSeeked(int newPosition, LrcRow row) {
                        // Dragging the lyrics seeks playback to the chosen row's time.
                        MusicPlayManager.build().seekTo(row.time);
                    }
                });
                rows.addAll(builder.getLrcRows(mCurrentSong.getLyricUrl()));
            } else if(!TextUtils.isEmpty(mCurrentSong.getLyric())){
                lrcAlable = false;
                ILrcBuilder builder = new SimpleTextLrcBuilder();
                List<LrcRow> lrcRows = builder.getLrcRows(mCurrentSong.getLyric());
                if(lrcRows != null && lrcRows.size() > 0){
                    rows.addAll(lrcRows);
                }
                lrcView.setListener(null);
            } else{
                lrcAlable = false;
                ILrcBuilder builder = new SimpleTextLrcBuilder();
                String lyric = getString(R.string.music_no_lrc_tip);
                List<LrcRow> lrcRows = builder.getLrcRows(lyric);
                if(lrcRows != null && lrcRows.size() > 0){
                    rows.addAll(lrcRows);
                }
                lrcView.setListener(null);
            }

            // The rows are replaced on every build, with an empty list when the text builder
            // returns no rows.
            lrcView.setLrc(rows);

            hasLrcInit = true;
        }
    }

    /**
     * Requires login. Queues the current song with its cover and picks a toast by outcome: an
     * existing file and an already queued task both show the already-downloaded tip, and a new
     * task shows the song title. Any other outcome shows nothing.
     */
    private void download(){
        if(verifyLogin()){
            MusicDownloadTasksManager.MusicDownloadTaskType taskType = MusicDownloadTasksManager.getInstance().addDownloadTask(MusicTypeChangeUtil.songInfoToDownloadInfo(mCurrentSong),mCurrentSong.getCoverUrl());
            if(taskType == MusicDownloadTasksManager.MusicDownloadTaskType.TASK_FILE_EXIST){
                ToastTool.showShort(BaseApplication.m_appContext,getString(R.string.music_song_has_down_tip));
            } else if(MusicDownloadTasksManager.MusicDownloadTaskType.ADD_TASK_SUCCESS == taskType){
                ToastTool.showShort(BaseApplication.m_appContext, String.format(getString(R.string.music_down_song_format),mCurrentSong.getTitle()));
            } else if(MusicDownloadTasksManager.MusicDownloadTaskType.TASK_EXIST == taskType){
                ToastTool.showShort(BaseApplication.m_appContext,getString(R.string.music_song_has_down_tip));
            }
        }
    }

    /**
     * Just finishes when no song is loaded or the screen came from search or the menu; otherwise
     * opens the sheet for the song's album type and song menu id before finishing.
     */
    public void backToHome(){
        if(mCurrentSong == null){
            finish();
        } else if(fromMusicSearch){
            finish();
        } else if(fromMenuPlay){
            finish();
        }
        else {
            MusicSheetHelper.startSheet(this,mCurrentSong.getAlbumType(),mCurrentSong.getSongMenuId());
            finish();
        }
    }


    /**
     * The player moves to its next mode and returns it; the icon follows without a toast.
     */
    private void changeMode(){
       MusicPlayConstant.MusicMode musicMode =  MusicPlayManager.build().chageMode();
        updateMode(musicMode,false);
    }

    /**
     * Any mode other than ORDER or RANDOM shows the single-repeat icon; toast adds the matching
     * tip.
     */
    private void updateMode(MusicPlayConstant.MusicMode musicMode,boolean toast){
        if(musicMode == MusicPlayConstant.MusicMode.ORDER){
            ivMusicMode.setImageResource(R.mipmap.icon_order_mode);
            if(toast){
                ToastTool.showShort(BaseApplication.m_appContext,getString(R.string.music_play_mode_order_tip));
            }
        } else if(musicMode == MusicPlayConstant.MusicMode.RANDOM){
            ivMusicMode.setImageResource(R.mipmap.icon_random_mode);
            if(toast){
                ToastTool.showShort(BaseApplication.m_appContext,getString(R.string.music_play_mode_random_tip));
            }
        } else {
            ivMusicMode.setImageResource(R.mipmap.icon_single_mode);
            if(toast){
                ToastTool.showShort(BaseApplication.m_appContext,getString(R.string.music_play_mode_single_tip));
            }
        }
    }


    /**
     * Pauses while playing, ignores the tap while preparing, and otherwise asks the player to
     * play; the icon changes only when the player reports the new state.
     */
    private void play(){
        if(getPlayState() == MusicPlayConstant.PlayState.PLAYING){
            MusicPlayManager.build().pause();
        } else if(getPlayState() == MusicPlayConstant.PlayState.PREPAREING){

        } else{
            MusicPlayManager.build().play();
        }
    }

    private MusicPlayConstant.PlayState getPlayState() {
        return MusicPlayManager.build().getCurrentState();
    }


    private void collect() {
        if( mCurrentSong != null){
            collectSong(mCurrentSong.hasFav(),mCurrentSong.getSongId());
        }
    }

    /**
     * The endpoint follows the current state: a favourited song is removed, otherwise it is added.
     * On success the icon flips to the opposite of hasFav, and the model update and the collect
     * event happen only if the song on screen still has songId.
     */
    private void collectSong(final boolean hasFav, final int songId){
        if(verifyLogin()){
            MusicCollectParam param = MusicCollectParam.create(hasFav ? "/app2/song/delete_song_like" : "/app2/song/add_song_like");
            param.songId(songId).type(2);
            CommonDataManager.postAsync(new NetCallBack<Result<String>>(this) {

                @Override
                public void onSuccess(Result<String> result) {
                    ivSongCollect.setImageResource(hasFav ? R.mipmap.music_default_collection : R.mipmap.music_click_collection);
                    if(mCurrentSong != null && mCurrentSong.getSongId() == songId){
                        mCurrentSong.updateCollection(!hasFav);
                        EventBus.getDefault().post(MusicSongEvent.createCollect(mCurrentSong.getSongId(),hasFav ? false : true));
                    }
                }

                @Override
                public void onFail(int code, String msg) {

                }
            }, param);
        }
    }

    /**
     * Returns the login flag and opens the login screen when logged out, so callers just skip
     * their action.
     */
    private boolean verifyLogin(){
        boolean isLogin = BaseMainApp.getInstance().isLogin;
        if(!isLogin){
            startActivity(new Intent(this, LoginActivity.class));
        }
        return isLogin;
    }

    /**
     * Removes the player listeners, the EventBus subscription and the download receiver, then
     * shuts down the blur pool and drops it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MusicPlayManager.build().removeStateListener(this);
        MusicPlayManager.build().removeOnlyStateListener(this);
        EventBus.getDefault().unregister(this);
        unRegisterDown();
        if(mBlurService != null){
            mBlurService.shutdown();
            mBlurService = null;
        }
    }

    /**
     * Delivered on the main thread. Song-menu collect events match on song menu id and the others
     * on song id; a comment event adds one to the count, e.g. 99 becomes 100 and the badge then
     * shows "99+".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicSongEvent(MusicSongEvent event){
        if (MusicSongEvent.SongOperateType.SONG_MENU_COLLECT == event.getOperateType()){
            if(mCurrentSong != null && mCurrentSong.getSongMenuId() == event.getSongMenuId()){
                mCurrentSong.updateCollection(event.isHasCollect());
                ivSongCollect.setImageResource(mCurrentSong.hasFav() ? R.mipmap.music_click_collection : R.mipmap.music_default_collection);
            }
        } else {
            if(mCurrentSong != null && mCurrentSong.getSongId() == event.getSongId()){
                if(MusicSongEvent.SongOperateType.SONG_COLLECT == event.getOperateType()){
                    mCurrentSong.updateCollection(event.isHasCollect());
                    ivSongCollect.setImageResource(mCurrentSong.hasFav() ? R.mipmap.music_click_collection : R.mipmap.music_default_collection);
                }
                 else if(MusicSongEvent.SongOperateType.SONG_COMMENT == event.getOperateType()){
                    mCurrentSong.setCommentCount(mCurrentSong.getCommentCount() + 1);
                    updateComment();
                }
            }
        }
    }

    /**
     * Copies the player's position and length into the labels and seek bar, then reports whether
     * the state is one of the four from pre-prepare through playing, which show the stop icon;
     * paused or stopped states show play.
     */
    private boolean showPlaying(){
        MusicPlayConstant.PlayState playState = getPlayState();
        tvCurrentTime.setText(durationToString2(MusicPlayManager.build().getCurrentTime()));
        tvTotalTime.setText(durationToString2(MusicPlayManager.build().getAllTime()));
        hintSeekBar.setMax(MusicPlayManager.build().getAllTime());
        hintSeekBar.setProgress(MusicPlayManager.build().getCurrentTime());

        return playState == MusicPlayConstant.PlayState.BEFORE_PREPAREING
                || playState == MusicPlayConstant.PlayState.PREPAREING
                || playState == MusicPlayConstant.PlayState.PREPARED
                || playState == MusicPlayConstant.PlayState.PLAYING;
    }

    /**
     * Only PLAYING ticks change the UI: icon, time labels, seek bar (progress and max in
     * milliseconds, narrowed to int) and song text. Timed lyrics follow the position only when
     * hasLrcInit and lrcAlable are both set.
     */
    @Override
    public void stateChange(MusicPlayConstant.PlayState playState, long lProgress, long lMax,int songId) {
        DebugTool.info(TAG,"playState:" + playState + ",progress:" + lProgress + ",max:" + lMax + ",songId:" + songId);
        if(MusicPlayConstant.PlayState.PLAYING == playState){
            DebugTool.info("state:playing");
            ivMusicPlay.setImageResource(R.mipmap.music_big_stop);
            tvCurrentTime.setText(durationToString2(lProgress));
            tvTotalTime.setText(durationToString2(lMax));
            hintSeekBar.setMax((int) lMax);
            hintSeekBar.setProgress((int) lProgress);
            if(mCurrentSong != null){
                tvMusicNm.setText(mCurrentSong.getAlbum());
                tvSongNm.setText(mCurrentSong.getTitle());
                tvSongAuthor.setText(mCurrentSong.getArtist());
                if(hasLrcInit && lrcAlable){
                    lrcView.seekLrcToTime(lProgress);
                }
            }
        }
    }

    /**
     * Handles plain state changes: PAUSE reads the position back from the player, STOP zeroes the
     * labels and bar, BEFORE_PREPAREING is treated as a new track, and PREPAREING only sets the
     * stop icon.
     */
    @Override
    public void onlySateChange(MusicPlayConstant.PlayState playState) {
        if(MusicPlayConstant.PlayState.PAUSE == playState){
            DebugTool.info("onlyState:pause");
            ivMusicPlay.setImageResource(R.mipmap.music_play_big);
            tvCurrentTime.setText(durationToString2(MusicPlayManager.build().getCurrentTime()));
            tvTotalTime.setText(durationToString2(MusicPlayManager.build().getAllTime()));
            hintSeekBar.setMax(MusicPlayManager.build().getAllTime());
            hintSeekBar.setProgress(MusicPlayManager.build().getCurrentTime());
            showGif = false;
        } else if(MusicPlayConstant.PlayState.STOP == playState){
            DebugTool.info("onlyState:stop");
            tvCurrentTime.setText(durationToString2(0));
            tvTotalTime.setText(durationToString2(0));
            hintSeekBar.setMax(0);
            hintSeekBar.setProgress(0);
            ivMusicPlay.setImageResource(R.mipmap.music_play_big);
        } else if(MusicPlayConstant.PlayState.BEFORE_PREPAREING == playState){
            DebugTool.info("onlyState:play complete");
            ivMusicPlay.setImageResource(R.mipmap.music_big_stop);
            lrcAlable = false;
            tvCurrentTime.setText(durationToString2(0));
            tvTotalTime.setText(durationToString2(0));
            hintSeekBar.setMax(0);
            hintSeekBar.setProgress(0);
            // lastSong holds the previous song menu id, or -1 with no previous song; e.g. going
            // from menu 7 to menu 7 keeps the old blur, while menu 7 to menu 9 blurs again.
            int lastSong = -1;
            if(mCurrentSong != null){
                lastSong = mCurrentSong.getSongMenuId();
            }

            mCurrentSong = MusicPlayManager.build().getCurrentSong();

            // 只有歌单变化时才重新模糊背景
            if(mCurrentSong != null){
                shouldBlur = lastSong != mCurrentSong.getSongMenuId();
            }

            // Lyrics are rebuilt for the new track, and if lyrics were showing the cover side is
            // brought back before initDatas reloads the screen.
            hasLrcInit = false;
            if(showLrc){
                showLrc();
            }
            initDatas();
        } else if(MusicPlayConstant.PlayState.PREPAREING == playState){
            DebugTool.info("onlyState:preparing");
            ivMusicPlay.setImageResource(R.mipmap.music_big_stop);
        }
    }

    /**
     * Loads the animated status GIF only while showGif is false, caching its source on disk.
     */
    private void showPlayStatus(){
        if(!showGif){
            showGif = true;
            ivPlayStatus.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.music_play_status).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivPlayStatus);
        }
    }

    /**
     * Truncates to whole seconds and formats minutes and seconds with a trailing space; minutes
     * don't roll into hours, e.g. 125000 ms gives "02:05 " and 3725000 ms gives "62:05 ".
     */
    public String durationToString2(long millisecond){
        int secondAll = (int) (millisecond / 1000);
        int minute = secondAll / 60;
        int second = secondAll % 60;
        return String.format("%02d:%02d ", minute, second);
    }

    /**
     * Passes results to UMShareAPI first so the share SDK receives the results of the screens it
     * opened, then to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
