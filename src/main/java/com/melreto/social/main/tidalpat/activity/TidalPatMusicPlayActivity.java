/*
 * Plays one song full screen, with a two-page pager for cover and lyrics, a blurred cover
 * background, play/pause, a seek bar with times, and sharing. The song arrives as a
 * TidalMusicInfoEvent on EventBus; initPlay then blurs its cover, shows its name and hands a
 * MusicEntity to TidalPatMusicManager. The activity listens to that manager twice: state
 * transitions swap the button icon and snap the progress, while stateChange ticks refresh the bar
 * during playback. Listeners and the EventBus registration are added during setup and removed in
 * onDestroy, which also stops playback. onPause pauses a playing song and records it in mState so
 * onResume can restart it.
 */
package com.melreto.social.main.tidalpat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMvpTempleteActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.viewpager.infiniteviewpager.indicator.CirclePageIndicator;
import com.melreto.social.main.music.manager.MusicPlayConstant;
import com.melreto.social.main.music.manager.MusicPlayConstant.PlayState;
import com.melreto.social.main.tidalpat.bean.TidalPatWholeSongInfo;
import com.melreto.social.main.tidalpat.event.TidalMusicInfoEvent;
import com.melreto.social.main.tidalpat.fragment.TidalPatMusicCoverFragment;
import com.melreto.social.main.tidalpat.fragment.TidalPatMusicLyricFragment;
import com.melreto.social.main.tidalpat.util.TidalPatMusicManager;
import com.melreto.social.main.tidalpat.view.TidalPatActionDialog;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.utils.H5Util;
import com.melreto.social.utils.StatusBarCompat;
import com.umeng.socialize.UMShareAPI;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.qiujuer.genius.blur.StackBlur;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TidalPatMusicPlayActivity extends BaseMvpTempleteActivity implements TidalPatMusicManager.MusicStateListener, TidalPatMusicManager.StateChangeListener {

    /**
     * Intent extra key for the music id, written by startActivity and read in initDatas.
     */
    private static final String MUSIC_ID_KEY = "musicIdKey";

    @InjectView(id = R.id.view_pager)
    private ViewPager mViewPager;
    @InjectView(id = R.id.circle_indicator)
    private CirclePageIndicator mIndicator;
    @InjectView(id = R.id.fl_back)
    private FrameLayout flBack;
    @InjectView(id = R.id.iv_music_back)
    private ImageView ivMusicBack;
    @InjectView(id = R.id.tv_music_name)
    private TextView tvMusicName;
    @InjectView(id = R.id.iv_music_share)
    private ImageView ivShare;
    @InjectView(id = R.id.fl_music_share)
    private FrameLayout flShare;
    @InjectView(id = R.id.iv_music_bg)
    private ImageView ivMusicBg;
    @InjectView(id = R.id.iv_music_play)
    private ImageView ivMusicPlay;
    @InjectView(id = R.id.tv_curtime)
    private TextView tvCurrentTime;
    @InjectView(id = R.id.tv_totaltime)
    private TextView tvTotalTime;

    /**
     * Null until the first TidalMusicInfoEvent; the play button and share both return early while
     * it is null.
     */
    private TidalPatWholeSongInfo mSongInfo;

    private TidalMusicAdapter mAdapter;
    /**
     * Set only when onPause paused an active song; onResume consumes it and onDestroy clears it.
     */
    private MusicPlayConstant.PlayState mState;
    @InjectView(id = R.id.sb_progress)
    private SeekBar mProgress;

    /**
     * Single-thread executor created in initDatas, so blur jobs run off the UI thread one at a
     * time in submission order.
     */
    private ExecutorService mBlurService;

    /**
     * Gate for blur(): true until a blurred bitmap has been applied, and reset to true by initPlay
     * so each newly received song's cover gets blurred.
     */
    private boolean shouldBlur = true;

    /**
     * Used for the lyric page and for the share link.
     */
    private int musicId;

    public static void startActivity (Context mContext, int mId){
        Intent intent=new Intent(mContext,TidalPatMusicPlayActivity.class);
        intent.putExtra(MUSIC_ID_KEY,mId);
        mContext.startActivity(intent);
    }

    /**
     * Delivered on the main thread, so initPlay may touch views directly; each event replaces the
     * current song and starts playing it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTidalMusicInfoEvent(TidalMusicInfoEvent event){
        mSongInfo = event.getSongInfo();
        initPlay();
    }

    private void initPlay(){
        if (null == mSongInfo){
            return;
        }
        shouldBlur = true;
        blur(mSongInfo.getCover(), ivMusicBg);
        tvMusicName.setText(mSongInfo.getName());
        // Only starts playback; the button icon and progress then follow from the manager's
        // callbacks to state and stateChange rather than being set here.
        TidalPatMusicManager.newInstance().play(TidalPatMusicManager.MusicEntity.create(mSongInfo.getId(), mSongInfo.getDetailUrl()));
    }

    /**
     * Besides returning the layout, this makes the status bar translucent and registers with
     * EventBus; the unregister in onDestroy is the matching step.
     */
    @Override
    public int getLayoutId() {
        //set status bar transparent
        StatusBarCompat.translucentStatus(this);
        //register eventbus
        EventBus.getDefault().register(this);
        return R.layout.activity_tidal_pat_music_play;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        TidalPatMusicManager.newInstance().removeStateChangeListener(this);
        TidalPatMusicManager.newInstance().removeStateListener(this);
        // Listeners are removed before stopping, so the resulting STOP transition is not delivered
        // back to this activity's views.
        TidalPatMusicManager.newInstance().stop();
        mState = null;
    }

    @Override
    public void initViews()
    {
        hideTitle();
    }

    @Override
    public void initEvents() {
        TidalPatMusicManager.newInstance().addStateChangeListener(this);
        TidalPatMusicManager.newInstance().addStateListener(this);
        flBack.setOnClickListener(this);
        ivMusicBack.setOnClickListener(this);
        ivMusicPlay.setOnClickListener(this);
        flShare.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        mProgress.setPadding(0, 0 , 0, 0);
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            // Seeking happens once on release, not during the drag, so the player gets a single
            // seekTo with the final progress, in the same milliseconds that assignProgress uses
            // for max.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                TidalPatMusicManager.newInstance().seekTo(mProgress.getProgress());
            }
        });
    }

    @Override
    public void initDatas() {
        musicId = getIntent().getIntExtra(MUSIC_ID_KEY,36);
        mBlurService = Executors.newSingleThreadExecutor();
        // The executor must exist before blur is first called below, since a successful load
        // submits work to it.
        initVp();
        // Runs with a null source while shouldBlur is still true; the real cover is blurred later
        // from initPlay.
        blur(null, ivMusicBg);
    }

    private void initVp(){
        mAdapter = new TidalMusicAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setFillColor(getResources().getColor(R.color.white));
        mIndicator.setPageColor(getResources().getColor(R.color.theme_dim_white));
    }

    @Override
    public void processClick(View v) {
        switch (v.getId())
        {
            case R.id.iv_music_back:
                //返回
                finish();
                break;
            // Ignored until a song has arrived, because play() reads mSongInfo's id and detail
            // URL.
            case R.id.iv_music_play:
                //播放
                if (null == mSongInfo){
                    return;
                }
                play();
                break;
            // Both the share frame and the share icon open the same dialog.
            case R.id.fl_music_share:
                //分享
                share();
                break;
            case R.id.iv_music_share:
                //分享
                share();
                break;
        }
    }

    private void share() {
        if (null == mSongInfo){return;}
        // The dialog gets the cover image, a title formatted from the song name, a fixed content
        // string and a target URL built by H5Util from musicId; the MoreAction is passed with no
        // overridden methods.
        TidalPatActionDialog.build(mContext, TidalPatActionDialog.CommonShareInfo.create().imgUrl(mSongInfo.getCover())
                .title(String.format(getString(R.string.tidal_pat_music_share_format), mSongInfo.getName()))
                .content(getString(R.string.tidal_pat_music_share_flag))
                .targetUrl(H5Util.getInstance().getUrl(26, String.valueOf(musicId))),
                new TidalPatActionDialog.MoreAction() {
                });
    }

    /**
     * Toggles from the manager's current state: PLAYING pauses, PREPAREING does nothing so a tap
     * while loading does not restart it, and any other state, including null, plays a fresh entity
     * for the current song.
     */
    private void play() {
        PlayState mPlayState = TidalPatMusicManager.newInstance().getPlayState();
        //暂停当前
        if (mPlayState == PlayState.PLAYING) {
            TidalPatMusicManager.newInstance().pause();
        } else if (mPlayState == PlayState.PREPAREING) {
            //准备中不处理
        } else {
            TidalPatMusicManager.newInstance().play(TidalPatMusicManager.MusicEntity.create(mSongInfo.getId(), mSongInfo.getDetailUrl()));
        }
    }

    private void blur(String coverThumb, final ImageView ivCover) {
        if (!shouldBlur){
            return;
        }
        // Loads with the application context, so the Glide request is tied to the app's lifecycle
        // rather than this activity's.
        Glide.with(BaseApplication.m_appContext).load(coverThumb).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>() {

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
            }

            @Override
            public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                mBlurService.submit(new Runnable() {

                    @Override
                    public void run() {
                        // Radius 30 sets the blur strength; this runs on mBlurService, keeping the
                        // pixel work off the UI thread.
                        final Bitmap newBitmap = StackBlur.blurNativelyPixels(resource, 30, false);
                        //主线程执行
                        PersonalSheetHelper.newInstance().post(new Runnable() {

                            @Override
                            public void run() {
                                ivCover.setImageBitmap(newBitmap);
                                // Cleared only once a blurred image is shown, so until then
                                // further blur calls are not skipped.
                                shouldBlur = false;
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Progress ticks: only PLAYING updates anything here, refreshing the pause icon and the bar,
     * while other states are left to state().
     */
    @Override
    public void stateChange(PlayState p, long curTime, long totalTime, int percentForBuf) {
        if (PlayState.PLAYING == p) {
            ivMusicPlay.setImageResource(R.mipmap.icon_tidal_music_pause);
            assignProgress(curTime, totalTime);
        }
    }

    @Override
    public void state(PlayState p) {
        // PAUSE reads the manager's current and total time so the bar freezes at the paused spot;
        // STOP resets both to zero, giving 00:00 on each label.
        if (PlayState.PAUSE == p) {
            ivMusicPlay.setImageResource(R.mipmap.icon_tidal_music_play);
            assignProgress();
        } else if (PlayState.PREPAREING == p) {
            ivMusicPlay.setImageResource(R.mipmap.icon_tidal_music_pause);
        } else if (PlayState.STOP == p) {
            ivMusicPlay.setImageResource(R.mipmap.icon_tidal_music_play);
            assignProgress(0, 0);
        }
    }

    private void assignProgress() {
        assignProgress(TidalPatMusicManager.newInstance().getCurrentTime(), TidalPatMusicManager.newInstance().getAllTime());
    }

    /**
     * SeekBar takes ints, so the millisecond values are narrowed; max is set before progress so
     * the new progress is clamped against the new range, not the old one.
     */
    private void assignProgress(long curTime, long totalTime) {
        mProgress.setMax((int) totalTime);
        mProgress.setProgress((int) curTime);
        tvCurrentTime.setText(durationToString2(curTime));
        tvTotalTime.setText(durationToString2(totalTime));
    }


    /**
     * Formats milliseconds as minutes and seconds with a trailing space: 125000 ms gives 125 s,
     * then 2 min and 5 s, so "02:05 ". Minutes are not wrapped into hours, so 3700000 ms gives
     * "61:40 ".
     */
    public String durationToString2(long mDuration) {
        int mSecond = (int) (mDuration / 1000);
        int mMinute = mSecond / 60;
        mSecond = mSecond % 60;
        return String.format("%02d:%02d ", mMinute, mSecond);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only what onPause paused; clearing mState first means a later resume does not
        // replay a song the user paused.
        if (mState == PlayState.PLAYING) {
            mState = null;
            TidalPatMusicManager.newInstance().play();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only if actually playing, so a song the user had already paused stays paused on
        // return.
        if (PlayState.PLAYING == TidalPatMusicManager.newInstance().getPlayState()) {
            mState = PlayState.PLAYING;
            TidalPatMusicManager.newInstance().pause();
        }
    }

    class TidalMusicAdapter extends FragmentPagerAdapter {

        public TidalMusicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 is the cover and any other position the lyrics for musicId; getCount fixes
            // the pager at two pages.
            return position == 0 ? TidalPatMusicCoverFragment.newInstance() : TidalPatMusicLyricFragment.newInstance(musicId);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the UMeng share API so it can complete a share started from the
        // dialog.
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }
}
