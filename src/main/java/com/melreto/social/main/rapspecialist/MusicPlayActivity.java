/*
 * Runs the full-screen music player screen. It reflects the state held by the shared
 * MusicPlayManager singleton and passes user actions back to it. Status changes arrive as
 * broadcasts to MusicPlayStatusReceiver, which updates the play button, disc animation, play list
 * highlight and track details. Playback progress arrives through a listener that initView sets and
 * onDestroy clears. Swiping the ViewPager, or tapping previous or next, moves a page index, and
 * the direction of that move picks playPre or playNext. A second receiver keeps the volume bar in
 * step with the system media volume, and changeCoverOrLyric swaps the cover view and the lyric
 * view with a short cross-fade.
 */
package com.melreto.social.main.rapspecialist;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.rapspecialist.adapter.MusicPlayListAdapter;
import com.melreto.social.main.rapspecialist.adapter.MusicPlayPagerAdapter;
import com.melreto.social.main.rapspecialist.bean.MusicPlayBean;
import com.melreto.social.main.rapspecialist.bean.MusicPlayDetailBean;
import com.melreto.social.main.rapspecialist.manager.MusicPlayManager;
import com.melreto.social.main.rapspecialist.manager.RapSpecialistManager;
import com.melreto.social.main.rapspecialist.presenter.MusicPlayPresenter;
import com.melreto.social.main.rapspecialist.views.IMusicPlayView;
import com.melreto.social.main.tidalpat.util.TidalPatVideoCommentManager;
import com.melreto.social.main.tidalpat.view.TidalPatActionDialog;
import com.melreto.social.main.user.event.UploadVideoDeleteEvent;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.upload.DownloadFileType;
import com.melreto.social.upload.MusicDownloadTasksManager;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.H5Util;
import com.melreto.social.utils.NetUtil;
import com.melreto.social.utils.StringUtil;
import com.melreto.social.utils.ToastTool;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;

/**
 * 音乐播放页
 */

public class MusicPlayActivity extends BaseActivityEx implements IMusicPlayView, View.OnClickListener {

    /**
     * 唱针是否在转动动画中
     */
    private boolean isStickAnimationRun;
    /**
     * Lyric panel that takes the place of the pager, needle and control row while isShowCover is
     * false; changeCoverOrLyric fades its alpha in and out.
     */
    private View mMusicPlayLyricLayout;
    /**
     * 专辑和歌词显示的动画
     */
    private AnimatorSet mCoverOrLyricAnimatorSet;

    private TextView mMusicNameTxt;
    private TextView mCurrentTimeTxt;
    private TextView mDurationTimeTxt;
    private SeekBar mTimeSeekBar;
    private SeekBar mVolumeSeekBar;
    private ImageView mPlayImg;
    /**
     * Needle image that changeMusicNeedleAnimation rotates; its parent mStickLayout fades together
     * with the cover pager.
     */
    private ImageView mStickImg;
    private View mStickLayout;
    private ImageView mLikeImg;
    private ImageView mCommentImg;
    private TextView mCommentNumTxt;
    private ImageView mShareImg;
    private ImageView mDownloadImg;
    private ImageView mPlayModeImg;
    private TextView mAuthorTxt;

    /**
     * Cover pager. Its position is only compared with the previous position to choose a direction,
     * and onPageSelected never uses it to look up a track.
     */
    private ViewPager viewPager;
    private MusicPlayPagerAdapter mAdapter;

    /**
     * Created on first call to getPresenter; the like button calls likeMusic on this field.
     */
    private MusicPlayPresenter mPresenter;

    /**
     * 当前播放的位置
     */
    private int mCurrentPlayPosition;

    /**
     * 广播
     */
    private MusicPlayStatusReceiver mReceiver;

    /**
     * Registered in initVolume through mContext and unregistered in onDestroy.
     */
    private MyVolumeReceiver mVolumeReceiver;

    /**
     * 是否显示专辑图片
     */
    private boolean isShowCover = true;

    /**
     * Holds the last comment panel opened from the comment button, so that onNewIntent can dismiss
     * it when the screen is reused for another track.
     */
    private TidalPatVideoCommentManager mCommentManager;

    /**
     * Play list overlay adapter. It is refreshed on create, on onNewIntent and on the list-refresh
     * broadcast, and the status broadcasts move its highlight.
     */
    private MusicPlayListAdapter mPlayListAdapter;

    /**
     * Sets up the screen. It may first replace the manager's play list from a view link, then
     * registers the status receiver before initView, so that broadcasts caused by initView's data
     * request can be handled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_play);
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            // For an ACTION_VIEW link, the play list becomes a single bean that carries only the
            // media id from the "id" query parameter, starting at index 0. Example: a link ending
            // in ?id=42 gives mediaId 42. A missing or non-numeric id makes parseInt throw
            // NumberFormatException, which is swallowed, so mediaId stays 0.
            if (!TextUtils.isEmpty(action) && Intent.ACTION_VIEW.equals(action)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    int mediaId = 0;
                    try {
                        mediaId = Integer.parseInt(uri.getQueryParameter("id"));
                    } catch (NumberFormatException ex) {
                    }
                    ArrayList<MusicPlayBean> list = new ArrayList<>();
                    MusicPlayBean musicPlayBean = new MusicPlayBean();
                    musicPlayBean.setMediaId(mediaId);
                    list.add(musicPlayBean);
                    MusicPlayManager.getInstance().setMusicPlayBean(list, 0);
                }
            }
        }
        mReceiver = new MusicPlayStatusReceiver();
        // Registered with the manager rather than the system, and removed again in onDestroy.
        MusicPlayManager.getInstance().registerReceiver(mReceiver);
        initView();
        initVolume();
    }

    /**
     * Runs when the existing screen is brought back with a new intent. It refreshes the list, asks
     * the manager to resend the current track unless isRequestData is false, and closes any open
     * comment panel.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mPlayListAdapter != null) {
            mPlayListAdapter.setData(MusicPlayManager.getInstance().getMusicPlayList());
        }
        // isRequestData defaults to true, so a caller must pass false explicitly to skip the
        // reload.
        if (intent != null && intent.getBooleanExtra("isRequestData", true)) {
            MusicPlayManager.getInstance().notifyMusicPlayBean();
        }

        if (mCommentManager != null) {
            mCommentManager.dismiss();
        }
    }

    /**
     * Binds every view and click target, wires the pager, the seek bar and the manager progress
     * listener, and then fills the screen either by requesting data or from the cached detail
     * bean.
     */
    private void initView() {
        findViewById(R.id.music_play_back_img).setOnClickListener(this);
        findViewById(R.id.music_play_musician_img).setOnClickListener(this);
        findViewById(R.id.music_play_pre_img).setOnClickListener(this);
        findViewById(R.id.music_play_next_img).setOnClickListener(this);
        findViewById(R.id.music_play_list_img).setOnClickListener(this);

        // 播放列表
        findViewById(R.id.music_play_list_layout).setOnClickListener(this);
        findViewById(R.id.music_play_list_close_txt).setOnClickListener(this);

        mMusicPlayLyricLayout = findViewById(R.id.music_play_lyric_layout);
        viewPager = (ViewPager) findViewById(R.id.music_play_viewpager);
        mMusicNameTxt = (TextView) findViewById(R.id.music_play_music_name);
        mCurrentTimeTxt = (TextView) findViewById(R.id.music_play_time_current_txt);
        mDurationTimeTxt = (TextView) findViewById(R.id.music_play_time_duration_txt);
        mTimeSeekBar = (SeekBar) findViewById(R.id.music_play_time_seek_bar);
        mPlayImg = (ImageView) findViewById(R.id.music_play_play_img);
        mPlayImg.setOnClickListener(this);
        mStickImg = (ImageView) findViewById(R.id.music_play_stick_img);
        mStickLayout = findViewById(R.id.music_play_stick_layout);
        mLikeImg = (ImageView) findViewById(R.id.music_play_like_img);
        mCommentImg = (ImageView) findViewById(R.id.music_play_comment_img);
        mCommentNumTxt = (TextView) findViewById(R.id.music_play_comment_txt);
        mShareImg = (ImageView) findViewById(R.id.music_play_share_img);
        mDownloadImg = (ImageView) findViewById(R.id.music_play_download_img);
        mPlayModeImg = (ImageView) findViewById(R.id.music_play_mode_img);
        mAuthorTxt = (TextView) findViewById(R.id.music_play_cover_author_txt);
        findViewById(R.id.layout_music_play_lyric_txt).setOnClickListener(this);
        mLikeImg.setOnClickListener(this);
        mCommentImg.setOnClickListener(this);
        mShareImg.setOnClickListener(this);
        mPlayModeImg.setOnClickListener(this);
        mDownloadImg.setOnClickListener(this);

        // Shows the icon for whatever play mode the manager already holds, so the screen opens in
        // the current mode.
        resetPlayModeImg();

        mAdapter = new MusicPlayPagerAdapter();
        viewPager.setAdapter(mAdapter);
        // Pager, adapter and mCurrentPlayPosition all start at the same index, so the first swipe
        // is compared against it. Example: with a start index of 500, a swipe to 501 plays the
        // next track and a swipe to 499 plays the previous one.
        mCurrentPlayPosition = mAdapter.getStartPageIndex(); // 设置默认索引
        viewPager.setCurrentItem(mCurrentPlayPosition);
        mAdapter.setCurrentPosition(mCurrentPlayPosition);

        /*
         * 播放列表布局
         */
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.music_play_list_recycler_view);
        // Vertical list, top to bottom, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mPlayListAdapter = new MusicPlayListAdapter();
        recyclerView.setAdapter(mPlayListAdapter);
        mPlayListAdapter.setOnMusicPlayListItemClickListener(new MusicPlayListAdapter.OnMusicPlayListItemClickListener() {
            // Plays the tapped bean directly through the manager; the pager position is not moved
            // here.
            @Override
            public void onItemClick(int position, MusicPlayBean bean) {
                // 切换音乐
                MusicPlayManager.getInstance().playMusicBean(bean);
            }
        });

        /*
         * 左右滑动切换音乐
         */
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // A page position lower than the stored one means a backward move and calls playPre;
            // any other position calls playNext. The stored position is then updated. Example:
            // stored 10 and selected 9 gives playPre and stores 9. The pre and next buttons reach
            // this path through setCurrentItem.
            @Override
            public void onPageSelected(int position) {
                mAdapter.setCurrentPosition(position);
                if (mCurrentPlayPosition > position) {
                    MusicPlayManager.getInstance().playPre();
                } else {
                    MusicPlayManager.getInstance().playNext();
                }
                mCurrentPlayPosition = position;
            }

            // Only while music is playing: the needle rotates back to 0 as soon as a drag starts
            // and returns to 35 degrees in any other scroll state, meaning idle or settling.
            @Override
            public void onPageScrollStateChanged(int state) {
                if (MusicPlayManager.getInstance().isPlaying()) {
                    changeMusicNeedleAnimation(state != ViewPager.SCROLL_STATE_DRAGGING);
                }
            }
        });
        // A tap on a cover page toggles between the cover view and the lyric view.
        mAdapter.setOnCoverClickListener(new MusicPlayPagerAdapter.OnCoverClickListener() {
            @Override
            public void onItemClick(View view) {
                changeCoverOrLyric();
            }
        });

        /*
         * 专辑播放动画开始和结束时的监听
         */
        mAdapter.setOnCoverAnimatorListener(new MusicPlayPagerAdapter.OnCoverAnimatorListener() {
            @Override
            public void onAnimatorStart() {
                changeMusicNeedleAnimation(true);
            }

            @Override
            public void onAnimatorStop() {
                changeMusicNeedleAnimation(false);
            }
        });
        /*
         * 播放进度
         */
        mTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. setProgress calls from the progress listener arrive with
                // fromUser false, so they never loop back into seekTo. The click event is reported
                // on every progress step of a drag, not once per drag.
                if (fromUser) {
                    mCurrentTimeTxt.setText(StringUtil.generateTimeFromSymbol(progress));
                    MusicPlayManager.getInstance().seekTo(progress);
                    PageEventReport.reportClickEvent(800000162);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The manager calls this with the playback position, in the same unit as the
        // getFormatDuration value used as the bar maximum. onDestroy clears it so the manager
        // stops calling into a finished screen.
        MusicPlayManager.getInstance().setOnMusicPlatProgressListener(new MusicPlayManager.OnMusicPlatProgressListener() {
            @Override
            public void onProgress(int progress) {
                mCurrentTimeTxt.setText(StringUtil.generateTimeFromSymbol(progress));
                mTimeSeekBar.setProgress(progress);
                // 分享
                if (progress >= MusicPlayManager.getInstance().getMusicPlayDetailBean().getFormatDuration() / 2.0f && MusicPlayManager.getInstance().isShareRedShow()) {
                    findViewById(R.id.music_play_share_red_view).setVisibility(View.VISIBLE);
                }
            }
        });
        /*
         * 播放的状态
         */
        if (MusicPlayManager.getInstance().isPlaying()) {
            mPlayImg.setImageResource(R.mipmap.btn_zanting_nor_gold);
            if (MusicPlayManager.getInstance().isMusicPrepared()) {
                mAdapter.startAnimation();
            }
        }

        /*
         * 播放列表,首次初始化就去获取一次
         */
        mPlayListAdapter.setData(MusicPlayManager.getInstance().getMusicPlayList());
        /*
         * 数据的显示
         */
        if (getIntent().getBooleanExtra("isRequestData", true)) {
            MusicPlayManager.getInstance().notifyMusicPlayBean();
        } else {
            if (MusicPlayManager.getInstance().getMusicPlayDetailBean() != null) {
                mAdapter.setMusicPlayDetailBean(MusicPlayManager.getInstance().getMusicPlayDetailBean());
                mTimeSeekBar.setMax((int) MusicPlayManager.getInstance().getMusicPlayDetailBean().getFormatDuration());
                mTimeSeekBar.setProgress(MusicPlayManager.getInstance().getPlayCurrentDuration());
                mDurationTimeTxt.setText(StringUtil.generateTimeFromSymbol(MusicPlayManager.getInstance().getMusicPlayDetailBean().getFormatDuration()));
                resetView();
            }
        }
        // checkDownloadExist returning UN_DOWNLOAD selects the plain download icon, and any other
        // result selects the done icon. It uses the current list bean, which exists even before
        // details load.
        mDownloadImg.setImageResource(MusicDownloadTasksManager.getInstance().checkDownloadExist(MusicPlayManager.getInstance().getCurrentMusicPlayBean().getMediaId()) == DownloadFileType.UN_DOWNLOAD ? R.mipmap.icon_xiaz : R.mipmap.icon_xiaz_done);
    }

    /**
     * Sets the volume bar range to 0 up to the music stream maximum at its current level. It then
     * listens for the system volume-changed broadcast so that hardware keys move the bar, and
     * writes bar changes back to the stream.
     */
    public void initVolume() {
        final AudioManager audioManager = (AudioManager) AppUtil.getApplicationContext().getSystemService(AUDIO_SERVICE);
        mVolumeSeekBar = (SeekBar) findViewById(R.id.music_play_volume_seek_bar);

        // 初始化音量
        mVolumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mVolumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // 注册系统广播接收者用来监听音量改变
        mVolumeReceiver = new MyVolumeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        mContext.registerReceiver(mVolumeReceiver, filter);
        // 监听拖动改变
        mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // 调节媒体音量
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Removes both receivers and the progress listener before the base class tears down, so that
     * neither the manager nor the system calls into this screen afterwards.
     */
    @Override
    protected void onDestroy() {
        MusicPlayManager.getInstance().unRegisterReceiver(mReceiver);
        MusicPlayManager.getInstance().setOnMusicPlatProgressListener(null);
        unregisterReceiver(mVolumeReceiver);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Creates the presenter once and returns the same instance on later calls.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new MusicPlayPresenter();
        }
        return mPresenter;
    }

    /**
     * While the play list overlay is visible, back only hides it; the exit event is reported and
     * the screen closed only when the overlay is already hidden.
     */
    @Override
    public void onBackPressed() {
        // 如果播放列表显示了，则只是隐藏播放列表
        if (findViewById(R.id.music_play_list_layout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.music_play_list_layout).setVisibility(View.GONE);
        } else {
            PageEventReport.reportClickEvent(800000165);
            super.onBackPressed();
        }
    }

    /**
     * Dispatches every click target bound in initView by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.music_play_back_img:
                onBackPressed();
                break;

            // Opens the author's personal page by uid, and only once track details have loaded.
            case R.id.music_play_musician_img:
                if (MusicPlayManager.getInstance().getMusicPlayDetailBean() != null) {
                    PageEventReport.reportClickEvent(800000155);
                    ActivityUtils.startPersonalSheet(this, String.valueOf(MusicPlayManager.getInstance().getMusicPlayDetailBean().getUid()));
                }
                break;

            // Only moves the pager one page; playback changes in onPageSelected.
            case R.id.music_play_pre_img:
                PageEventReport.reportClickEvent(800000156);
                viewPager.setCurrentItem(mCurrentPlayPosition - 1);
                break;

            case R.id.music_play_next_img:
                PageEventReport.reportClickEvent(800000157);
                viewPager.setCurrentItem(mCurrentPlayPosition + 1);
                break;

            case R.id.music_play_play_img:
                // The one button calls pausePlay in both states. Its icon changes only when the
                // manager's Start, Play, Pause or Stop broadcast arrives.
                MusicPlayManager.getInstance().pausePlay();
                break;

            case R.id.music_play_like_img: // 喜欢
                // Only a loaded track that is not yet liked is sent to the presenter, and only
                // after the login check passes. Every other case, including details not yet
                // loaded, falls to the else branch and shows the liked toast.
                if (MusicPlayManager.getInstance().getMusicPlayDetailBean() != null && !MusicPlayManager.getInstance().getMusicPlayDetailBean().isIsLike()) {
                    PageEventReport.reportClickEvent(800000158);
                    if (ActivityUtils.checkLoginActivity(this)) {
                        mPresenter.likeMusic(MusicPlayManager.getInstance().getMusicPlayDetailBean().getMediaId());
                    }
                } else {
                    ToastTool.showShort(AppUtil.getApplicationContext(), R.string.video_details_liked);
                }
                break;
            case R.id.music_play_comment_img: // 评论
                PageEventReport.reportClickEvent(800000160);
                if (MusicPlayManager.getInstance().getMusicPlayDetailBean() != null) {
                    // Opens the comment panel for the current media id, starting from the known
                    // count.
                    mCommentManager = TidalPatVideoCommentManager.build()
                            .context(mContext)
                            .mediaId(MusicPlayManager.getInstance().getMusicPlayDetailBean().getMediaId())
                            .totalCount(MusicPlayManager.getInstance().getMusicPlayDetailBean().getCommentNum())
                            .action(new TidalPatVideoCommentManager.TidalPatCommentAction() {
                                @Override
                                public void commentAction(int totalCount) {
                                    // Keeps the shared detail bean's count in step with the panel.
                                    // A count of 0 or less shows the empty icon and no number.
                                    MusicPlayManager.getInstance().getMusicPlayDetailBean().setCommentNum(totalCount);
                                    mCommentImg.setImageResource(MusicPlayManager.getInstance().getMusicPlayDetailBean().getCommentNum() <= 0 ? R.mipmap.icon_pinglun2 : R.mipmap.icon_pinglun);
                                    mCommentNumTxt.setText(MusicPlayManager.getInstance().getMusicPlayDetailBean().getCommentNum() <= 0 ? "" : StringUtil.numberChangeToX(MusicPlayManager.getInstance().getMusicPlayDetailBean().getCommentNum()));
                                }
                            }).commentStatus(new TidalPatVideoCommentManager.TidalPatCommentFinishListener() {
                                @Override
                                public void commentFinish(String id) {
                                    if (MusicPlayManager.getInstance().getMusicPlayDetailBean() != null) {
                                        // Reports each finished comment, including the playback
                                        // position at that time and the id the panel passes back.
                                        PageEventReport.reportMediaEvent(MusicPlayManager.getInstance().getMusicPlayDetailBean().getMediaId(), 2, 1, (int) MusicPlayManager.getInstance().getMusicPlayDetailBean().getFormatDuration(), MusicPlayManager.getInstance().getPlayCurrentDuration(), id);
                                    }
                                }
                            });
                    mCommentManager.show();
                }
                break;
            case R.id.music_play_share_img: // 分享
                if (MusicPlayManager.getInstance().getMusicPlayDetailBean() != null) {
                    PageEventReport.reportClickEvent(800000163);
                    share();
                }
                break;

            case R.id.music_play_download_img: // 下载
                // Network and login are checked first. Then a file that is not downloaded starts a
                // download, and any other state asks to confirm deletion. Icon updates follow from
                // the manager's download broadcasts, not from this handler.
                if (!NetUtil.isNetworkAvailable(AppUtil.getApplicationContext())) {
                    ToastTool.showShort(AppUtil.getApplicationContext(), R.string.personal_show_download_fail_not_net);
                    return;
                }
                if (!ActivityUtils.checkLoginActivity(this)) {
                    return;
                }
                if (MusicDownloadTasksManager.getInstance().checkDownloadExist(MusicPlayManager.getInstance().getCurrentMusicPlayBean().getMediaId()) == DownloadFileType.UN_DOWNLOAD) {
                    MusicPlayManager.getInstance().commitDownload();
                } else {
                    CommonSureDialog.show(this, AppUtil.getString(R.string.music_play_download_delete_hint), new CommonSureDialog.OnSureClickListener() {
                                @Override
                                public void onSureClick() {
                                    MusicPlayManager.getInstance().deleteDownloadFile();
                                }
                            }
                    );
                }
                break;

            case R.id.music_play_mode_img: // 切换播放模式
                // The new mode's icon is set when the ChangePlayMode broadcast arrives, not here.
                MusicPlayManager.getInstance().changePlayMode();
                break;

            case R.id.music_play_list_img: // 显示播放列表
                findViewById(R.id.music_play_list_layout).setVisibility(View.VISIBLE);
                break;

            // A tap on the overlay's own background closes it.
            case R.id.music_play_list_layout:
                if (findViewById(R.id.music_play_list_layout).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.music_play_list_layout).setVisibility(View.GONE);
                }
                break;

            case R.id.music_play_list_close_txt:
                findViewById(R.id.music_play_list_layout).setVisibility(View.GONE);
                break;

            case R.id.layout_music_play_lyric_txt: // 显示歌词
                DebugTool.warn("MusicPlay:点击了歌词");
                changeCoverOrLyric();
                break;

            default:
                break;
        }
    }

    /**
     * 显示其他的数据
     */
    private void resetView() {
        // Fills the title, author, lyric, comment, like and download views and the blurred
        // background from the manager's detail bean; it does nothing when no details are loaded.
        MusicPlayDetailBean musicPlayDetailBean = MusicPlayManager.getInstance().getMusicPlayDetailBean();
        if (musicPlayDetailBean == null) {
            return;
        }
        String lyric = musicPlayDetailBean.getRapLrc();  // 歌词
        // Html.fromHtml(...).toString() strips markup and keeps the lyric text; an empty lyric
        // shows the placeholder string.
        if (TextUtils.isEmpty(lyric)) {
            ((TextView) mMusicPlayLyricLayout.findViewById(R.id.layout_music_play_lyric_txt)).setText(R.string.rap_specialist_music_play_nonentity_lyric);
        } else {
            ((TextView) mMusicPlayLyricLayout.findViewById(R.id.layout_music_play_lyric_txt)).setText(Html.fromHtml(lyric).toString());
        }
        mMusicNameTxt.setText(musicPlayDetailBean.getName());
        mAuthorTxt.setText(musicPlayDetailBean.getAuthor());
        // Counts of 0 or less use the empty comment icon and blank text; higher counts are
        // formatted by numberChangeToX.
        mCommentImg.setImageResource(musicPlayDetailBean.getCommentNum() <= 0 ? R.mipmap.icon_pinglun2 : R.mipmap.icon_pinglun);  // 评论数量
        mCommentNumTxt.setText(musicPlayDetailBean.getCommentNum() <= 0 ? "" : StringUtil.numberChangeToX(musicPlayDetailBean.getCommentNum()));
        mLikeImg.setImageResource(musicPlayDetailBean.isIsLike() ? R.mipmap.btn_love_hl : R.mipmap.btn_love_nor); // 是否喜欢
        mDownloadImg.setImageResource(MusicDownloadTasksManager.getInstance().checkDownloadExist(MusicPlayManager.getInstance().getCurrentMusicPlayBean().getMediaId()) == DownloadFileType.UN_DOWNLOAD ? R.mipmap.icon_xiaz : R.mipmap.icon_xiaz_done); // 是否下载

        /*
         * 设置高斯模糊背景
         */
        ImageView backgroundImg = (ImageView) findViewById(R.id.music_play_background_img);
        // Loads the cover into the background with a placeholder and an error fallback, a 1000 ms
        // cross-fade, a center crop and a blur transformation.
        Glide.with(this)
                .load(MusicPlayManager.getInstance().getMusicPlayDetailBean().getCover())
                .placeholder(R.mipmap.common_bg_new)
                .error(R.mipmap.common_bg_new)
                .crossFade(1000)
                .centerCrop()
                .bitmapTransform(new BlurTransformation(this, 23, 4))
                .into(backgroundImg);
    }

    /**
     * 重置播放模式图标
     */
    private void resetPlayModeImg() {
        // Maps each of the three known modes to its icon; any other value leaves the current icon
        // as it is.
        switch (MusicPlayManager.getInstance().getCurrentPlayMode()) {
            case ONLY:
                mPlayModeImg.setImageResource(R.mipmap.icon_danquxunhuan);
                break;

            case CIRCULATION:
                mPlayModeImg.setImageResource(R.mipmap.icon_xunhuan);
                break;

            case RANDOM:
                mPlayModeImg.setImageResource(R.mipmap.icon_suiji);
                break;

            default:
                break;
        }
    }

    /**
     * A failed like leaves both the bean and the like icon as they were.
     */
    @Override
    public void likeMusicError(String msg) {
    }

    /**
     * Updates the shared detail bean locally by adding 1 to the like count and setting the liked
     * flag, rather than reloading it. It then highlights the icon and reports a media event.
     */
    @Override
    public void likeMusicFinish() {
        if (MusicPlayManager.getInstance().getMusicPlayDetailBean() != null) {
            MusicPlayManager.getInstance().getMusicPlayDetailBean().setLikeNum(MusicPlayManager.getInstance().getMusicPlayDetailBean().getLikeNum() + 1);
            MusicPlayManager.getInstance().getMusicPlayDetailBean().setIsLike(true);
        }
        mLikeImg.setImageResource(R.mipmap.btn_love_hl);
        if (MusicPlayManager.getInstance().getMusicPlayDetailBean() != null) {
            PageEventReport.reportMediaEvent(MusicPlayManager.getInstance().getMusicPlayDetailBean().getMediaId(), 2, 2, (int) MusicPlayManager.getInstance().getMusicPlayDetailBean().getFormatDuration(), MusicPlayManager.getInstance().getPlayCurrentDuration(), "");
        }
    }

    class MusicPlayStatusReceiver extends BroadcastReceiver {
        /**
         * Reads the MusicPlayStatusType from the "type" extra, so every broadcast must carry
         * extras with that key. Each status updates only the views it affects.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            MusicPlayManager.MusicPlayStatusType type = (MusicPlayManager.MusicPlayStatusType) intent.getExtras().get("type");
            switch (type) {
                // Start highlights the current track in the list as playing; Pause and Stop below
                // clear that flag again.
                case MusicPlayStatusTypeStart: // 开始播放音乐
                    mPlayImg.setImageResource(R.mipmap.btn_zanting_nor_gold);
                    mPlayListAdapter.setCurrentPlayBean(MusicPlayManager.getInstance().getCurrentMusicPlayBean(), true);
                    break;

                // The adapter's disc animation start in turn moves the needle through the cover
                // animator listener.
                case MusicPlayStatusTypePlay: // 更新播放音乐
                    mPlayImg.setImageResource(R.mipmap.btn_zanting_nor_gold);
                    mAdapter.startAnimation();
                    break;

                case MusicPlayStatusTypePause: // 暂停音乐
                    mPlayImg.setImageResource(R.mipmap.btn_play_nor_gold);
                    mAdapter.stopAnimation();
                    mPlayListAdapter.setCurrentPlayBean(MusicPlayManager.getInstance().getCurrentMusicPlayBean(), false);
                    break;

                case MusicPlayStatusTypeStop: // 停止音乐
                    mPlayImg.setImageResource(R.mipmap.btn_play_nor_gold);
                    mAdapter.stopAnimation();
                    mPlayListAdapter.setCurrentPlayBean(MusicPlayManager.getInstance().getCurrentMusicPlayBean(), false);
                    break;

                // A new track's details: the bar is reset to 0 with the new duration as its
                // maximum, and then the other views are refreshed.
                case MusicPlayStatusTypeLoadDataFinish: // 音乐准备完毕，加载数据
                    mAdapter.setMusicPlayDetailBean(MusicPlayManager.getInstance().getMusicPlayDetailBean());
                    mTimeSeekBar.setMax((int) MusicPlayManager.getInstance().getMusicPlayDetailBean().getFormatDuration());
                    mTimeSeekBar.setProgress(0);
                    mCurrentTimeTxt.setText(StringUtil.generateTimeFromSymbol(0L));
                    mDurationTimeTxt.setText(StringUtil.generateTimeFromSymbol(MusicPlayManager.getInstance().getMusicPlayDetailBean().getFormatDuration()));
                    resetView();
                    break;

                case MusicPlayStatusTypeLoadDataRefresh: // 已经获取数据但是较之前发生了变化
                    resetView();
                    break;

                case MusicPlayStatusTypeLoadDataError: // 网络获取数据异常
                    // Shows the "msg" extra when present, or the default network error text
                    // otherwise.
                    String msg = (String) intent.getExtras().get("msg");
                    ToastTool.showShort(AppUtil.getApplicationContext(), TextUtils.isEmpty(msg) ? AppUtil.getString(R.string.rap_specialist_music_play_error_net) : msg);
                    break;

                case MusicPlayStatusTypeDelete: // 删除音乐
                    // Playback moves on to the next track after a delete.
                    MusicPlayManager.getInstance().playNext();
                    break;

                case MusicPlayStatusTypeListNull: // 列表为空
                    ToastTool.showShort(AppUtil.getApplicationContext(), R.string.cache_play_record_list_null);
                    // Closes the screen when the list is empty, because there is nothing left to
                    // play.
                    finish();
                    break;
                case MusicPlayStatusTypeChangePlayMode: // 播放模式改变了
                    resetPlayModeImg();
                    break;
                case MusicDownloadAddTaskFinish: // 添加任务成功
                    findViewById(R.id.music_play_download_add_task_finish_layout).setVisibility(View.VISIBLE);
                    // Shows the banner, and the handler hides it 2000 ms later; the message code 0
                    // is not read by the handler.
                    mHandler.sendEmptyMessageDelayed(0, 2000);
                    break;
                case MusicDownloadAddFileExist: // 下载已经存在
                    // These three download statuses all re-check the stored file and pick the done
                    // icon when it exists.
                    mDownloadImg.setImageResource(MusicDownloadTasksManager.getInstance().checkDownloadExist(MusicPlayManager.getInstance().getCurrentMusicPlayBean().getMediaId()) != DownloadFileType.UN_DOWNLOAD ? R.mipmap.icon_xiaz_done : R.mipmap.icon_xiaz);
                    break;
                case MusicDownloadAddTaskExist: // 任务已经在下载了
                    ToastTool.showShort(AppUtil.getApplicationContext(), R.string.cache_play_record_add_exist_hint);
                    break;
                case MusicDownloadAddTaskError: // 下载失败
                    ToastTool.showShort(AppUtil.getApplicationContext(), R.string.download_fail);
                    break;
                case MusicDownloadFinish:
                    mDownloadImg.setImageResource(MusicDownloadTasksManager.getInstance().checkDownloadExist(MusicPlayManager.getInstance().getCurrentMusicPlayBean().getMediaId()) != DownloadFileType.UN_DOWNLOAD ? R.mipmap.icon_xiaz_done : R.mipmap.icon_xiaz);
                    break;
                case MusicDownloadDeleteFinish:
                    mDownloadImg.setImageResource(MusicDownloadTasksManager.getInstance().checkDownloadExist(MusicPlayManager.getInstance().getCurrentMusicPlayBean().getMediaId()) != DownloadFileType.UN_DOWNLOAD ? R.mipmap.icon_xiaz_done : R.mipmap.icon_xiaz);
                    break;
                case MusicPlayStatusTypeListRefresh: // 列表改变
                    if (mPlayListAdapter != null) {
                        mPlayListAdapter.setData(MusicPlayManager.getInstance().getMusicPlayList());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /*
     * 专辑和歌词的切换
     */
    public void changeCoverOrLyric() {
        // Flips isShowCover and cross-fades the four views over 200 ms. All four are made visible
        // first so both sides are drawn during the fade. Any running set is cancelled, and when a
        // set ends or is cancelled, the side that faded out is set to GONE. Example: going to
        // lyrics fades the pager, needle and controls from 1 to 0 and the lyric panel from 0 to 1.
        isShowCover = !isShowCover;
        if (!isShowCover) {
            // The event is reported only when switching to lyrics.
            PageEventReport.reportClickEvent(800000164);
        }
        viewPager.setVisibility(View.VISIBLE);
        mMusicPlayLyricLayout.setVisibility(View.VISIBLE);
        mStickLayout.setVisibility(View.VISIBLE);
        final View mOperationLayout = findViewById(R.id.music_play_operation_layout);
        mOperationLayout.setVisibility(View.VISIBLE);
        if (mCoverOrLyricAnimatorSet != null) {
            mCoverOrLyricAnimatorSet.cancel();
            mCoverOrLyricAnimatorSet = null;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(viewPager, View.ALPHA, isShowCover ? 0.0f : 1.0f, isShowCover ? 1.0f : 0.0f);
        ObjectAnimator stickAnimator = ObjectAnimator.ofFloat(mStickLayout, View.ALPHA, isShowCover ? 0.0f : 1.0f, isShowCover ? 1.0f : 0.0f);
        ObjectAnimator operationAnimator = ObjectAnimator.ofFloat(mOperationLayout, View.ALPHA, isShowCover ? 0.0f : 1.0f, isShowCover ? 1.0f : 0.0f);
        ObjectAnimator LyricAnimator = ObjectAnimator.ofFloat(mMusicPlayLyricLayout, View.ALPHA, isShowCover ? 1.0f : 0.0f, isShowCover ? 0.0f : 1.0f);
        animator.setDuration(200);
        stickAnimator.setDuration(200);
        operationAnimator.setDuration(200);
        LyricAnimator.setDuration(200);
        mCoverOrLyricAnimatorSet = new AnimatorSet();
        mCoverOrLyricAnimatorSet.playTogether(animator, stickAnimator, operationAnimator, LyricAnimator);
        mCoverOrLyricAnimatorSet.setDuration(200);
        mCoverOrLyricAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (isShowCover) {
                    mMusicPlayLyricLayout.setVisibility(View.GONE);
                } else {
                    viewPager.setVisibility(View.GONE);
                    mStickLayout.setVisibility(View.GONE);
                    mOperationLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (isShowCover) {
                    mMusicPlayLyricLayout.setVisibility(View.GONE);
                } else {
                    viewPager.setVisibility(View.GONE);
                    mStickLayout.setVisibility(View.GONE);
                    mOperationLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mCoverOrLyricAnimatorSet.start();
    }

    /**
     * 改变唱针的动画
     *
     * @param isRun true为执行，false不执行
     */
    public void changeMusicNeedleAnimation(boolean isRun) {
        // Does nothing when the needle already matches the request, so repeated scroll events do
        // not restart it. true rotates from 0 to 35 degrees and false back again, pivoting on the
        // view's top-left corner over 500 ms, and fillAfter keeps the final angle. Example:
        // dragging while playing with the flag true rotates from 35 to 0 and sets the flag to
        // false.
        if (isStickAnimationRun != isRun) {
            isStickAnimationRun = isRun;
            RotateAnimation needleAnimation = new RotateAnimation(isRun ? 0 : 35, isRun ? 35 : 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            needleAnimation.setDuration(500);
            needleAnimation.setFillAfter(true);
            mStickImg.startAnimation(needleAnimation);
        }
    }

    /**
     * Hides the share dot and clears the manager flag, then opens the action dialog with share
     * info for the current track and the extra actions.
     */
    public void share() {
        findViewById(R.id.music_play_share_red_view).setVisibility(View.GONE);
        MusicPlayManager.getInstance().setShareRedShow(false);
        TidalPatActionDialog
                .build(mContext,
                        TidalPatActionDialog.CommonShareInfo
                                .create()
                                .mediaId(MusicPlayManager.getInstance().getMusicPlayDetailBean().getMediaId())
                                .objectType(1)
                                .content(AppUtil.getString(R.string.rap_specialist_share_content))
                                .title(MusicPlayManager.getInstance().getMusicPlayDetailBean().getName())
                                .imgUrl(MusicPlayManager.getInstance().getMusicPlayDetailBean().getCover())
                                .listener(new TidalPatActionDialog.ShareListener() {
                                    // Wrapped in runOnUiThread so the toast and the report run on
                                    // the main thread whichever thread calls back.
                                    @Override
                                    public void shareSuccess() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastTool.showShort(mContext, "分享成功");
                                                if (MusicPlayManager.getInstance().getMusicPlayDetailBean() != null) {
                                                    PageEventReport.reportMediaEvent(MusicPlayManager.getInstance().getMusicPlayDetailBean().getMediaId(), 2, 3, (int) MusicPlayManager.getInstance().getMusicPlayDetailBean().getFormatDuration(), MusicPlayManager.getInstance().getPlayCurrentDuration(), "");
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void shareFail() {

                                    }

                                    @Override
                                    public void shareCancel() {

                                    }
                                }).targetUrl(H5Util.getInstance().getUrl(
                                        26, String.valueOf(MusicPlayManager.getInstance().getMusicPlayDetailBean().getMediaId())

                                )), new TidalPatActionDialog.MoreAction() {
                            // Report and delete depend on the same uid comparison with the
                            // logged-in user, so exactly one of them is offered.
                            @Override
                            public boolean showReport() {
                                return !String.valueOf(MusicPlayManager.getInstance().getMusicPlayDetailBean().getUid()).equals(BaseMainApp.getInstance().uid);
                            }

                            @Override
                            public boolean showDel() {
                                return String.valueOf(MusicPlayManager.getInstance().getMusicPlayDetailBean().getUid()).equals(BaseMainApp.getInstance().uid);
                            }

                            // After confirmation, a successful server delete also removes the
                            // track from the manager's library, posts UploadVideoDeleteEvent and
                            // closes the screen; a failure only shows the server message.
                            @Override
                            public void delete() {
                                CommonSureDialog.show(MusicPlayActivity.this,
                                        AppUtil.getString(R.string.rap_specialist_music_delete_hint),
                                        new CommonSureDialog.OnSureClickListener() {
                                            @Override
                                            public void onSureClick() {
                                                HomeAPIManager.getInstance().deleteMedia(MusicPlayManager.getInstance().getMusicPlayDetailBean().getMediaId(), new HomeCallBack() {
                                                    @Override
                                                    public void finish(Object obj) {
                                                        ToastTool.showShort(AppUtil.getApplicationContext(), R.string.tidal_pat_delete_succeed);
                                                        // 音乐库删除
                                                        MusicPlayManager.getInstance().deleteMusic(MusicPlayManager.getInstance().getMusicPlayDetailBean().getMediaId());
                                                        EventBus.getDefault().post(new UploadVideoDeleteEvent());
                                                        MusicPlayActivity.this.finish();
                                                    }

                                                    @Override
                                                    public void error(String msg) {
                                                        ToastTool.showShort(AppUtil.getApplicationContext(), msg);
                                                    }
                                                });
                                            }
                                        });
                            }

                            @Override
                            public void report() {
                                HomeAPIManager.getInstance().doComplain(MusicPlayManager.getInstance().getMusicPlayDetailBean().getMediaId(), 2, new HomeCallBack() {
                                    @Override
                                    public void finish(Object obj) {
                                        ToastTool.showShort(AppUtil.getApplicationContext(), R.string.lbs_action_complain_success);
                                    }

                                    @Override
                                    public void error(String msg) {
                                        ToastTool.showShort(AppUtil.getApplicationContext(), R.string.lbs_action_complain_fail);
                                    }
                                });
                            }

                            @Override
                            public boolean isCollect() {
                                return MusicPlayManager.getInstance().getMusicPlayDetailBean().isIsFav();
                            }

                            @Override
                            public boolean showCollect() {
                                return true;
                            }

                            // isCollect is the state before the tap, so the request sends its
                            // opposite. On success the bean takes that opposite state, and the
                            // event is reported only when the track became collected.
                            @Override
                            public void collect(final boolean isCollect) {
                                if (ActivityUtils.checkLoginActivity(MusicPlayActivity.this)) {
                                    RapSpecialistManager.getInstance().commitCollect(!isCollect, MusicPlayManager.getInstance().getMusicPlayDetailBean().getMediaId(), 1, new PostUI<String>() {
                                        @Override
                                        public void onSucceed(HttpResponseData<String> stringHttpResponseData) {
                                            ToastTool.showShort(AppUtil.getApplicationContext(), isCollect ? R.string.home_play_collect_cancel_success : R.string.home_play_collect_success);
                                            MusicPlayManager.getInstance().getMusicPlayDetailBean().setIsFav(!isCollect);
                                            if (!isCollect) {
                                                if (MusicPlayManager.getInstance().getMusicPlayDetailBean() != null) {
                                                    PageEventReport.reportMediaEvent(MusicPlayManager.getInstance().getMusicPlayDetailBean().getMediaId(), 2, 4, (int) MusicPlayManager.getInstance().getMusicPlayDetailBean().getFormatDuration(), MusicPlayManager.getInstance().getPlayCurrentDuration(), "");
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailed(int errorCode, String errorMessage) {
                                            ToastTool.showShort(AppUtil.getApplicationContext(), isCollect ? R.string.home_play_collect_cancel_fail : R.string.home_play_collect_fail);
                                        }
                                    });
                                }
                            }

                            @Override
                            public boolean showCopyLink() {
                                return true;
                            }

                            // The track name and the share URL are joined directly, with no
                            // separator between them.
                            @Override
                            public void copyLink() {
                                copy(MusicPlayManager.getInstance().getMusicPlayDetailBean().getName() + H5Util.getInstance().getUrl(
                                        26, String.valueOf(MusicPlayManager.getInstance().getMusicPlayDetailBean().getMediaId())));
                            }
                        }

                );
    }

    /**
     * Handler created with the activity on the main thread. Any message it receives hides the
     * download banner, which is why the status receiver sends it delayed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            findViewById(R.id.music_play_download_add_task_finish_layout).setVisibility(View.GONE);
        }
    };

    /**
     * Also passes activity results to UMShareAPI so that share screens it started can finish their
     * callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Keeps the volume bar on the current music stream level after system volume changes. Setting
     * the progress fires the bar listener, which writes the same level back.
     */
    private class MyVolumeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registers only this action; the check guards against any other action.
            if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                AudioManager audioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
                // 获取当前音量
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mVolumeSeekBar.setProgress(currentVolume);
            }
        }
    }
}
