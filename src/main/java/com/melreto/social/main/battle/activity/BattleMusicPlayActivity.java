/*
 * Shows a player screen for battle tracks: it plays one track at a time from a list of media ids,
 * fetching each track's details on demand before giving its URL to BattleMusicManager. The intent
 * extras build the list as BattleMusicInfo entries holding only an id. initOrGetMusic, doPrevious
 * and doNext either ask the presenter for details, whose success callback fills the entry and
 * calls initPlay, or play at once when a remote URL is already present. Player callbacks drive the
 * play/pause icon, seek bar and time labels, and a completed track moves on through doNext, which
 * at the list end asks the presenter for more ids. The share dialog builds its actions from the
 * current track and the login state, and lifecycle methods pause, resume and stop playback.
 */
package com.melreto.social.main.battle.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.Constant;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.SingleHandler;
import com.melreto.social.customview.viewpager.infiniteviewpager.indicator.CirclePageIndicator;
import com.melreto.social.main.battle.beans.BattleMusicInfo;
import com.melreto.social.main.battle.beans.BattleMusicInfoEvent;
import com.melreto.social.main.battle.fragment.BattleMusicPlayInfoFragment;
import com.melreto.social.main.battle.fragment.BattleMusicPlayLyricFragment;
import com.melreto.social.main.battle.net.BattleMusicManager;
import com.melreto.social.main.music.manager.MusicPlayConstant.PlayState;
import com.melreto.social.main.battle.presenter.BattlePlayDetailPresenter;
import com.melreto.social.main.battle.views.IBattlePlayDetailView;
import com.melreto.social.main.discorvery.customview.PressStateImageView;
import com.melreto.social.main.tidalpat.bean.TidalPatActionInfo;
import com.melreto.social.main.tidalpat.view.TidalPatActionDialog;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.umengsdk.UMengShareListener;
import com.melreto.social.umengsdk.UMengUtils;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.StatusBarCompat;
import com.melreto.social.utils.ToastTool;
import com.umeng.socialize.UMShareAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.qiujuer.genius.blur.StackBlur;

import org.greenrobot.eventbus.EventBus;

/**
 * Battle 音乐播放详情
 */

public class BattleMusicPlayActivity extends BaseActivityEx implements IBattlePlayDetailView,
        View.OnClickListener,
        BattleMusicManager.MusicStateListener,
        BattleMusicManager.StateChangeListener{

    /**
     * Created lazily by getPresenter. Every network request on this screen (details, more ids,
     * praise, collect, complain, delete) goes through it, and each reply comes back through the
     * IBattlePlayDetailView callbacks further down.
     */
    private BattlePlayDetailPresenter mPresenter;

    private static final String MUSIC_LIST_KEY = "musicListKey";
    private static final String MUSIC_POSITION_KEY = "musicPositionKey";
    /**
     * A value of -1, which is also the default when the extra is absent, tells getIntentData to
     * read the list and position extras instead.
     */
    private static final String MUSIC_ID_KEY = "musicIdKey";

    @InjectView(id = R.id.iv_music_bg)
    private ImageView ivMusicBg;
    @InjectView(id = R.id.iv_music_back)
    private ImageView ivMusicBack;
    @InjectView(id = R.id.iv_music_share)
    private ImageView ivShare;
    @InjectView(id = R.id.iv_praise)
    private ImageView imgPraise;
    @InjectView(id = R.id.tv_music_name)
    private TextView tvMusicName;
    @InjectView(id = R.id.iv_music_play)
    private ImageView ivMusicPlay;

    @InjectView(id = R.id.view_pager)
    private ViewPager mViewPager;
    @InjectView(id = R.id.circle_indicator)
    private CirclePageIndicator mIndicator;

    @InjectView(id = R.id.sb_progress)
    private SeekBar mProgress;
    @InjectView(id = R.id.tv_curtime)
    private TextView tvCurrentTime;
    @InjectView(id = R.id.tv_totaltime)
    private TextView tvTotalTime;
    @InjectView(id = R.id.img_previous)
    private PressStateImageView imgPrevious;
    @InjectView(id = R.id.img_next)
    private PressStateImageView imgNext;

    @InjectView(id = R.id.fl_back)
    private FrameLayout flBack;
    @InjectView(id = R.id.fl_music_share)
    private FrameLayout flShare;
    @InjectView(id = R.id.fl_back1)
    private FrameLayout flBack1;
    @InjectView(id = R.id.lin_praise)
    private LinearLayout linPraise;
    @InjectView(id = R.id.tv_praise_num)
    private TextView tvPraiseNum;

    @InjectView(id = R.id.layout_delete)
    private View layoutDelete;

    /**
     * The track that the buttons, praise, share and delete act on; it is assigned only in initPlay
     * and stays null until the first track's details are ready.
     */
    private BattleMusicInfo mCurrentSongInfo;
    /**
     * Entries start with only a media id, are filled in place by setFullyData when details arrive,
     * grow when more ids arrive and shrink on delete.
     */
    private List<BattleMusicInfo> list;
    /**
     * Index into list of the track being shown; a detail reply fills whichever entry this points
     * at when the reply lands.
     */
    private int currentPosition;

    //是否是 单首播放（单首播放没有上一首， 下一首按钮）
    private boolean isSingalMusic;

    private TidalMusicAdapter mAdapter;
    /**
     * These values sit above the share platform ordinals, so doAction can separate platform shares
     * from other actions with a single actionId < ACTION_COPY test.
     */
    public final static int ACTION_COPY = 10001;
    public final static int ACION_DOWNLOAD = 10002;
    public final static int ACTION_COLLECT = 10003;
    public final static int ACTION_REPORT = 10004;
    public final static int ACTION_DELETE = 10005;

    /**
     * True between onPause and onResume; a PLAYING state reported in that window is paused at once
     * in state().
     */
    private boolean isBackGround;

    /**
     * initPlay sets this to true for each new track, and blur clears it once a blurred bitmap is
     * applied, so later blur calls are skipped until the track changes.
     */
    private boolean shouldBlur = true;
    /**
     * A single-thread executor, so blur jobs run one at a time in the order they are submitted.
     */
    private ExecutorService mBlurService;

    /**
     * Opens the screen for one track with previous/next enabled; pageType, battleId and
     * discoverNav are kept and later passed to getBattleMusicMore when the user moves past the
     * last track.
     */
    public static void startActivity(Context context, int musicId, int pageType, int battleId, int discoverNav) {
        Intent intent = new Intent(context, BattleMusicPlayActivity.class);
        intent.putExtra(MUSIC_ID_KEY, musicId);
        intent.putExtra("pageType", pageType);
        intent.putExtra("battleId", battleId);
        intent.putExtra("tabType", discoverNav);

        context.startActivity(intent);
    }

    /**
     * Single-track mode: previous/next are hidden, a finished track resets instead of advancing, a
     * successful delete closes the screen, and the paging extras keep their defaults.
     */
    public static void startActivity(Context context, int musicId) {
        Intent intent = new Intent(context, BattleMusicPlayActivity.class);
        intent.putExtra(MUSIC_ID_KEY, musicId);
        intent.putExtra("isSingalMusic", true);
        context.startActivity(intent);
    }

    /**
     * The list is cast to Serializable for the intent, so the List implementation passed in must
     * be serializable; musicPos is the index that plays first.
     */
    public static void startActivity(Context context, List<Integer> musicList, int musicPos, int pageType, int battleId, int discoverNav) {

        Intent intent = new Intent(context, BattleMusicPlayActivity.class);
        intent.putExtra(MUSIC_POSITION_KEY, musicPos);
        intent.putExtra(MUSIC_LIST_KEY, (Serializable) musicList);
        intent.putExtra("pageType", pageType);
        intent.putExtra("battleId", battleId);
        intent.putExtra("tabType", discoverNav);
        context.startActivity(intent);
    }

    /**
     * pageType, module (read from the battleId extra) and tabType are only forwarded to the
     * more-tracks request.
     */
    private int pageType;
    private int module;
    private int tabType;
    private int musicId;

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new BattlePlayDetailPresenter();
        }
        return mPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getIntentData must run before initButton, which reads isSingalMusic, and before
        // initDatas, which reads list and currentPosition.
        super.onCreate(savedInstanceState);
        StatusBarCompat.translucentStatus(this);
        setContentView(R.layout.layout_battle_music_play);
        getIntentData();
        initButton();
        initDatas();
    }

    /**
     * With musicList [7, 9, 12] and musicPos 1, list gets three id-only entries and
     * currentPosition is 1, so the track with id 9 loads first; with a musicId, list holds only
     * that id at position 0. The list extra must be present whenever no musicId is given.
     */
    private void getIntentData() {
        Intent data = getIntent();
        list = new ArrayList<>();
        isSingalMusic = data.getBooleanExtra("isSingalMusic", false);
        musicId = data.getIntExtra(MUSIC_ID_KEY, -1);
        pageType = data.getIntExtra("pageType", 1);
        module = data.getIntExtra("battleId", 0);
        tabType = data.getIntExtra("tabType", 1);
        if (musicId == -1) {
            List<Integer> mList = (List<Integer>) data.getSerializableExtra(MUSIC_LIST_KEY);
            currentPosition = data.getIntExtra(MUSIC_POSITION_KEY, 0);
            for (Integer id : mList) {
                BattleMusicInfo musicInfo = new BattleMusicInfo();
                musicInfo.setMediaId(id);
                list.add(musicInfo);
            }
        } else {
            BattleMusicInfo musicInfo = new BattleMusicInfo();
            musicInfo.setMediaId(musicId);
            list.add(musicInfo);
            currentPosition = 0;
        }
    }

    private void initButton() {
        if (isSingalMusic) {
            // INVISIBLE rather than GONE keeps the buttons' space, so the rest of the control row
            // keeps its position.
            imgPrevious.setVisibility(View.INVISIBLE);
            imgNext.setVisibility(View.INVISIBLE);
        } else {
            imgPrevious.setVisibility(View.VISIBLE);
            imgNext.setVisibility(View.VISIBLE);
        }
    }

    public void initDatas() {
        // The executor must exist before the first blur call below, and initEvents registers the
        // player listeners before initOrGetMusic can start playback, so the first state changes
        // are seen.
        mBlurService = Executors.newSingleThreadExecutor();
        initVp();
        blur(null, ivMusicBg);
        initEvents();
        initOrGetMusic();
    }

    /**
     * With no remote URL yet, whatever the manager is playing is paused and the details are
     * requested; onGetDetailSucccess then calls initPlay. Otherwise the entry is already filled
     * and plays at once.
     */
    private void initOrGetMusic() {
        BattleMusicInfo info = list.get(currentPosition);
        if (BasicTool.isEmpty(info.getRemoteUrl())) {
            BattleMusicManager.newInstance().pause();
            mPresenter.getBattleMusicDetail(info.getMediaId());
        } else {
            initPlay();
        }
    }

    /**
     * Resets the seek bar, shows the track's like state, name and blurred cover, posts a
     * BattleMusicInfoEvent on the default EventBus for subscribers, then starts playback.
     */
    private void initPlay() {
        if (currentPosition >= list.size()) {
            return;
        }
        mProgress.setProgress(0);

        mCurrentSongInfo = list.get(currentPosition);
        if (mCurrentSongInfo == null) {
            return;
        }
        shouldBlur = true;
        imgPraise.setImageResource(mCurrentSongInfo.isLike() ? R.mipmap.btn_love_hl : R.mipmap.btn_love_nor_new);
        // A like count of 0 shows a single space rather than "0"; a count of 5 shows "5".
        tvPraiseNum.setText(mCurrentSongInfo.getLikeNum() == 0 ? " " : "" + mCurrentSongInfo.getLikeNum());
        blur(mCurrentSongInfo.getCover(), ivMusicBg);
        tvMusicName.setText(mCurrentSongInfo.getName());
        EventBus.getDefault().post(new BattleMusicInfoEvent(mCurrentSongInfo));
        play();
    }

    public void initEvents() {
        BattleMusicManager.newInstance().addStateChangeListener(this);
        BattleMusicManager.newInstance().addStateListener(this);
        flBack.setOnClickListener(this);
        ivMusicBack.setOnClickListener(this);
        ivMusicPlay.setOnClickListener(this);
        flBack1.setOnClickListener(this);
        flShare.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        imgPrevious.setOnClickListener(this);
        imgNext.setOnClickListener(this);
        linPraise.setOnClickListener(this);

        // Removing the SeekBar's default padding lets the bar span the whole view width.
        mProgress.setPadding(0, 0, 0, 0);
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The seek happens only when the thumb is released, not on every drag step; progress
            // uses the same units as the max set from allTime in assignProgress.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                BattleMusicManager.newInstance().seekTo(mProgress.getProgress());
            }
        });
    }

    /**
     * The pager holds two pages, the info page and the lyric page, with the circle indicator
     * tracking them.
     */
    private void initVp() {
        mAdapter = new TidalMusicAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setFillColor(getResources().getColor(R.color.white));
        mIndicator.setPageColor(getResources().getColor(R.color.theme_dim_white));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_music_share:
            case R.id.fl_music_share:
                showShareDialog();
                break;
            case R.id.fl_back1:
            case R.id.iv_music_back:
            case R.id.fl_back:
                finish();
                break;
            case R.id.iv_music_play:
                // Until the first track's details arrive there is nothing to play, so the tap is
                // ignored.
                if (mCurrentSongInfo == null) return;
                playOrPause();
                break;
            case R.id.img_previous:
                doPrevious();
                break;
            case R.id.img_next:
                doNext();
                break;
            case R.id.lin_praise:
                if (mCurrentSongInfo == null) return;
                // The praise request goes out only when checkLoginActivity returns true and the
                // track is not already liked; an already liked track shows a toast instead of
                // sending a second request.
                if (ActivityUtils.checkLoginActivity(mContext)) {
                    if (mCurrentSongInfo != null && mCurrentSongInfo.isLike()) {
                        ToastTool.showShort(mContext, R.string.video_details_liked);
                        return;
                    } else {
                        mPresenter.praise(mCurrentSongInfo.getMediaId());
                    }
                }
                break;
            default:
                break;
        }
    }

    //pervious
    private void doPrevious() {
        if (currentPosition == 0) {
            ToastTool.showShort(mContext, R.string.battle_no_pervious);
            return;
        }
        if (currentPosition < list.size()) {
            currentPosition--;
            BattleMusicInfo info = list.get(currentPosition);
            if (BasicTool.isEmpty(info.getRemoteUrl())) {
                mPresenter.getBattleMusicDetail(info.getMediaId());
            } else {
                initPlay();
            }
        }
    }

    /**
     * For a list of 3: at index 1 the position moves to 2 and that entry plays or is fetched; at
     * index 2 (the last) more ids are requested after list.get(2)'s media id, and
     * onGetMoreSucccess appends them and advances.
     */
    private void doNext() {
        if (currentPosition > list.size() - 1) return;
        if (currentPosition == list.size() - 1) {
            mPresenter.getBattleMusicMore(pageType, module, list.get(currentPosition).getMediaId(), tabType, limit);
        } else if (currentPosition < list.size() - 1) {
            currentPosition++;
            BattleMusicInfo info = list.get(currentPosition);
            if (BasicTool.isEmpty(info.getRemoteUrl())) {
                mPresenter.getBattleMusicDetail(info.getMediaId());
            } else {
                initPlay();
            }
        }
    }

    /**
     * Page size sent as the last argument of getBattleMusicMore.
     */
    private int limit = 24;

    /**
     * Builds the link as BASE_H5_HOST + SHARE_URL + media id, the same form that copyLink and
     * sharePlat use.
     */
    private void share() {
        if (mCurrentSongInfo == null) return;
        TidalPatActionDialog.build(
                mContext,
                TidalPatActionDialog.CommonShareInfo.create()
                        .imgUrl(mCurrentSongInfo.getCover()).title(mCurrentSongInfo.getName())
                        .content(getString(R.string.tidal_pat_music_share_flag))
                        .targetUrl(Constant.BASE_H5_HOST + SHARE_URL + mCurrentSongInfo.getMediaId())
                , new TidalPatActionDialog.MoreAction() {
                });
    }

    /**
     * Relies on mCurrentSongInfo being set; initPlay calls this only after its null check.
     */
    private void play() {
        BattleMusicManager.newInstance().play(BattleMusicManager.MusicEntity.create(mCurrentSongInfo.getMediaId(), mCurrentSongInfo.getRemoteUrl()));
    }

    /**
     * Taps during PREPAREING are ignored so they don't restart a track that is still loading; any
     * other non-playing state plays the current entity again.
     */
    private void playOrPause() {
        PlayState state = BattleMusicManager.newInstance().getPlayState();
        if (state == PlayState.PLAYING) {
            BattleMusicManager.newInstance().pause();
        } else if (state != PlayState.PREPAREING) {
            BattleMusicManager.newInstance().play(BattleMusicManager.MusicEntity.create(mCurrentSongInfo.getMediaId(), mCurrentSongInfo.getRemoteUrl()));
        }
    }

    /**
     * Glide decodes the cover as a center-cropped bitmap, StackBlur blurs it with radius 30 on the
     * executor, and the result is posted through PersonalSheetHelper to be applied to the image
     * view.
     */
    private void blur(final String blurUrl, final ImageView ivCover) {
        if (!shouldBlur) return;
        Glide.with(mContext)
                .load(blurUrl)
                .asBitmap()
                .centerCrop()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        mBlurService.submit(new Runnable() {
                            @Override
                            public void run() {
                                final Bitmap newBitmap = StackBlur.blurNativelyPixels(resource, 30, false);
                                PersonalSheetHelper.newInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A blur that finishes after the track has changed is
                                        // discarded, because the current cover no longer equals
                                        // the URL this job was started with.
                                        if (mCurrentSongInfo.getCover().equals(blurUrl)) {
                                            ivCover.setImageBitmap(newBitmap);
                                            shouldBlur = false;
                                        }
                                    }
                                });
                            }
                        });
                    }

                    // On failure the image view keeps whatever background it already shows, and
                    // shouldBlur stays true.
                    @Override
                    public void onLoadFailed(Exception e, Drawable drawable) {
                        super.onLoadFailed(e, drawable);
                    }

                });
    }

    /**
     * Called repeatedly during playback; it keeps the button on the pause icon and moves the seek
     * bar and time labels.
     */
    @Override
    public void stateChange(PlayState state, long currentTime, long allTime, int percent) {
        if (PlayState.PLAYING == state) {
            ivMusicPlay.setImageResource(R.mipmap.icon_tidal_music_pause);
            assignProgress(currentTime, allTime);
        }
    }

    /**
     * PREPAREING already shows the pause icon so the button reflects playback that is about to
     * start; STOP clears progress to 00:00.
     */
    @Override
    public void state(PlayState state) {
        if (PlayState.PAUSE == state) {
            ivMusicPlay.setImageResource(R.mipmap.icon_tidal_music_play);
            assignProgress();
        } else if (PlayState.PREPAREING == state) {
            ivMusicPlay.setImageResource(R.mipmap.icon_tidal_music_pause);
        } else if (PlayState.STOP == state) {
            ivMusicPlay.setImageResource(R.mipmap.icon_tidal_music_play);
            assignProgress(0, 0);
        } else if (PlayState.PLAYING == state) {
            Log.e("MusicPlayConstant", "PLAYING  " + isBackGround);
            // Playback that starts while the screen is in the background is paused at once, for
            // example when initPlay runs from a detail reply that lands after onPause.
            if (isBackGround) {
                BattleMusicManager.newInstance().pause();
            }
        } else if (PlayState.PLAY_COMPLETE == state) {
            // In single mode a finished track just resets the button and progress; in list mode it
            // advances, which at the list end turns into a more-tracks request.
            if (isSingalMusic) {
                ivMusicPlay.setImageResource(R.mipmap.icon_tidal_music_play);
                assignProgress(0, 0);
            } else {
                doNext();
            }
        }
    }

    /**
     * Reads the position and duration from the manager, so a pause leaves the bar at the point
     * where playback stopped.
     */
    private void assignProgress() {
        DebugTool.error("progress", BattleMusicManager.newInstance().getCurrentTime() + "  111 " + BattleMusicManager.newInstance().getAllTime());
        assignProgress(BattleMusicManager.newInstance().getCurrentTime(), BattleMusicManager.newInstance().getAllTime());
    }

    /**
     * Both values are cast to int for the SeekBar, and durationToString2 treats them as
     * milliseconds.
     */
    private void assignProgress(long currentTime, long allTime) {
        DebugTool.error("progress", currentTime + "   " + allTime);
        this.mProgress.setMax((int) allTime);
        this.mProgress.setProgress((int) currentTime);
        tvCurrentTime.setText(durationToString2(currentTime));
        tvTotalTime.setText(durationToString2(allTime));
    }

    /**
     * 125000 ms gives 125 s, which is formatted as "02:05 " with a trailing space; minutes are not
     * capped at 60, so 3725000 ms gives "62:05 ".
     */
    public String durationToString2(long duration) {
        int seconds = (int) (duration / 1000);
        int min = seconds / 60;
        int sec = seconds % 60;
        return String.format("%02d:%02d ", min, sec);
    }

    @Override
    public void onGetDetailSucccess(BattleMusicInfo data) {
        list.get(currentPosition).setFullyData(data);
        initPlay();
    }

    /**
     * Error codes 1002 and 1003 show the delete layout over the screen; any other failure only
     * shows the server message.
     */
    @Override
    public void onGetDetailFailed(int errCode, String errMsg) {
        if (errCode == 1002 || errCode == 1003) {
            layoutDelete.setVisibility(View.VISIBLE);
        } else {
            ToastTool.showShort(mContext, errMsg);
        }

    }

    /**
     * An empty reply means there is nothing after the last track, and if playback had finished,
     * the button and progress are reset. Otherwise the ids are appended and the position moves to
     * the first new entry, which initPlay plays.
     */
    @Override
    public void onGetMoreSucccess(List<BattleMusicInfo> data) {
        if (data == null || data.size() == 0) {
            ToastTool.showShort(mContext, R.string.battle_no_more);
            if (BattleMusicManager.newInstance().getPlayState() == PlayState.PLAY_COMPLETE) {
                ivMusicPlay.setImageResource(R.mipmap.icon_tidal_music_play);
                assignProgress(0, 0);
            }
        } else {
            list.addAll(data);
            currentPosition++;
            initPlay();
        }
    }

    @Override
    public void onGetMoreFailed(int errCode, String errMsg) {
        ToastTool.showShort(mContext, errMsg);
    }

    @Override
    public void onPraiseSucccess() {
        // The like is recorded locally without reloading details: a count of 4 becomes 5 and the
        // icon switches to the liked state.
        mCurrentSongInfo.setIsLike(true);
        mCurrentSongInfo.setLikeNum(mCurrentSongInfo.getLikeNum() + 1);
        tvPraiseNum.setText(mCurrentSongInfo.getLikeNum() == 0 ? " " : "" + mCurrentSongInfo.getLikeNum());
        imgPraise.setImageResource(R.mipmap.brn_love_hl);
    }

    @Override
    public void onPraiseFailed(int errCode, String errMsg) {
        ToastTool.showShort(mContext, errMsg);
    }

    @Override
    public void onComplainSucccess() {
        ToastTool.showWhiteToast(getContext(), R.string.lbs_action_complain_success);
    }

    @Override
    public void onComplainFailed(int errCode, String errMsg) {
        ToastTool.showShort(mContext, errMsg);
    }

    @Override
    public void onCollectSuccess(boolean isCollect) {
        // The stored flag drives the collected icon in the next share dialog and the opposite
        // value sent by the next collect toggle.
        mCurrentSongInfo.setIsFav(isCollect);
    }

    @Override
    public void onCollectFailed(int errCode, String errMsg) {
        ToastTool.showShort(mContext, errMsg);
    }

    /**
     * In list mode the current entry is removed and the position wraps to 0 when it pointed past
     * the end: deleting index 2 of 3 leaves 2 entries and plays index 0. Deleting the only entry
     * leaves size 0, and initPlay returns at its bounds check.
     */
    @Override
    public void onDeleteSucccess() {
        if (isSingalMusic) {
            finish();
            return;
        }
        list.remove(currentPosition);
        if (currentPosition >= list.size()) currentPosition = 0;
        initPlay();
    }

    @Override
    public void onDeleteFailed(int errCode, String errMsg) {
        ToastTool.showShort(mContext, errMsg);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Playback resumes only if onPause paused it; clearing mState first means a later resume
        // won't restart playback the user paused.
        if (mState == PlayState.PLAYING) {
            mState = null;
            BattleMusicManager.newInstance().play();
        }
        isBackGround = false;
    }

    /**
     * Set to PLAYING only when onPause had to pause active playback.
     */
    private PlayState mState;

    @Override
    protected void onPause() {
        super.onPause();
        if (BattleMusicManager.newInstance().getPlayState() == PlayState.PLAYING) {
            mState = PlayState.PLAYING;
            BattleMusicManager.newInstance().pause();
        }
        isBackGround = true;
    }

    /**
     * After stopping, the pause bookkeeping is cleared so no later resume acts on this screen's
     * old state.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player manager is obtained through newInstance() everywhere, and it is stopped when
        // this screen is destroyed; the listeners initEvents added go with the screen.
        BattleMusicManager.newInstance().removeStateChangeListener(this);
        BattleMusicManager.newInstance().removeStateListener(this);
        BattleMusicManager.newInstance().stop();
        mState = null;
        isBackGround = false;
    }

    /**
     * Page 0 is the info fragment and page 1 the lyric fragment; FragmentPagerAdapter calls
     * getItem only when it has no fragment yet for a position.
     */
    class TidalMusicAdapter extends FragmentPagerAdapter {

        public TidalMusicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? BattleMusicPlayInfoFragment.newInstance() : BattleMusicPlayLyricFragment.newInstance();
        }

        @Override
        public int getCount() {
            return 2;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to UMShareAPI so a share done in another app can report back to the
        // listener given in sharePlat.
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dismissed at the end of doAction for non-platform actions, and by the share callbacks for
     * platform shares.
     */
    TidalPatActionDialog mSharedialog;

    public void showShareDialog() {
        // actionIconIds, actionIds and the tidal_pat_actions_ex string array are matched by index,
        // so an entry added or reordered in one must change the same way in the other two.
        int[] actionIconIds = {
                R.drawable.bg_share_weixin,
                R.drawable.bg_share_pengyouquan,
                R.drawable.bg_share_qq,
                R.drawable.bg_share_qq_kongjian,
                R.drawable.bg_share_weibo,
                R.drawable.bg_share_lianjie,
                R.drawable.bg_share_xiazai,
                R.drawable.bg_share_collect,
                R.drawable.bg_share_jubao,
                R.drawable.bg_share_shanchu
        };

        int[] actionIds = {
                UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_WECHAT.ordinal(),
                UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_WECHAT_CIRCLE.ordinal(),
                UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_QQ.ordinal(),
                UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_QZONE.ordinal(),
                UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_SINA.ordinal(),
                ACTION_COPY,
                ACION_DOWNLOAD,
                ACTION_COLLECT,
                ACTION_REPORT,
                ACTION_DELETE
        };

        String[] actionNames = getContext().getResources().getStringArray(R.array.tidal_pat_actions_ex);

        List<TidalPatActionInfo> actions = new ArrayList<>();

        //下载不可用
        for (int i = 0; i < actionIconIds.length; i++) {
            int conId = actionIconIds[i];
            // Download is skipped in every case, so it never appears in the dialog.
            if (actionIds[i] == ACION_DOWNLOAD) {
                continue;
            }
            if (actionIds[i] == ACTION_DELETE) {
                // Delete is offered only when the user is logged in and owns the track (the track
                // uid equals the app uid); report is hidden in exactly that case, so each dialog
                // shows one of the two.
                if (BaseMainApp.getInstance().isLogin
                        && mCurrentSongInfo.getUid() == Integer.valueOf(BaseMainApp.getInstance().uid)) {
                } else {
                    continue;
                }
            } else if (actionIds[i] == ACTION_REPORT) {
                if (BaseMainApp.getInstance().isLogin
                        && mCurrentSongInfo.getUid() == Integer.valueOf(BaseMainApp.getInstance().uid)) {
                    continue;
                }
            } else if (actionIds[i] == ACTION_COLLECT) {
                // An already collected track gets a different icon under the same collect action.
                if (mCurrentSongInfo.isFav()) {
                    conId = R.drawable.bg_share_already_collected;
                }
            }
            actions.add(new TidalPatActionInfo(actionIds[i], actionNames[i], conId));
        }
        mSharedialog = TidalPatActionDialog.build(getContext(), actions, new TidalPatActionDialog.OnActionClickListener() {
            @Override
            public void doAction(TidalPatActionInfo action) {
                int actionId = action.getActionId();

                // Platform ordinals lie below ACTION_COPY; the matching platform is shared and the
                // method returns without dismissing, leaving that to the share callbacks.
                if (actionId < ACTION_COPY) {

                    UMengUtils.SHARE_PLATFORM[] plats = {
                            UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_WECHAT,
                            UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_WECHAT_CIRCLE,
                            UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_QQ,
                            UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_QZONE,
                            UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_SINA
                    };
                    for (int i = 0; i < plats.length; i++) {
                        if (actionId == plats[i].ordinal()) {
                            sharePlat(plats[i]);
                            break;
                        }
                    }
                    return;
                }

                switch (actionId) {
                    case ACTION_COPY:
                        copyLink();
                        break;
                    case ACTION_COLLECT:
                        if (ActivityUtils.checkLoginActivity(mContext)) {
                            // Sends the opposite of the current favourite flag, so the same action
                            // both collects and uncollects.
                            mPresenter.collect(mCurrentSongInfo.getMediaId(), !mCurrentSongInfo.isFav());
                        }
                        break;
                    case ACTION_REPORT:
                        // Unlike collect and delete, reporting is sent without a login check.
                        mPresenter.complain(mCurrentSongInfo.getMediaId());
                        break;
                    case ACTION_DELETE:
                        if (ActivityUtils.checkLoginActivity(mContext)) {
                            // Deletion asks for confirmation first; onDeleteSucccess then removes
                            // the entry or closes the screen.
                            CommonSureDialog.show(mContext, getString(R.string.battle_music_is_delete), new CommonSureDialog.OnSureClickListener() {
                                @Override
                                public void onSureClick() {
                                    mPresenter.delete(mContext, mCurrentSongInfo.getMediaId());
                                }
                            });
                        }
                        break;
                }
                mSharedialog.dismiss();
            }
        });
    }

    /**
     * The current track's media id is appended to BASE_H5_HOST plus this path to form the shared
     * link.
     */
    public final static String SHARE_URL = "battle-music.html?id=";

    private void copyLink() {
        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        String url = Constant.BASE_H5_HOST + SHARE_URL + mCurrentSongInfo.getMediaId();
        // The clipboard gets the battle_music_share_title format filled with the track owner's
        // nickname and the link, not the bare link.
        cmb.setText(String.format(getString(R.string.battle_music_share_title), mCurrentSongInfo.getNickname(), url));
        ToastTool.showShort(getContext(), getString(R.string.copy_succeed));
    }

    public void sharePlat(UMengUtils.SHARE_PLATFORM platf) {
        String url = Constant.BASE_H5_HOST + SHARE_URL + mCurrentSongInfo.getMediaId();
        // The title uses the same nickname-and-link format as copyLink, with the cover image
        // attached.
        UMengUtils.share(this, platf, String.format(getString(R.string.battle_music_share_title), mCurrentSongInfo.getNickname(), url)
                , getString(R.string.tidal_video_share_content), url, mCurrentSongInfo.getCover(), true, new UMengShareListener() {
                    @Override
                    public void onStart(UMengUtils.SHARE_PLATFORM platf) {

                    }

                    @Override
                    public void onResult(UMengUtils.SHARE_PLATFORM platf) {
                        // The success toast and the dismissal are posted through SingleHandler
                        // rather than run directly in the callback.
                        SingleHandler.getsInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                DebugTool.debug(TAG, "SHARE SUCCESS");
                                ToastTool.showShort(mContext, getString(R.string.share_success_tip));
                                mSharedialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onError(UMengUtils.SHARE_PLATFORM platf, Throwable throwable) {
                        mSharedialog.dismiss();
                        DebugTool.debug(TAG, "SHARE  Failed.");
                        ToastTool.showShort(mContext, getString(R.string.share_fail_tip));
                    }

                    @Override
                    public void onCancel(UMengUtils.SHARE_PLATFORM platf) {
                        // Cancelling leaves the action dialog open so another action can be
                        // picked.
                        DebugTool.debug(TAG, "SHARE  onCancel.");
                    }
                });
    }

}
