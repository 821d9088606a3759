/*
 * Drives a multitrack recording screen in which up to two vocal tracks are laid over a backing
 * track. It builds or resumes a project bean shared through TidalPatRecordManager, then wires a
 * pointer ruler, the accompaniment waveform and two draggable track views to
 * RecordingStudioPresenter. User actions go from click and drag listeners into presenter calls.
 * The presenter answers through the RecordingStudioViewImpl methods, which update the views, copy
 * new file paths and clip lists into the bean, and persist it to HomeCacheUtil's
 * RECORDING_STUDIO_CACHE slot. Flags such as isEditFrequency, isCountDowing and the presenter's
 * isRecording gate most buttons against each other. A one-time guide overlay, a countdown Handler
 * and a sliding headset hint run alongside.
 */
package com.melreto.social.main.recordingstudio;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseAppCompatActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.main.battle.beans.BattleListInfo;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.rapspecialist.manager.MusicPlayManager;
import com.melreto.social.main.recordingstudio.impl.RecordingStudioViewImpl;
import com.melreto.social.main.recordingstudio.model.bean.AudioTrackType;
import com.melreto.social.main.recordingstudio.model.bean.RecordingStudioInformationBean;
import com.melreto.social.main.recordingstudio.model.bean.VoiceFrequencyInfo;
import com.melreto.social.main.recordingstudio.presenter.RecordingStudioPresenter;
import com.melreto.social.main.recordingstudio.weight.AccompanyFrequencyView;
import com.melreto.social.main.recordingstudio.weight.DragFrequencyView;
import com.melreto.social.main.recordingstudio.weight.VoicePointerScaleLayout;
import com.melreto.social.main.tidalpat.bean.SearchMusicResultBean;
import com.melreto.social.main.tidalpat.record.manager.TidalPatRecordManager;
import com.melreto.social.main.tidalpat.record.weight.CountDownTextView;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.CacheUtil;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DateUtil;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.HomeCacheUtil;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;

/**
 * 录音大厅
 */
public class RecordingStudioActivity extends BaseActivityEx implements View.OnClickListener, RecordingStudioViewImpl {

    private RecordingStudioPresenter mRecordingStudioPresenter;
    private VoicePointerScaleLayout mVoicePointerScaleLayout;
    private AccompanyFrequencyView mAccompanyFrequencyView;
    private DragFrequencyView mDragFrequencyView1;
    private DragFrequencyView mDragFrequencyView2;
    private ImageView mAddAudioTrackImg;
    private View mAudioTrackLayout2;
    private TextView mAudioTrackMText;
    private TextView mAudioTrackMText1;
    private TextView mAudioTrackMText2;
    private TextView mAudioTrackSText;
    private TextView mAudioTrackSText1;
    private TextView mAudioTrackSText2;
    private TextView mAudioTrackText;
    private TextView mAudioTrackText1;
    private TextView mAudioTrackText2;
    private View mCombineView;
    private View mLoadingView;
    private TextView mLoadingTxt;
    private ImageView mRecordImg;
    private TextView mRecordTimeTxt;
    private View mRecordRedView;
    private View mLyricLayout;
    private TextView mLyricTxt;
    private TextView mLyricButtonTxt;
    private ImageView mLyricButtonImg;
    private TextView mAuditionTxt;
    private ImageView mAuditionImg;
    private CountDownTextView mCountDownTxt;

    /**
     * Selects which one-time guide showRecordingStudioGuide draws. The constructor sets it to the
     * main guide. The track-label handlers and the stop-record callbacks switch it just before
     * calling the guide, and nothing switches it back afterwards.
     */
    private HomeCacheUtil.CacheType mCurrentGuideType;
    /**
     * Track view that receives the live waveform while recording; mOtherFrequencyView holds its
     * partner. initView starts the pair as track 1 and track 2, and onStartRecord swaps them for
     * AUDIO_TRACK_2. The stop, error, cut, move and reset-error callbacks act on whichever pair
     * was chosen last.
     */
    private DragFrequencyView mCurrentFrequencyView;
    private DragFrequencyView mOtherFrequencyView;
    private RecordingStudioInformationBean mRecordingStudioInformationBean;
    private SearchMusicResultBean mSearchMusicResultBean;
    private BattleListInfo mBattleListInfo;
    /**
     * Backing track location. The intent extra is replaced first by a resumed bean's path and then
     * by a picked song's URL. An empty final value ends the screen in onCreate.
     */
    private String mBGMPath;
    /**
     * True while either track view reports edit mode through onEdit. It blocks merge, add-track,
     * record and lyric actions, and it turns Back into a discard prompt. onResetDataFinish clears
     * it.
     */
    private boolean isEditFrequency;
    /**
     * True from startCountDown until the countdown message carrying 0 is handled. While it is set,
     * Back and the audition button are ignored.
     */
    private boolean isCountDowing;
    /**
     * Set in onStop and cleared in onStart. If the countdown reaches zero while this is true,
     * recording is not started and the countdown is only hidden.
     */
    private boolean isWindowGone;
    /**
     * Set by the merge button just before it opens the upload screen, so the onStop that follows
     * skips pauseAllStatus because the button has already paused. onStart clears it again.
     */
    private boolean isJumpPause;
    /**
     * Read from the isDraft extra. When it is set, Back asks the user to abandon changes and then
     * finishes without clearing the cached project.
     */
    private boolean isDraft;

    /**
     * Starting number of the pre-recording countdown. The Handler shows 3, 2 and 1 a second apart,
     * and starts recording on the message that carries 0.
     */
    private final int AUDIO_COUNT_DOWN_TIME_3 = 3;

    /**
     * Padding added after the latest clip end when the merge button computes the record duration.
     * It uses the same units as VoiceFrequencyInfo.getEndPosition, and the sum is capped at the
     * backing track duration.
     */
    private final long RECORD_ADD_TIME = 15000;

    /**
     * Request code for the lyric editor. onActivityResult accepts a reply only if it also carries
     * LYRIC_RESULT_CODE and non-null data.
     */
    private final int LYRIC_REQUEST_CODE = 102;
    private final int LYRIC_RESULT_CODE = 103;
    /**
     * The what value of every countdown message. startCountDown checks for a queued message with
     * this value, so a repeated tap cannot start a second, parallel chain.
     */
    private final int AUDIO_COUNT_DOWN_HANDLER_WHAT = 104;

    // 引导弹框的位置
    private int mGuidePosition;
    // 引导遮挡View
    private View mTouchView;

    /**
     * Sets the guide type that onLoadAccompanyDataFinish shows on first use, unless a track label
     * tap has changed it before loading ends.
     */
    public RecordingStudioActivity() {
        mCurrentGuideType = HomeCacheUtil.CacheType.RECORDING_STUDIO_GUIDE;
    }

    /**
     * Builds the project state before any view exists: it pauses other playback, resumes or
     * creates the shared bean, applies the intent extras, and quits with a toast if no backing
     * track path results. Views are bound and data is loaded only after that, so later callbacks
     * can count on a non-null bean. On the early-finish path the view fields stay null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //隐藏statusbar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_recording_studio);

        // Stops music playing elsewhere in the app so it does not sound over recording or
        // audition.
        if (MusicPlayManager.getInstance().isPlaying()) {
            MusicPlayManager.getInstance().pausePlay();
        }

        // 读取已保存的录音信息
        mRecordingStudioInformationBean = TidalPatRecordManager.getInstance().getRecordingStudioInformationBean();
        // The extras are read before the bean branch so that a resumed bean's BGM path can
        // override the mBGMPath extra.
        mSearchMusicResultBean = (SearchMusicResultBean) getIntent().getSerializableExtra("mSearchMusicResultBean");
        mBattleListInfo = (BattleListInfo) getIntent().getSerializableExtra("mBattleListInfo");
        mBGMPath = getIntent().getStringExtra("mBGMPath");
        isDraft = getIntent().getBooleanExtra("isDraft", false);
        // A bean still held by TidalPatRecordManager takes priority. Otherwise a fresh bean is
        // created and registered with the manager under the same setter the other screens use.
        if (mRecordingStudioInformationBean != null) {
            mBGMPath = mRecordingStudioInformationBean.getBGMPath();
        } else {
            mRecordingStudioInformationBean = new RecordingStudioInformationBean();
            TidalPatRecordManager.getInstance().setRecordingStudioInformationBean(mRecordingStudioInformationBean);
        }
        // A picked song overrides both the extra and the resumed path, and copies its id, cover
        // and act name into the bean.
        if (mSearchMusicResultBean != null) {
            mRecordingStudioInformationBean.setMusicId(mSearchMusicResultBean.getMusicId());
            mRecordingStudioInformationBean.setMusicCover(mSearchMusicResultBean.getCover());
            mRecordingStudioInformationBean.setActName(mSearchMusicResultBean.getActName());
            mBGMPath = mSearchMusicResultBean.getUrl();
        }
        // The path is written back in every case, and the creation time is restamped on each open,
        // resumed drafts included.
        mRecordingStudioInformationBean.setBGMPath(mBGMPath);
        mRecordingStudioInformationBean.setCreateTime(System.currentTimeMillis());
        // The battle id and name are attached only when the screen was opened with a battle entry.
        if (mBattleListInfo != null) {
            mRecordingStudioInformationBean.setBattleId(mBattleListInfo.getId());
            mRecordingStudioInformationBean.setBattleName(mBattleListInfo.getName());
        }

        // Returning here skips initView and initData. That is why onRecordError and
        // onShowLoadingView check their views for null.
        if (TextUtils.isEmpty(mBGMPath)) {
            ToastTool.showShort(this, R.string.home_data_error);
            finish();
            return;
        }

        // initView must run first, because initData writes to mRecordTimeTxt, mLyricTxt and other
        // fields that initView binds.
        initView();
        initData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Binds views and installs listeners only; no presenter work starts here. The three track
        // header rows share one layout, so each label is found inside its own row by the same
        // child ids. Each row gets its own click class so the handler knows which track was
        // tapped.
        mVoicePointerScaleLayout = (VoicePointerScaleLayout) findViewById(R.id.recording_studio_voice_pointer_layout);
        mAccompanyFrequencyView = (AccompanyFrequencyView) findViewById(R.id.layout_recording_studio_frequency_view);

        View mAudioTrackLayout = findViewById(R.id.recording_studio_frequency_view_layout);
        View mAudioTrackLayout1 = findViewById(R.id.recording_studio_frequency_view1_layout);
        View mAudioTrackFrequencyLayout2 = findViewById(R.id.recording_studio_frequency_view2_layout);
        mAudioTrackLayout2 = findViewById(R.id.recording_studio_audio_track_layout);
        mAudioTrackMText = (TextView) mAudioTrackLayout.findViewById(R.id.layout_recording_studio_m_txt);
        mAudioTrackSText = (TextView) mAudioTrackLayout.findViewById(R.id.layout_recording_studio_s_txt);
        mAudioTrackText = (TextView) mAudioTrackLayout.findViewById(R.id.layout_recording_studio_name_txt);

        // The m and s labels get separate instances of the same class, which dispatches on the
        // clicked view's id.
        mAudioTrackMText.setOnClickListener(new AudioTrackClick());
        mAudioTrackSText.setOnClickListener(new AudioTrackClick());

        mAudioTrackMText1 = (TextView) mAudioTrackLayout1.findViewById(R.id.layout_recording_studio_m_txt);
        mAudioTrackSText1 = (TextView) mAudioTrackLayout1.findViewById(R.id.layout_recording_studio_s_txt);
        mAudioTrackText1 = (TextView) mAudioTrackLayout1.findViewById(R.id.layout_recording_studio_name_txt);
        mAudioTrackText1.setText("Vocal-1");
        mAudioTrackText1.setTextColor(AppUtil.getColor(R.color.theme_gold));
        mAudioTrackMText1.setOnClickListener(new AudioTrackClick1());
        mAudioTrackSText1.setOnClickListener(new AudioTrackClick1());

        mAudioTrackMText2 = (TextView) mAudioTrackFrequencyLayout2.findViewById(R.id.layout_recording_studio_m_txt);
        mAudioTrackSText2 = (TextView) mAudioTrackFrequencyLayout2.findViewById(R.id.layout_recording_studio_s_txt);
        mAudioTrackText2 = (TextView) mAudioTrackFrequencyLayout2.findViewById(R.id.layout_recording_studio_name_txt);
        mAudioTrackText2.setText("Vocal-2");
        mAudioTrackMText2.setOnClickListener(new AudioTrackClick2());
        mAudioTrackSText2.setOnClickListener(new AudioTrackClick2());

        mDragFrequencyView1 = (DragFrequencyView) findViewById(R.id.layout_recording_studio_frequency_view1);
        mDragFrequencyView2 = (DragFrequencyView) findViewById(R.id.layout_recording_studio_frequency_view2);
        // Track 1 starts selected and is the default recording target. onChangeActivateAudioTrack
        // moves the selection later.
        mDragFrequencyView1.setDragSelected(true);
        mCurrentFrequencyView = mDragFrequencyView1;
        mOtherFrequencyView = mDragFrequencyView2;

        // 添加音轨
        mAddAudioTrackImg = (ImageView) findViewById(R.id.recording_studio_voice_add_img);
        mAddAudioTrackImg.setOnClickListener(this);

        findViewById(R.id.recording_studio_back_btn).setOnClickListener(this);

        mCombineView = findViewById(R.id.recording_studio_finish_btn);
        mCombineView.setOnClickListener(this);

        mLoadingView = findViewById(R.id.recording_audio_loading_layout);
        // Giving the loading overlay a listener makes it consume taps, so controls beneath it
        // cannot be pressed while it is shown. onClick has no case for its id.
        mLoadingView.setOnClickListener(this);
        mLoadingTxt = (TextView) findViewById(R.id.recording_audio_loading_txt);
        // 音声的Loading
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_center_rotate);
        // A linear interpolator keeps the spinner turning at constant speed instead of easing on
        // each loop.
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        ImageView loadingImg = (ImageView) findViewById(R.id.recording_audio_loading_img);
        loadingImg.startAnimation(anim);

        //录制按钮
        mRecordImg = (ImageView) findViewById(R.id.recording_audio_record_img);
        mRecordImg.setOnClickListener(this);
        mRecordTimeTxt = (TextView) findViewById(R.id.recording_audio_record_txt);
        mRecordRedView = findViewById(R.id.recording_audio_record_red_view);

        //试听按钮
        findViewById(R.id.recording_audio_audition_layout).setOnClickListener(this);
        mAuditionImg = (ImageView) findViewById(R.id.recording_audio_audition_img);
        mAuditionTxt = (TextView) findViewById(R.id.recording_audio_audition_txt);

        // 歌词显示区域
        mLyricLayout = findViewById(R.id.recording_studio_lyric_layout);
        mLyricTxt = (TextView) findViewById(R.id.recording_studio_lyric_txt);
        mLyricButtonImg = (ImageView) findViewById(R.id.recording_studio_lyric_button_img);
        mLyricButtonTxt = (TextView) findViewById(R.id.recording_studio_lyric_button_txt);

        findViewById(R.id.recording_studio_lyric_img).setOnClickListener(this);
        findViewById(R.id.recording_studio_lyric_button_layout).setOnClickListener(this);

        mCountDownTxt = (CountDownTextView) findViewById(R.id.recording_audio_count_down_txt);
        // The countdown text has no case in onClick either, so its listener only keeps taps from
        // reaching views behind it.
        mCountDownTxt.setOnClickListener(this);

        /**
         * 指针
         */
        mVoicePointerScaleLayout.setOnVoicePointerDragListener(new VoicePointerScaleLayout.OnVoicePointerDragListener() {
            // A drag of the pointer updates only the time label. The position stays inside the
            // pointer layout and is read back with getCurrentProgress when recording or audition
            // starts.
            @Override
            public void onMove(long position) {
                mRecordTimeTxt.setText(getString(R.string.recording_studio_recording,
                        DateUtil.getHourStringDateFromShort(position) + "/" + DateUtil.getHourStringDateFromShort(mVoicePointerScaleLayout.getMaxProgress())));
            }

            // A pinch on the ruler is passed unchanged to the accompaniment view and both track
            // views, so all four share one time scale.
            @Override
            public void onScale(double scale, double scaleTemp, double focusX, double focusY) {
                mAccompanyFrequencyView.scale(scale, scaleTemp, focusX, focusY);
                mDragFrequencyView1.scale(scale, scaleTemp, focusX, focusY);
                mDragFrequencyView2.scale(scale, scaleTemp, focusX, focusY);
            }
        });
        /**
         * 第一音轨监听
         */
        mDragFrequencyView1.setOnDragFrequencyListener(new DragFrequencyView.OnDragFrequencyListener() {
            // Touching track 1 asks the presenter to activate it. The visible selection changes
            // only through onChangeActivateAudioTrack.
            @Override
            public void onSelected(boolean s) {
                mRecordingStudioPresenter.activateAudioTrack(AudioTrackType.AUDIO_TRACK_1);
            }

            // Entering edit mode locks track 2 so only one track is edited at a time, and
            // editJumpPosition(0, 0) clears any cut offset. On leaving edit mode, a new clip is
            // committed with moveMusic. An existing clip whose end minus start still equals its
            // duration needs no file work. A clip shrunk to zero length is deleted over its old
            // span; any other change is moved. Example: start 2000, end 2000 and duration 3000
            // call deleteMusic(AUDIO_TRACK_1, 2000, 5000).
            @Override
            public void onEdit(boolean isEdit, boolean isNewInfo, long startTime, long endTime, long duration) {
                isEditFrequency = isEdit;
                mDragFrequencyView2.setCanTouch(!isEditFrequency);
                mRecordingStudioPresenter.editJumpPosition(0, 0);

                if (!isEdit) {
                    if (isNewInfo) {
                        mRecordingStudioPresenter.moveMusic();
                    } else {
                        if (endTime - startTime != duration) {
                            if (startTime == endTime) {
                                mRecordingStudioPresenter.deleteMusic(AudioTrackType.AUDIO_TRACK_1, endTime, startTime + duration);
                            } else {
                                mRecordingStudioPresenter.moveMusic();
                            }
                        }
                    }
                }
            }

            // Forwards the live cut-handle offsets while the user drags.
            @Override
            public void onCutMove(long mouseX, long nowX) {
                mRecordingStudioPresenter.editJumpPosition(mouseX, nowX);
            }

            // When a cut drag ends in edit mode, audition is reset to the pointer's current
            // position.
            @Override
            public void onCutMoveUp(boolean isEdit, long mouseX, long nowX) {
                if (isEdit) {
                    mRecordingStudioPresenter.resetAudition(mVoicePointerScaleLayout.getCurrentProgress());
                }
            }

            // Called as a clip drag begins, before the new position is known.
            @Override
            public void onStartMove(long mouseX, long nowX) {
                mRecordingStudioPresenter.resetStopAudition();
            }

            // Passes the clip bounds from before and after the drag; the duration argument is not
            // forwarded.
            @Override
            public void onMoveUp(long startTime, long endTime, long nowStartTime, long nowEndTime, long duration) {
                mRecordingStudioPresenter.changeMusicPosition(startTime, endTime, nowStartTime, nowEndTime);
            }

            // Ignored while audition plays. The popup x is the tap converted to screen space,
            // clamped so it is never left of the track, then shifted 36dp left to centre the
            // 72dp-wide popup. The y sits 50dp above the track's top, which leaves 5dp below the
            // 45dp popup. Example: a track at screen x 40 and a tap at -10 give 30, which is
            // clamped to 40 before the shift.
            @Override
            public void onDoubleClick(int screenX, int viewY) {
                if (mRecordingStudioPresenter.isAuditionPlaying()) {
                    return;
                }
                int[] location = new int[2];
                mDragFrequencyView1.getLocationOnScreen(location);
                DebugTool.warn("onDoubleClick:" + screenX + ",viewY:" + viewY + ",anchorLoc[0]:" + location[0] + ",anchorLoc[1]:" + location[1]);
                int screenxNew = location[0] + screenX;
                if (screenxNew < location[0]) {
                    screenxNew = location[0];
                }
                showDeletePopupWindow(AudioTrackType.AUDIO_TRACK_1, screenxNew - DensityUtils.dp2px(36), location[1] - DensityUtils.dp2px(50));
            }
        });
        /**
         * 第2音轨监听
         */
        mDragFrequencyView2.setOnDragFrequencyListener(new DragFrequencyView.OnDragFrequencyListener() {
            // Track 2 counterpart: touching it asks the presenter to activate AUDIO_TRACK_2.
            @Override
            public void onSelected(boolean s) {
                mRecordingStudioPresenter.activateAudioTrack(AudioTrackType.AUDIO_TRACK_2);
            }

            // Same decision tree as track 1's onEdit, but it locks track 1 and deletes on
            // AUDIO_TRACK_2. Example: start 0, end 4000 and duration 4000 leave the clip
            // untouched.
            @Override
            public void onEdit(boolean isEdit, boolean isNewInfo, long startTime, long endTime, long duration) {
                isEditFrequency = isEdit;
                mDragFrequencyView1.setCanTouch(!isEditFrequency);
                mRecordingStudioPresenter.editJumpPosition(0, 0);

                if (!isEdit) {
                    if (isNewInfo) {
                        mRecordingStudioPresenter.moveMusic();
                    } else {
                        if (endTime - startTime != duration) {
                            if (startTime == endTime) {
                                mRecordingStudioPresenter.deleteMusic(AudioTrackType.AUDIO_TRACK_2, endTime, startTime + duration);
                            } else {
                                mRecordingStudioPresenter.moveMusic();
                            }
                        }
                    }
                }
            }

            @Override
            public void onCutMove(long mouseX, long nowX) {
                mRecordingStudioPresenter.editJumpPosition(mouseX, nowX);
            }

            @Override
            public void onCutMoveUp(boolean isEdit, long mouseX, long nowX) {
                if (isEdit) {
                    mRecordingStudioPresenter.resetAudition(mVoicePointerScaleLayout.getCurrentProgress());
                }
            }

            @Override
            public void onStartMove(long mouseX, long nowX) {
                mRecordingStudioPresenter.resetStopAudition();
            }

            @Override
            public void onMoveUp(long startTime, long endTime, long nowStartTime, long nowEndTime, long duration) {
                mRecordingStudioPresenter.changeMusicPosition(startTime, endTime, nowStartTime, nowEndTime);
            }

            // x is the track's screen x plus the tap offset minus 36dp, and y is 50dp above the
            // track's top.
            @Override
            public void onDoubleClick(int screenX, int viewY) {
                if (mRecordingStudioPresenter.isAuditionPlaying()) {
                    return;
                }
                int[] location = new int[2];
                mDragFrequencyView2.getLocationOnScreen(location);
                showDeletePopupWindow(AudioTrackType.AUDIO_TRACK_2, location[0] + screenX - DensityUtils.dp2px(36), location[1] - DensityUtils.dp2px(50));
            }
        });
    }

    /**
     * 初始化赋值
     */
    private void initData() {
        // Order matters: the presenter first gets the saved track paths, then the duration and
        // waveform loads start. Their results arrive in onLoadMusicDurationFinish and
        // onLoadAccompanyDataFinish, and the placeholder time text stays until then.
        mRecordTimeTxt.setText(getString(R.string.recording_studio_recording, "00:00/00:00"));
        mRecordingStudioPresenter.initData(mRecordingStudioInformationBean.getAudioTrack1Path(),
                mRecordingStudioInformationBean.getAudioTrack2Path());
        // Stamps the current user id on the project each time the screen opens.
        mRecordingStudioInformationBean.setUserId(BaseMainApp.getInstance().uid);
        // The microphone permission is requested without waiting for an answer, and loading goes
        // on regardless.
        requestPermissions();

        // 获取背景音乐总时长
        mRecordingStudioPresenter.getMusicDuration(mBGMPath);

        // 获取背景音乐总频率
        mRecordingStudioPresenter.getAccompanyData(mBGMPath);

        // 加载歌词
        if (!TextUtils.isEmpty(mRecordingStudioInformationBean.getLyricStr())) {
            // Saved lyrics are kept as HTML markup and rendered with Html.fromHtml.
            mLyricTxt.setText(Html.fromHtml(mRecordingStudioInformationBean.getLyricStr()));
        }

        // A saved track 2 path means the second track existed, so its row is shown and the add
        // button becomes a minus. The row's visibility is the state that the add/remove button
        // reads.
        if (!TextUtils.isEmpty(mRecordingStudioInformationBean.getAudioTrack2Path())) {
            mAddAudioTrackImg.setImageResource(R.mipmap.btn_minus_nor);
            mAudioTrackLayout2.setVisibility(View.VISIBLE);
        }

        registerHeadsetPlugReceiver();
    }

    private void requestPermissions() {
        // The grant callback is empty, so nothing runs after the permission is granted. A missing
        // permission shows up later through onNotAudioPermission.
        applyPermission("android.permission.RECORD_AUDIO", new BaseAppCompatActivity.PermissionTask() {
            @Override
            public void operate() {

            }
        });
    }

    /**
     * 第2音轨点击
     */
    class AudioTrackClick2 implements View.OnClickListener {
        /**
         * Handles track 2's mute (m) and solo (s) taps, refusing both while recording. Mute is
         * toggled first, then its guide is shown once. Solo shows its guide before checking the
         * track, so the first tap on an empty track still marks that guide as seen, and then solo
         * is refused for a track with no clips.
         */
        @Override
        public void onClick(View v) {
            if (mRecordingStudioPresenter.isRecording()) {
                ToastTool.showShort(getContext(), R.string.recording_studio_recording_hint);
                return;
            }

            switch (v.getId()) {
                case R.id.layout_recording_studio_m_txt:
                    mRecordingStudioPresenter.changeAudioTrackM(AudioTrackType.AUDIO_TRACK_2);
                    // Guide flags live in CacheUtil and are set to true by
                    // showRecordingStudioGuide. Once a flag is stored, this check skips its hint.
                    if (!CacheUtil.getBoolean(RecordingStudioActivity.this, HomeCacheUtil.CacheType.RECORDING_STUDIO_GUIDE_M.getValue(), false)) {
                        mCurrentGuideType = HomeCacheUtil.CacheType.RECORDING_STUDIO_GUIDE_M;
                        // mTouchView anchors the hint image beside the tapped label.
                        mTouchView = mAudioTrackMText2;
                        showRecordingStudioGuide();
                    }

                    break;
                case R.id.layout_recording_studio_s_txt:
                    if (!CacheUtil.getBoolean(RecordingStudioActivity.this, HomeCacheUtil.CacheType.RECORDING_STUDIO_GUIDE_S.getValue(), false)) {
                        mCurrentGuideType = HomeCacheUtil.CacheType.RECORDING_STUDIO_GUIDE_S;
                        mTouchView = mAudioTrackSText2;
                        showRecordingStudioGuide();
                    }

                    if (mDragFrequencyView2.getVoiceFrequencyInfos().isEmpty()) {
                        ToastTool.showShort(RecordingStudioActivity.this, R.string.recording_studio_music_single_play_hint);
                        return;
                    }

                    mRecordingStudioPresenter.changeAudioTrackS(AudioTrackType.AUDIO_TRACK_2);
                    break;
            }
        }
    }

    /**
     * 第1音轨点击
     */
    class AudioTrackClick1 implements View.OnClickListener {
        /**
         * Same rules as the track 2 handler, applied to track 1 and its labels.
         */
        @Override
        public void onClick(View v) {
            if (mRecordingStudioPresenter.isRecording()) {
                ToastTool.showShort(getContext(), R.string.recording_studio_recording_hint);
                return;
            }

            switch (v.getId()) {
                case R.id.layout_recording_studio_m_txt:
                    mRecordingStudioPresenter.changeAudioTrackM(AudioTrackType.AUDIO_TRACK_1);
                    if (!CacheUtil.getBoolean(RecordingStudioActivity.this, HomeCacheUtil.CacheType.RECORDING_STUDIO_GUIDE_M.getValue(), false)) {
                        mCurrentGuideType = HomeCacheUtil.CacheType.RECORDING_STUDIO_GUIDE_M;
                        mTouchView = mAudioTrackMText1;
                        showRecordingStudioGuide();
                    }

                    break;
                case R.id.layout_recording_studio_s_txt:
                    if (!CacheUtil.getBoolean(RecordingStudioActivity.this, HomeCacheUtil.CacheType.RECORDING_STUDIO_GUIDE_S.getValue(), false)) {
                        mCurrentGuideType = HomeCacheUtil.CacheType.RECORDING_STUDIO_GUIDE_S;
                        mTouchView = mAudioTrackSText1;
                        showRecordingStudioGuide();
                    }

                    // An empty clip list blocks solo and shows a hint instead.
                    if (mDragFrequencyView1.getVoiceFrequencyInfos().isEmpty()) {
                        ToastTool.showShort(RecordingStudioActivity.this, R.string.recording_studio_music_single_play_hint);
                        return;
                    }

                    mRecordingStudioPresenter.changeAudioTrackS(AudioTrackType.AUDIO_TRACK_1);
                    break;
            }
        }
    }

    /**
     * 伴奏音轨点击
     */
    class AudioTrackClick implements View.OnClickListener {
        /**
         * Accompaniment row: it has no clip list, so solo is not checked for emptiness here, and
         * the mute guide is shown before the mute call rather than after it.
         */
        @Override
        public void onClick(View v) {
            if (mRecordingStudioPresenter.isRecording()) {
                ToastTool.showShort(getContext(), R.string.recording_studio_recording_hint);
                return;
            }

            switch (v.getId()) {
                case R.id.layout_recording_studio_m_txt:
                    if (!CacheUtil.getBoolean(RecordingStudioActivity.this, HomeCacheUtil.CacheType.RECORDING_STUDIO_GUIDE_M.getValue(), false)) {
                        mCurrentGuideType = HomeCacheUtil.CacheType.RECORDING_STUDIO_GUIDE_M;
                        mTouchView = mAudioTrackMText;
                        showRecordingStudioGuide();
                    }

                    mRecordingStudioPresenter.changeAudioTrackM(AudioTrackType.AUDIO_TRACK);
                    break;
                case R.id.layout_recording_studio_s_txt:

                    if (!CacheUtil.getBoolean(RecordingStudioActivity.this, HomeCacheUtil.CacheType.RECORDING_STUDIO_GUIDE_S.getValue(), false)) {
                        mCurrentGuideType = HomeCacheUtil.CacheType.RECORDING_STUDIO_GUIDE_S;
                        mTouchView = mAudioTrackSText;
                        showRecordingStudioGuide();
                    }

                    mRecordingStudioPresenter.changeAudioTrackS(AudioTrackType.AUDIO_TRACK);
                    break;
            }
        }
    }

    /**
     * 显示删除弹出框
     */
    public void showDeletePopupWindow(final AudioTrackType audioTrackType, int x, int y) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.layout_recording_studio_delete_popup, null);

        //弹出框的宽高
        int w = DensityUtils.dp2px(72);
        // Shows a 72 by 45dp popup at absolute window coordinates x, y over the root layout;
        // gravity 0 is treated as top-left. Its delete label removes the item being edited in the
        // matching track view. AUDIO_TRACK has no case, so for it the label only dismisses the
        // popup.
        int h = DensityUtils.dp2px(45);

        // The popup is focusable, so it takes input until dismissed. The transparent background
        // leaves only the inflated layout visible.
        final PopupWindow popupWindow = new PopupWindow(contentView, w, h, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The interceptor returns false, so touches go on to the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setTouchable(true);

        //得到一个触发view
        popupWindow.showAtLocation((View) findViewById(R.id.recording_audio_layout), 0, x, y);

        // The popup is dismissed after the delete call, whichever track was given.
        contentView.findViewById(R.id.recording_studio_delete_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (audioTrackType) {
                    case AUDIO_TRACK_1:
                        mDragFrequencyView1.deleteEditItem();
                        break;
                    case AUDIO_TRACK_2:
                        mDragFrequencyView2.deleteEditItem();
                        break;
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 保存录音信息对象
     */
    public void saveRecordingStudioInformationBean() {
        // Writes the whole bean to the RECORDING_STUDIO_CACHE slot; the discard paths write null
        // to the same slot. It is called after recordings, cuts, moves, deletions and lyric edits.
        HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.RECORDING_STUDIO_CACHE, mRecordingStudioInformationBean);
    }

    /**
     * Creates the presenter once and keeps it. The field is assigned only here and is used
     * elsewhere without null checks, so this must have run before initData or any listener calls
     * it.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (mRecordingStudioPresenter == null) {
            mRecordingStudioPresenter = new RecordingStudioPresenter();
        }
        return mRecordingStudioPresenter;
    }

    /**
     * Marks the window gone for the countdown, and pauses recording and audition unless the merge
     * button already paused them before opening the upload screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isWindowGone = true;
        if (!isJumpPause) {
            mRecordingStudioPresenter.pauseAllStatus();
        }
    }

    /**
     * Clears both flags once the screen is visible again, so a later onStop pauses as usual.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isWindowGone = false;
        isJumpPause = false;
    }

    /**
     * Releases the recorder after the base class teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRecordingStudioPresenter.releaseRecord();
        unRegisterHeadsetPlugReceiver();
    }

    /**
     * Checks in a fixed order. An open guide overlay (found by its id under the root) or a running
     * countdown swallows Back. Recording shows a hint. Editing asks to discard, clearing the cache
     * before finishing. A draft asks to abandon changes and keeps the cache. With no clips on
     * either track, the cache is cleared and the normal back runs. Otherwise a two-item dialog
     * offers discard or reset.
     */
    @Override
    public void onBackPressed() {
        if (findViewById(R.id.recording_audio_layout).findViewById(R.id.recording_studio_guide_layout) != null
                || isCountDowing) {
            return;
        }

        if (mRecordingStudioPresenter.isRecording()) {
            ToastTool.showShort(getContext(), R.string.recording_studio_recording_hint);
            return;
        }

        // 正在编辑音轨
        if (isEditFrequency) {
            CommonSureDialog.show(this, AppUtil.getString(R.string.recording_studio_recording_back_hint), new CommonSureDialog.OnSureClickListener() {
                @Override
                public void onSureClick() {
                    // Editing leaves the clip lists mid-change, so confirming clears the cached
                    // project rather than saving it.
                    HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.RECORDING_STUDIO_CACHE, null);
                    RecordingStudioActivity.this.finish();
                }
            });
            return;
        }

        // 草稿箱
        if (isDraft) {
            CommonSureDialog.show(this, getString(R.string.tidal_pat_give_up_alter_hint), new CommonSureDialog.OnSureClickListener() {
                @Override
                public void onSureClick() {
                    RecordingStudioActivity.this.finish();
                }
            });
            return;
        }

        // Nothing has been recorded, so no prompt is needed and the empty project is dropped from
        // the cache.
        if (mDragFrequencyView1.getVoiceFrequencyInfos().isEmpty()
                && mDragFrequencyView2.getVoiceFrequencyInfos().isEmpty()) {
            HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.RECORDING_STUDIO_CACHE, null);
            PageEventReport.reportClickEvent(800000183);
            super.onBackPressed();
            return;
        }

        // Item indexes follow the order of the last two strings: 0 clears the cache and finishes,
        // 1 asks the presenter to reset and keeps the screen open.
        CommonSelectDialog.show(this,
                -1,
                new CommonSelectDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        switch (index) {
                            case 0:
                                HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.RECORDING_STUDIO_CACHE, null);
                                PageEventReport.reportClickEvent(800000184);
                                RecordingStudioActivity.this.finish();
                                break;
                            case 1:
                                PageEventReport.reportClickEvent(800000185);
                                mRecordingStudioPresenter.resetRecord();
                                break;
                        }
                    }
                },
                new CommonSelectDialog.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        PageEventReport.reportClickEvent(800000186);
                    }
                },
                getString(R.string.tidal_pat_record_delete_video_out),
                getString(R.string.tidal_pat_record_reset_recording));
    }

    /**
     * Handles the screen's own buttons. Most cases refuse while editing or recording before doing
     * anything else.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recording_studio_back_btn: //返回按钮
                onBackPressed();
                break;
            case R.id.recording_studio_finish_btn: //合并按钮
                if (isEditFrequency) {
                    ToastTool.showShort(getContext(), R.string.recording_studio_editing_hint);
                    return;
                }

                if (mRecordingStudioPresenter.isRecording()) {
                    ToastTool.showShort(getContext(), R.string.recording_studio_recording_hint);
                    return;
                }

                // Set before pausing so the onStop triggered when the upload screen covers this
                // one does not pause a second time.
                isJumpPause = true;
                EventReport.reportEvent("record.audio.done", null);
                mRecordingStudioPresenter.pauseAllStatus();
                // The record duration is the latest clip end on either track plus RECORD_ADD_TIME,
                // capped at the backing track length. Example: clips ending at 40000 and 62000 on
                // track 1 and at 55000 on track 2 give 62000 + 15000 = 77000. With a duration of
                // 70000, the bean gets 70000.
                long maxDuration = 0;
                ArrayList<VoiceFrequencyInfo> mAudioTrackVoiceInfo1 = mDragFrequencyView1.getVoiceFrequencyInfos();
                ArrayList<VoiceFrequencyInfo> mAudioTrackVoiceInfo2 = mDragFrequencyView2.getVoiceFrequencyInfos();
                // If no clips exist, maxDuration stays 0 and the result is RECORD_ADD_TIME, as
                // long as that fits within the duration.
                if (mAudioTrackVoiceInfo1 != null) {
                    for (VoiceFrequencyInfo voiceFrequencyInfo: mAudioTrackVoiceInfo1) {
                        if (voiceFrequencyInfo.getEndPosition() > maxDuration) {
                            maxDuration = voiceFrequencyInfo.getEndPosition();
                        }
                    }
                }

                if (mAudioTrackVoiceInfo2 != null) {
                    for (VoiceFrequencyInfo voiceFrequencyInfo: mAudioTrackVoiceInfo2) {
                        if (voiceFrequencyInfo.getEndPosition() > maxDuration) {
                            maxDuration = voiceFrequencyInfo.getEndPosition();
                        }
                    }
                }

                maxDuration += RECORD_ADD_TIME;
                if (maxDuration > mRecordingStudioInformationBean.getDuration()) {
                    mRecordingStudioInformationBean.setRecordDuration(mRecordingStudioInformationBean.getDuration());
                } else {
                    mRecordingStudioInformationBean.setRecordDuration(maxDuration);
                }

                PageEventReport.reportClickEvent(800000180);

                // No extras are attached; the record duration just computed is stored only on the
                // bean.
                Intent intent = new Intent(this, RecordingStudioUploadActivity.class);
                startActivity(intent);
                break;
            case R.id.recording_studio_voice_add_img: //添加音轨
                if (isEditFrequency) {
                    ToastTool.showShort(getContext(), R.string.recording_studio_editing_hint);
                    return;
                }

                if (mRecordingStudioPresenter.isRecording()) {
                    ToastTool.showShort(getContext(), R.string.recording_studio_recording_hint);
                    return;
                }

                if (mRecordingStudioPresenter.isAuditionPlaying()) {
                    ToastTool.showShort(getContext(), R.string.recording_studio_audition_hint);
                    return;
                }

                // The second row's visibility decides whether this tap adds or removes track 2.
                // That row is shown or hidden only in initData, onAddAudioTrackFinish and
                // onRemoveAudioTrackFinish.
                if (mAudioTrackLayout2.getVisibility() == View.GONE) {
                    PageEventReport.reportClickEvent(800000179);
                    mRecordingStudioPresenter.addAudioTrack();
                    EventReport.reportEvent("record.audio.add.tracker", null);
                } else {
                    EventReport.reportEvent("record.audio.delete.tracker", null);
                    // Removal is immediate when the bean holds no track 2 clips; otherwise the
                    // user must confirm it in a dialog.
                    if (mRecordingStudioInformationBean.isAudioTrack2VoiceInfosFromArrayEmpty()) {
                        mRecordingStudioPresenter.removeAudioTrack();
                    } else {
                        CommonSureDialog.show(this, AppUtil.getString(R.string.recording_studio_audio_track_delete_hint), new CommonSureDialog.OnSureClickListener() {
                            @Override
                            public void onSureClick() {
                                mRecordingStudioPresenter.removeAudioTrack();
                            }
                        });
                    }
                }
                break;
            case R.id.recording_audio_record_img: //录制按钮
                if (isEditFrequency) {
                    ToastTool.showShort(getContext(), R.string.recording_studio_editing_hint);
                    return;
                }

                if (mRecordingStudioPresenter.isAuditionPlaying()) {
                    ToastTool.showShort(getContext(), R.string.recording_studio_audition_hint);
                    return;
                }

                PageEventReport.reportClickEvent(800000177);
                // A tap while recording passes the pointer position to changeRecord. An idle tap
                // starts the countdown, which calls changeRecord itself on reaching zero.
                if (mRecordingStudioPresenter.isRecording()) {
                    mRecordingStudioPresenter.changeRecord(mVoicePointerScaleLayout.getCurrentProgress());
                } else {
                    // A tap during a countdown that is already running resets the shown digit, but
                    // startCountDown queues no second message chain.
                    startCountDown(AUDIO_COUNT_DOWN_TIME_3);
                }
                break;
            case R.id.recording_audio_audition_layout: //试听按钮
                // Ignored while counting down. Otherwise audition is toggled from the pointer
                // position.
                if (isCountDowing) {
                    return;
                }

                EventReport.reportEvent("record.audio.play.pause", null);
                PageEventReport.reportClickEvent(800000176);
                mRecordingStudioPresenter.changeAudition(mVoicePointerScaleLayout.getCurrentProgress());
                break;
            case R.id.recording_studio_lyric_button_layout: //歌词按钮
                EventReport.reportEvent("record.audio.lyric", null);
                if (isEditFrequency) {
                    ToastTool.showShort(getContext(), R.string.recording_studio_editing_hint);
                    return;
                }

                PageEventReport.reportClickEvent(800000178);

                // Toggles the lyric panel and swaps the button's icon and label colour to match.
                if (mLyricLayout.getVisibility() == View.GONE) {
                    mLyricLayout.setVisibility(View.VISIBLE);
                    mLyricButtonImg.setImageResource(R.mipmap.btn_lyric_hl);
                    mLyricButtonTxt.setTextColor(AppUtil.getColor(R.color.theme_gold));
                } else {
                    mLyricLayout.setVisibility(View.GONE);
                    mLyricButtonImg.setImageResource(R.mipmap.btn_lyric_nor);
                    mLyricButtonTxt.setTextColor(AppUtil.getColor(R.color.white));
                }
                break;
            case R.id.recording_studio_lyric_img: //歌词编辑
                if (isEditFrequency) {
                    ToastTool.showShort(getContext(), R.string.recording_studio_editing_hint);
                    return;
                }

                if (mRecordingStudioPresenter.isRecording()) {
                    ToastTool.showShort(getContext(), R.string.recording_studio_recording_hint);
                    return;
                }
                EventReport.reportEvent("record.audio.lyric.edit", null);
                // Passes the current marks, oval string and lyric text under the same keys that
                // onActivityResult reads back.
                Intent intentLyric = new Intent(this, RecordingStudioLyricEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("LyricSignRangeInfo", mRecordingStudioInformationBean.getLyricRangeInfosFromArray());
                bundle.putString("mOvalStr", mRecordingStudioInformationBean.getLyricOvalStr());
                bundle.putString("mLyricStr", mRecordingStudioInformationBean.getLyricStr());
                intentLyric.putExtras(bundle);
                startActivityForResult(intentLyric, LYRIC_REQUEST_CODE);
                break;
        }
    }

    /**
     * Keeps one vocal track selected: activating track 1 deselects track 2 and the reverse, with
     * the active name gold and the other faded. AUDIO_TRACK has no selection state and is ignored.
     * When isActivate is false the roles swap, so (AUDIO_TRACK_1, false) selects track 2.
     */
    @Override
    public void onChangeActivateAudioTrack(AudioTrackType audioTrackType, boolean isActivate) {
        switch (audioTrackType) {
            case AUDIO_TRACK:
                break;
            case AUDIO_TRACK_1:
                mDragFrequencyView1.setDragSelected(isActivate);
                mDragFrequencyView2.setDragSelected(!isActivate);
                mAudioTrackText1.setTextColor(AppUtil.getColor(isActivate ? R.color.theme_gold : R.color.few_60_transparency_white));
                mAudioTrackText2.setTextColor(AppUtil.getColor(isActivate ? R.color.few_60_transparency_white : R.color.theme_gold));
                break;
            case AUDIO_TRACK_2:
                mDragFrequencyView2.setDragSelected(isActivate);
                mDragFrequencyView1.setDragSelected(!isActivate);
                mAudioTrackText1.setTextColor(AppUtil.getColor(isActivate ? R.color.few_60_transparency_white : R.color.theme_gold));
                mAudioTrackText2.setTextColor(AppUtil.getColor(!isActivate ? R.color.few_60_transparency_white : R.color.theme_gold));
                break;
        }
    }

    /**
     * Solo is exclusive: all three s labels are faded first, then at most the label for
     * audioTrackType is turned gold, and only when isSingle is true.
     */
    @Override
    public void onChangeAudioTrackS(AudioTrackType audioTrackType, boolean isSingle) {
        mAudioTrackSText.setTextColor(AppUtil.getColor(R.color.few_60_transparency_white));
        mAudioTrackSText1.setTextColor(AppUtil.getColor(R.color.few_60_transparency_white));
        mAudioTrackSText2.setTextColor(AppUtil.getColor(R.color.few_60_transparency_white));

        if (isSingle) {
            switch (audioTrackType) {
                case AUDIO_TRACK:
                    mAudioTrackSText.setTextColor(AppUtil.getColor(R.color.theme_gold));
                    break;
                case AUDIO_TRACK_1:
                    mAudioTrackSText1.setTextColor(AppUtil.getColor(R.color.theme_gold));
                    break;
                case AUDIO_TRACK_2:
                    mAudioTrackSText2.setTextColor(AppUtil.getColor(R.color.theme_gold));
                    break;
            }
        }
    }

    /**
     * Mute is not exclusive: after all three m labels are faded, every track in the list gets a
     * gold label, so an empty list shows nothing muted.
     */
    @Override
    public void onChangeAudioTrackM(ArrayList<AudioTrackType> audioTrackTypeArrayList) {
        mAudioTrackMText.setTextColor(AppUtil.getColor(R.color.few_60_transparency_white));
        mAudioTrackMText1.setTextColor(AppUtil.getColor(R.color.few_60_transparency_white));
        mAudioTrackMText2.setTextColor(AppUtil.getColor(R.color.few_60_transparency_white));

        for (AudioTrackType audioTrackType : audioTrackTypeArrayList) {
            switch (audioTrackType) {
                case AUDIO_TRACK:
                    mAudioTrackMText.setTextColor(AppUtil.getColor(R.color.theme_gold));
                    break;
                case AUDIO_TRACK_1:
                    mAudioTrackMText1.setTextColor(AppUtil.getColor(R.color.theme_gold));
                    break;
                case AUDIO_TRACK_2:
                    mAudioTrackMText2.setTextColor(AppUtil.getColor(R.color.theme_gold));
                    break;
            }
        }
    }

    @Override
    public void onChangeAudioTrackMToast(String toast) {
        ToastTool.showShort(this, toast);
    }

    /**
     * One of the three places that change the second row's visibility; the add button reads that
     * visibility as its state.
     */
    @Override
    public void onAddAudioTrackFinish() {
        mAddAudioTrackImg.setImageResource(R.mipmap.btn_minus_nor);
        mAudioTrackLayout2.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the track view and the bean's track 2 path and clip list, so a later save no longer
     * includes them. The bean is not saved here.
     */
    @Override
    public void onRemoveAudioTrackFinish() {
        mDragFrequencyView2.resetData();
        mAddAudioTrackImg.setImageResource(R.mipmap.btn_add_nor);
        mAudioTrackLayout2.setVisibility(View.GONE);

        mRecordingStudioInformationBean.setAudioTrack2Path("");
        mRecordingStudioInformationBean.setAudioTrack2VoiceInfos(null);
    }

    /**
     * One duration drives every time axis: the pointer maximum, the waveform width, both tracks'
     * position limits and the bean's duration. On merge, the bean's duration caps the record
     * duration.
     */
    @Override
    public void onLoadMusicDurationFinish(long musicDuration) {
        mVoicePointerScaleLayout.setMaxProgress(musicDuration);
        mAccompanyFrequencyView.setMaxProgress(musicDuration);
        mDragFrequencyView1.setMaxPosition(musicDuration);
        mDragFrequencyView2.setMaxPosition(musicDuration);
        mRecordingStudioInformationBean.setDuration(musicDuration);
        mRecordTimeTxt.setText(getString(R.string.recording_studio_recording,
                "00:00/" + DateUtil.getHourStringDateFromShort(musicDuration)));
    }

    @Override
    public void onLoadMusicDurationError(String error) {
        ToastTool.showShort(this, error);
    }

    /**
     * Runs once the backing waveform is ready. It records the decoded local path, draws and
     * animates the waveform, checks the headset, then restores both tracks' saved clips. Each
     * restore result is applied through runOnUiThread, which runs it at once on the UI thread and
     * posts it otherwise.
     */
    @Override
    public void onLoadAccompanyDataFinish(String loadPath, short[] data) {
        mRecordingStudioInformationBean.setBGMLoadPath(loadPath);
        mAccompanyFrequencyView.setFrequencyData(data);
        mAccompanyFrequencyView.runAnimator();
        mRecordingStudioPresenter.checkHeadset();
        // The loading overlay goes up before both restores start, and whichever finishes first
        // hides it. The error callbacks are empty, so after a failed restore the other one does
        // the hiding.
        onShowLoadingView(true);
        mRecordingStudioInformationBean.getAudioTrack1VoiceInfosFromArray(new HomeCallBack() {
            @Override
            public void finish(final Object o) {
                RecordingStudioActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result is cast unchecked to the clip list type the track view
                        // expects.
                        mDragFrequencyView1.setVoiceFrequencyInfos((ArrayList<VoiceFrequencyInfo>) o);
                        onShowLoadingView(false);
                    }
                });
            }

            @Override
            public void error(String s) {

            }
        });
        mRecordingStudioInformationBean.getAudioTrack2VoiceInfosFromArray(new HomeCallBack() {
            @Override
            public void finish(final Object o) {
                RecordingStudioActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDragFrequencyView2.setVoiceFrequencyInfos((ArrayList<VoiceFrequencyInfo>) o);
                        onShowLoadingView(false);
                    }
                });
            }

            @Override
            public void error(String s) {

            }
        });

        // 录音棚新手引导
        if (!CacheUtil.getBoolean(this, HomeCacheUtil.CacheType.RECORDING_STUDIO_GUIDE.getValue(), false)) {
            // The first-run guide uses whatever mCurrentGuideType holds: the constructor's main
            // guide, unless a track label tap has already changed it.
            showRecordingStudioGuide();
        }
    }

    @Override
    public void onLoadAccompanyDataError(String error) {
        ToastTool.showShort(this, error);
    }

    /**
     * Shown through the application context rather than this activity.
     */
    @Override
    public void onNotAudioPermission() {
        ToastTool.showShort(AppUtil.getApplicationContext(), R.string.tidal_pat_record_check_audio_permission);
    }

    /**
     * Chooses the view pair for the recorded track and stores its new file path on the bean. It
     * then locks everything except the recording view: the pointer moves by itself, and the other
     * track and the pointer ignore touches until a stop or error callback. For AUDIO_TRACK, the
     * previous pair is kept and no path is stored.
     */
    @Override
    public void onStartRecord(AudioTrackType audioTrackType, String path, long startPosition) {
        switch (audioTrackType) {
            case AUDIO_TRACK:
                break;
            case AUDIO_TRACK_1:
                mCurrentFrequencyView = mDragFrequencyView1;
                mOtherFrequencyView = mDragFrequencyView2;
                mRecordingStudioInformationBean.setAudioTrack1Path(path);
                break;
            case AUDIO_TRACK_2:
                mCurrentFrequencyView = mDragFrequencyView2;
                mOtherFrequencyView = mDragFrequencyView1;
                mRecordingStudioInformationBean.setAudioTrack2Path(path);
                break;
        }
        // Auto-move lets onRecordingTime push the pointer forward while touch on it is disabled.
        mVoicePointerScaleLayout.setAutoMove(true);
        mCurrentFrequencyView.startRecording(startPosition);
        mOtherFrequencyView.setCanTouch(false);
        mVoicePointerScaleLayout.setCanTouch(false);
        mRecordImg.setImageResource(R.mipmap.btn_horn_hl_nor);
        mRecordRedView.setVisibility(View.VISIBLE);
        EventReport.reportEvent("record.audio.start", null);
    }

    /**
     * Undoes onStartRecord's locks, leaves the pointer at the stop time and closes the clip at
     * recordTime. It then copies both tracks' clip lists into the bean and caches the bean once
     * that finishes.
     */
    @Override
    public void onStopRecord(long recordTime) {
        mVoicePointerScaleLayout.setCurrentProgress(recordTime);
        mVoicePointerScaleLayout.setAutoMove(false);
        mRecordImg.setImageResource(R.mipmap.btn_horn_nor);
        mCurrentFrequencyView.stopRecording(recordTime);
        mOtherFrequencyView.setCanTouch(true);
        mVoicePointerScaleLayout.setCanTouch(true);
        mRecordRedView.setVisibility(View.GONE);

        // The cache write happens only in finish; the error callback is empty, so a failed
        // conversion leaves the previous cache in place.
        mRecordingStudioInformationBean.setAudioTrackVoiceInfosFromArray(
                mDragFrequencyView1.getVoiceFrequencyInfos(), mDragFrequencyView2.getVoiceFrequencyInfos(),
                new HomeCallBack() {
                    @Override
                    public void finish(Object o) {
                        saveRecordingStudioInformationBean();
                    }

                    @Override
                    public void error(String s) {

                    }
                });
        EventReport.reportEvent("record.audio.stop", null);

        // The track guide is shown the first time a recording ends, starting at step 4 on track 1.
        if (!CacheUtil.getBoolean(this, HomeCacheUtil.CacheType.RECORDING_STUDIO_GUIDE_TRACK.getValue(), false)) {
            mCurrentGuideType = HomeCacheUtil.CacheType.RECORDING_STUDIO_GUIDE_TRACK;
            showRecordingStudioGuide();
        }
    }

    /**
     * Variant for a recording that hit the length limit: the clip is closed at recordTime, but the
     * pointer and time label go back to 0. The data argument is not used here.
     */
    @Override
    public void onStopRecordMax(short[] data, long recordTime) {
        mVoicePointerScaleLayout.setCurrentProgress(0);
        mRecordImg.setImageResource(R.mipmap.btn_horn_nor);
        mCurrentFrequencyView.stopRecording(recordTime);
        mOtherFrequencyView.setCanTouch(true);
        mVoicePointerScaleLayout.setCanTouch(true);
        mRecordRedView.setVisibility(View.GONE);
        mRecordTimeTxt.setText(getString(R.string.recording_studio_recording,
                DateUtil.getHourStringDateFromShort(0) + "/" + DateUtil.getHourStringDateFromShort(mVoicePointerScaleLayout.getMaxProgress())));

        mRecordingStudioInformationBean.setAudioTrackVoiceInfosFromArray(
                mDragFrequencyView1.getVoiceFrequencyInfos(), mDragFrequencyView2.getVoiceFrequencyInfos(),
                new HomeCallBack() {
                    @Override
                    public void finish(Object o) {
                        saveRecordingStudioInformationBean();
                    }

                    @Override
                    public void error(String s) {

                    }
                });

        if (!CacheUtil.getBoolean(this, HomeCacheUtil.CacheType.RECORDING_STUDIO_GUIDE_TRACK.getValue(), false)) {
            mCurrentGuideType = HomeCacheUtil.CacheType.RECORDING_STUDIO_GUIDE_TRACK;
            showRecordingStudioGuide();
        }
    }

    /**
     * The toast comes first; the method then returns if the views were never bound, as happens
     * when onCreate finished early. stopRecording receives -1 instead of a time, and touch is
     * enabled again on the other track and the pointer.
     */
    @Override
    public void onRecordError(String error) {
        ToastTool.showShort(this, error);

        if (mRecordImg == null) {
            return;
        }

        mRecordImg.setImageResource(R.mipmap.btn_horn_nor);
        mCurrentFrequencyView.stopRecording(-1);
        mOtherFrequencyView.setCanTouch(true);
        mVoicePointerScaleLayout.setCanTouch(true);
    }

    /**
     * Called repeatedly while recording; the pointer, the current track's live waveform and the
     * time label all follow recordTime.
     */
    @Override
    public void onRecordingTime(short[] data, long recordTime) {
        mVoicePointerScaleLayout.setCurrentProgress(recordTime);
        mCurrentFrequencyView.addData(data, recordTime);
        mRecordTimeTxt.setText(getString(R.string.recording_studio_recording,
                DateUtil.getHourStringDateFromShort(recordTime) + "/" + DateUtil.getHourStringDateFromShort(mVoicePointerScaleLayout.getMaxProgress())));
    }

    /**
     * Shows the limit hint and rewinds the pointer to 0.
     */
    @Override
    public void onRecordingMaxTime() {
        ToastTool.showShort(this, R.string.recording_studio_recording_max_time);
        mVoicePointerScaleLayout.setCurrentProgress(0);
    }

    /**
     * Stores the cut file's path for its track, persists both clip lists, then lets the current
     * view settle its pending change with resetCurrentData(true). onCutMusicError passes false
     * instead. AUDIO_TRACK updates no path.
     */
    @Override
    public void onCutMusicFinish(AudioTrackType audioTrackType, String path) {
        switch (audioTrackType) {
            case AUDIO_TRACK_1:
                mRecordingStudioInformationBean.setAudioTrack1Path(path);
                break;
            case AUDIO_TRACK_2:
                mRecordingStudioInformationBean.setAudioTrack2Path(path);
                break;
        }
        mRecordingStudioInformationBean.setAudioTrackVoiceInfosFromArray(
                mDragFrequencyView1.getVoiceFrequencyInfos(), mDragFrequencyView2.getVoiceFrequencyInfos(),
                new HomeCallBack() {
                    @Override
                    public void finish(Object o) {
                        saveRecordingStudioInformationBean();
                    }

                    @Override
                    public void error(String s) {

                    }
                });
        // The current view is notified without waiting for the asynchronous save above.
        mCurrentFrequencyView.resetCurrentData(true);
    }

    @Override
    public void onCutMusicError() {
        mCurrentFrequencyView.resetCurrentData(false);
    }

    /**
     * Settles the deletion in the track view and stores the new path. A track left with no clips
     * has solo turned off, in line with the rule that empty tracks cannot be soloed.
     */
    @Override
    public void onDeleteMusicFinish(AudioTrackType audioTrackType, String path) {
        switch (audioTrackType) {
            case AUDIO_TRACK_1:
                mDragFrequencyView1.deleteEditItemFinish(true);
                mRecordingStudioInformationBean.setAudioTrack1Path(path);
                // The emptiness check runs after deleteEditItemFinish(true), so it sees the list
                // without the deleted clip.
                if (mDragFrequencyView1.getVoiceFrequencyInfos().isEmpty()) {
                    mRecordingStudioPresenter.coloseAudioTrackS(AudioTrackType.AUDIO_TRACK_1);
                }
                break;
            case AUDIO_TRACK_2:
                mDragFrequencyView2.deleteEditItemFinish(true);
                mRecordingStudioInformationBean.setAudioTrack2Path(path);
                if (mDragFrequencyView2.getVoiceFrequencyInfos().isEmpty()) {
                    mRecordingStudioPresenter.coloseAudioTrackS(AudioTrackType.AUDIO_TRACK_2);
                }
                break;
        }
        mRecordingStudioInformationBean.setAudioTrackVoiceInfosFromArray(
                mDragFrequencyView1.getVoiceFrequencyInfos(), mDragFrequencyView2.getVoiceFrequencyInfos(),
                new HomeCallBack() {
                    @Override
                    public void finish(Object o) {
                        // Once the clip lists are copied, the cached project is cleared when both
                        // tracks are empty and saved otherwise.
                        if (mRecordingStudioInformationBean.isAudioTrack1VoiceInfosFromArrayEmpty()
                                && mRecordingStudioInformationBean.isAudioTrack2VoiceInfosFromArrayEmpty()) {
                            HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.RECORDING_STUDIO_CACHE, null);
                        } else {
                            saveRecordingStudioInformationBean();
                        }
                    }

                    @Override
                    public void error(String s) {

                    }
                });

    }

    /**
     * Calls deleteEditItemFinish(false) on the matching track view; AUDIO_TRACK has no case.
     */
    @Override
    public void onDeleteMusicError(AudioTrackType audioTrackType) {
        switch (audioTrackType) {
            case AUDIO_TRACK_1:
                mDragFrequencyView1.deleteEditItemFinish(false);
                break;
            case AUDIO_TRACK_2:
                mDragFrequencyView2.deleteEditItemFinish(false);
                break;
        }
    }

    /**
     * Same pattern as a finished cut: store the moved file's path, persist the clip lists, then
     * settle the current view.
     */
    @Override
    public void onMoveMusicFinish(AudioTrackType audioTrackType, String path) {
        switch (audioTrackType) {
            case AUDIO_TRACK:
                break;
            case AUDIO_TRACK_1:
                mRecordingStudioInformationBean.setAudioTrack1Path(path);
                break;
            case AUDIO_TRACK_2:
                mRecordingStudioInformationBean.setAudioTrack2Path(path);
                break;
        }
        mRecordingStudioInformationBean.setAudioTrackVoiceInfosFromArray(
                mDragFrequencyView1.getVoiceFrequencyInfos(), mDragFrequencyView2.getVoiceFrequencyInfos(),
                new HomeCallBack() {
                    @Override
                    public void finish(Object o) {
                        saveRecordingStudioInformationBean();
                    }

                    @Override
                    public void error(String s) {

                    }
                });
        // As in onCutMusicFinish, the view is settled while the save may still be running.
        mCurrentFrequencyView.resetCurrentData(true);
    }

    @Override
    public void onMoveMusicError(String error) {

    }

    /**
     * Restores the idle play icon and white label; the pointer stays where playback stopped.
     */
    @Override
    public void onAuditionStop() {
        mAuditionImg.setImageResource(R.mipmap.btn_play_nor);
        mAuditionTxt.setTextColor(AppUtil.getColor(R.color.white));
    }

    /**
     * Playback reached the end: like onAuditionStop, but also rewinds the pointer and time label
     * to 0.
     */
    @Override
    public void onAuditionStopMax() {
        mAuditionImg.setImageResource(R.mipmap.btn_play_nor);
        mAuditionTxt.setTextColor(AppUtil.getColor(R.color.white));
        mVoicePointerScaleLayout.setCurrentProgress(0);
        mRecordTimeTxt.setText(getString(R.string.recording_studio_recording,
                "00:00/" + DateUtil.getHourStringDateFromShort(mVoicePointerScaleLayout.getMaxProgress())));
    }

    @Override
    public void onAuditionPlayError(String error) {
        mAuditionImg.setImageResource(R.mipmap.btn_play_nor);
        mAuditionTxt.setTextColor(AppUtil.getColor(R.color.white));
        ToastTool.showShort(this, error);
    }

    /**
     * Shows the playing state with the highlighted icon and a gold label.
     */
    @Override
    public void onAuditionPlayFinish() {
        mAuditionImg.setImageResource(R.mipmap.btn_play_hl);
        mAuditionTxt.setTextColor(AppUtil.getColor(R.color.theme_gold));
    }

    /**
     * The time label and pointer follow playback progress.
     */
    @Override
    public void onAuditionPlayProgress(long progress) {
        mRecordTimeTxt.setText(getString(R.string.recording_studio_recording,
                DateUtil.getHourStringDateFromShort(progress) + "/" + DateUtil.getHourStringDateFromShort(mVoicePointerScaleLayout.getMaxProgress())));
        mVoicePointerScaleLayout.setCurrentProgress(progress);
    }

    /**
     * Wipes both tracks: the bean paths are emptied, the views cleared, the pointer and label
     * returned to 0, and edit mode cleared. The cache is not written here.
     */
    @Override
    public void onResetDataFinish() {
        mRecordingStudioInformationBean.setAudioTrack1Path("");
        mRecordingStudioInformationBean.setAudioTrack2Path("");
        mVoicePointerScaleLayout.setCurrentProgress(0);
        // 重置音轨
        mDragFrequencyView1.resetData();
        mDragFrequencyView2.resetData();
        isEditFrequency = false;

        mRecordTimeTxt.setText(getString(R.string.recording_studio_recording,
                "00:00/" + DateUtil.getHourStringDateFromShort(mVoicePointerScaleLayout.getMaxProgress())));
    }

    /**
     * A failed reset settles the current track view's pending change with false.
     */
    @Override
    public void onResetDataError() {
        mCurrentFrequencyView.resetCurrentData(false);
    }

    /**
     * Reacts to the headset plug broadcast's state extra: 0 (unplugged) slides the hint in, and 1
     * (plugged) slides it out. Intents without the extra, and other state values, change nothing.
     */
    public class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugTool.warn("HeadsetListener:" + "HeadsetReceiver");
            // The action is compared ignoring case, and the extra must be present so that the
            // default of 0 is never mistaken for an unplug.
            if (intent.getAction().equalsIgnoreCase("android.intent.action.HEADSET_PLUG") && intent.hasExtra("state")) { // if the action match a headset one
                int headSetState = intent.getIntExtra("state", 0); // get the headset state property
                if (headSetState == 0) {
                    showHeadsetAnimator(true);
                } else if (headSetState == 1) {
                    showHeadsetAnimator(false);
                }
            }
        }
    }

    /**
     * A true argument hides the hint and false shows it.
     */
    @Override
    public void onWiredHeadsetOn(boolean bluetoothOn) {
        DebugTool.warn("HeadsetListener:" + "onWiredHeadsetOn");
        showHeadsetAnimator(!bluetoothOn);
    }

    /**
     * The null check covers the early finish in onCreate, where this view is never bound.
     */
    @Override
    public void onShowLoadingView(boolean isLoading) {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Applies the lyric editor's reply: renders the returned HTML lyric, stores the marks, oval
     * string and text on the bean, and saves it. Other request or result codes, or a null data
     * intent, are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LYRIC_REQUEST_CODE && resultCode == LYRIC_RESULT_CODE && data != null) {
            Bundle bundle = data.getExtras();
            // A raw ArrayList is read back, matching what the editor was given under the same key.
            ArrayList lyricRangeInfos = (ArrayList) bundle.getSerializable("LyricSignRangeInfo");
            String mOvalStr = bundle.getString("mOvalStr");
            String mLyricStr = bundle.getString("mLyricStr");
            mLyricTxt.setText(Html.fromHtml(mLyricStr));
            mRecordingStudioInformationBean.setLyricRangeInfosFromArrayList(lyricRangeInfos);
            mRecordingStudioInformationBean.setLyricOvalStr(mOvalStr);
            mRecordingStudioInformationBean.setLyricStr(mLyricStr);
            saveRecordingStudioInformationBean();
        }
    }

    /**
     * 倒数计时中
     */
    public void startCountDown(int countDownTime) {
        // Shows the starting number at once and sends the first message without delay; the Handler
        // counts down from there.
        isCountDowing = true;
        mCountDownTxt.setText(countDownTime + "");
        mCountDownTxt.setVisibility(View.VISIBLE);
        // If a delayed message is already queued, the running chain continues and only the text is
        // reset, so repeated calls cannot speed up the count.
        if (!mCountDownHandler.hasMessages(AUDIO_COUNT_DOWN_HANDLER_WHAT)) {
            Message message = mCountDownHandler.obtainMessage();
            message.what = AUDIO_COUNT_DOWN_HANDLER_WHAT;
            message.arg1 = countDownTime;
            mCountDownHandler.sendMessage(message);
        }
    }

    /**
     * Created during construction with no Looper argument, so it runs on the constructing thread's
     * Looper. A message with arg1 above 0 shows arg1 and queues arg1 - 1 one second later. Trace
     * for 3: 3 shows at 0s, 2 at 1s and 1 at 2s, and at 3s recording starts from the pointer
     * position.
     */
    public Handler mCountDownHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.arg1 <= 0) {
                // A countdown that finishes while the screen is stopped is dropped rather than
                // starting a recording in the background.
                if (isWindowGone) {
                    isCountDowing = false;
                    mCountDownTxt.setVisibility(View.GONE);
                } else {
                    mRecordingStudioPresenter.changeRecord(mVoicePointerScaleLayout.getCurrentProgress());
                    isCountDowing = false;
                    mCountDownTxt.setText("3");
                    mCountDownTxt.setVisibility(View.GONE);
                }
            } else {
                mCountDownTxt.setText(message.arg1 + "");
                Message nextMessage = mCountDownHandler.obtainMessage();
                nextMessage.what = AUDIO_COUNT_DOWN_HANDLER_WHAT;
                nextMessage.arg1 = message.arg1 - 1;
                mCountDownHandler.sendMessageDelayed(nextMessage, 1000);
            }
        }
    };

    /**
     * With false, the hint slides 160dp left over 300ms and is hidden at the end. With true, it
     * runs only when the hint is hidden: it slides in from -160dp, becomes visible as the slide
     * starts, and slides out the same way 5000ms after arriving. A show request during that wait
     * does nothing.
     */
    private void showHeadsetAnimator(boolean animShow) {
        final View headsetHintView = findViewById(R.id.recording_studio_headset_layout);

        if (!animShow) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(headsetHintView, View.TRANSLATION_X, 0,
                    -DensityUtils.dp2px(160));
            objectAnimator.setDuration(300);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    headsetHintView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            objectAnimator.start();

        } else {
            // The visibility check stops repeated plug events from restarting the slide-in while
            // the hint is on screen.
            if (headsetHintView.getVisibility() == View.GONE) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(headsetHintView, View.TRANSLATION_X,
                        -DensityUtils.dp2px(160), 0);
                objectAnimator.setDuration(300);
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        headsetHintView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 延迟5秒后，再执行关闭动画
                        new Handler().postDelayed(new Runnable() {
                            // The delayed close is posted on a new Handler bound to the Looper of
                            // the thread ending the animation.
                            @Override
                            public void run() {
                                View hintView = headsetHintView;
                                View hideView = headsetHintView;
                                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(hintView, View.TRANSLATION_X, 0,
                                        -DensityUtils.dp2px(160));
                                objectAnimator.setDuration(300);
                                objectAnimator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        hideView.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                                objectAnimator.start();
                            }
                        }, 5000);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                objectAnimator.start();
            }
        }
    }

    /**
     * 显示录音棚新手引导
     */
    private void showRecordingStudioGuide() {
        // Adds a full-screen translucent overlay with the fixed id that onBackPressed looks for to
        // swallow Back. The guide's flag is stored as shown immediately, so leaving mid-guide does
        // not repeat it. The main and track guides place one image per tap through
        // showImageViewToView. The m and s guides place a single image next to mTouchView and
        // close on the first tap.
        boolean isM = false;
        boolean isS = false;

        final RelativeLayout recordingStudioGuideLayout = new RelativeLayout(this);
        recordingStudioGuideLayout.setId(R.id.recording_studio_guide_layout);
        recordingStudioGuideLayout.setBackgroundColor(AppUtil.getColor(R.color.few_3a_transparency));
        final RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.recording_audio_layout);
        rootLayout.addView(recordingStudioGuideLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The main guide starts at step 0 on the record button and the track guide at step 4 on
        // track 1. The m case sets both local flags and the s case sets only isM, which selects
        // the m or s hint image below.
        switch (mCurrentGuideType) {
            case RECORDING_STUDIO_GUIDE:
                CacheUtil.putBoolean(this, HomeCacheUtil.CacheType.RECORDING_STUDIO_GUIDE.getValue(), true);
                mGuidePosition = 0;
                showImageViewToView(mGuidePosition, recordingStudioGuideLayout, mRecordImg);
                break;
            case RECORDING_STUDIO_GUIDE_TRACK:
                CacheUtil.putBoolean(this, HomeCacheUtil.CacheType.RECORDING_STUDIO_GUIDE_TRACK.getValue(), true);
                mGuidePosition = 4;
                showImageViewToView(mGuidePosition, recordingStudioGuideLayout, mDragFrequencyView1);
                break;
            case RECORDING_STUDIO_GUIDE_M:
                CacheUtil.putBoolean(this, HomeCacheUtil.CacheType.RECORDING_STUDIO_GUIDE_M.getValue(), true);
                isM = true;
                isS = true;
                break;
            case RECORDING_STUDIO_GUIDE_S:
                CacheUtil.putBoolean(this, HomeCacheUtil.CacheType.RECORDING_STUDIO_GUIDE_S.getValue(), true);
                isM = true;
                break;
        }

        if (isM) {
            // Falls back to the accompaniment mute label when no tap has set an anchor.
            if (mTouchView == null) {
                mTouchView = mAudioTrackMText;
            }
            if (isS) {
                final ImageView mHautourImg = new ImageView(this);
                mHautourImg.setImageResource(R.mipmap.recording_studio_guide_m);
                int[] location = new int[2];
                mTouchView.getLocationInWindow(location); //获取在当前窗口内的绝对坐标

                int width = DensityUtils.dp2px(107);
                int height = DensityUtils.dp2px(36);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                // The hint sits 5dp right of the label and is centred on it vertically: y is the
                // label top plus half its height minus 18dp, which is half of the 36dp image.
                int outX = location[0] + mTouchView.getWidth() + DensityUtils.dp2px(5);
                int outY = location[1] + mTouchView.getHeight() / 2 - DensityUtils.dp2px(36) / 2;
                layoutParams.setMargins(outX, outY, 0, 0);
                recordingStudioGuideLayout.addView(mHautourImg, layoutParams);
            } else {
                final ImageView mHautourImg = new ImageView(this);
                mHautourImg.setImageResource(R.mipmap.recording_studio_guide_s);
                int[] location = new int[2];
                mTouchView.getLocationInWindow(location); //获取在当前窗口内的绝对坐标

                int width = DensityUtils.dp2px(107);
                int height = DensityUtils.dp2px(36);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                int outX = location[0] + mTouchView.getWidth() + DensityUtils.dp2px(5);
                int outY = location[1] + mTouchView.getHeight() / 2 - DensityUtils.dp2px(36) / 2;
                layoutParams.setMargins(outX, outY, 0, 0);
                recordingStudioGuideLayout.addView(mHautourImg, layoutParams);
            }

            // A single tap anywhere on the overlay removes it.
            recordingStudioGuideLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootLayout.removeView(recordingStudioGuideLayout);
                }
            });
        } else {
            // 遮挡层点击
            recordingStudioGuideLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps advance one per tap. The main guide closes once the step reaches 4, so
                    // it shows steps 0 to 3. The track guide closes at 7 after steps 4 to 6.
                    mGuidePosition++;
                    if (mCurrentGuideType == HomeCacheUtil.CacheType.RECORDING_STUDIO_GUIDE && mGuidePosition >= 4) {
                        rootLayout.removeView(recordingStudioGuideLayout);
                    }

                    if (mCurrentGuideType == HomeCacheUtil.CacheType.RECORDING_STUDIO_GUIDE_TRACK && mGuidePosition >= 7) {
                        rootLayout.removeView(recordingStudioGuideLayout);
                    }

                    switch (mGuidePosition) {
                        case 0: // 录制
                            showImageViewToView(mGuidePosition, recordingStudioGuideLayout, mRecordImg);
                            break;
                        case 1: // 试听
                            showImageViewToView(mGuidePosition, recordingStudioGuideLayout, mAuditionImg);
                            break;
                        case 2: // 歌词
                            showImageViewToView(mGuidePosition, recordingStudioGuideLayout, mLyricButtonImg);
                            break;
                        case 3: // 合并
                            showImageViewToView(mGuidePosition, recordingStudioGuideLayout, mCombineView);
                            break;
                        case 4: // 第一音轨
                            showImageViewToView(mGuidePosition, recordingStudioGuideLayout, mDragFrequencyView1);
                            break;
                        case 5: // 第一音轨
                            showImageViewToView(mGuidePosition, recordingStudioGuideLayout, mDragFrequencyView1);
                            break;
                        case 6: // 伴奏音轨
                            showImageViewToView(mGuidePosition, recordingStudioGuideLayout, mAccompanyFrequencyView);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Clears the overlay and centres the step's bitmap on the target view. Steps 0 to 6 map to
     * guide images 1 to 7, and any other value falls back to image 1. Example: a view at x 100 and
     * 80 wide, with a 200-wide bitmap, gives outX 100 + 40 - 100 = 40. The right and bottom
     * margins take up the rest of the overlay's current size.
     */
    private void showImageViewToView(int mHautourType ,RelativeLayout recordingStudioGuideLayout, View mView){
        recordingStudioGuideLayout.removeAllViews();
        Bitmap bitmap = null;
        switch (mHautourType) { //记录步骤
            case 0:
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.recording_studio_guide_1);
                break;
            case 1:
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.recording_studio_guide_2);
                break;
            case 2:
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.recording_studio_guide_3);
                break;
            case 3:
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.recording_studio_guide_4);
                break;
            case 4:
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.recording_studio_guide_5);
                break;
            case 5:
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.recording_studio_guide_6);
                break;
            case 6:
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.recording_studio_guide_7);
                break;
        }

        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.recording_studio_guide_1);
        }

        final ImageView mHautourImg = new ImageView(this); //设置图片
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        int[] location = new int[2];
        // Window coordinates are used directly as margins, which lines up as long as the overlay's
        // origin is the window's top-left, as with the full-screen flag set in onCreate.
        mView.getLocationInWindow(location); //获取在当前窗口内的绝对坐标

        int outX = location[0] + mView.getWidth() / 2 - bitmap.getWidth() / 2;
        int outY = location[1] + mView.getHeight() / 2 - bitmap.getHeight() / 2;
        layoutParams.setMargins(outX, outY,
                recordingStudioGuideLayout.getWidth() - outX - bitmap.getWidth(),
                recordingStudioGuideLayout.getHeight() - outY - bitmap.getHeight());

        mHautourImg.setImageBitmap(bitmap);
        recordingStudioGuideLayout.addView(mHautourImg, layoutParams);
    }

    private void registerHeadsetPlugReceiver() {
    }

    private void unRegisterHeadsetPlugReceiver() {
    }


}
