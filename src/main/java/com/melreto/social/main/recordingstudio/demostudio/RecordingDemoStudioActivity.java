/*
 * Runs a screen for recording a vocal demo over a backing track. onCreate takes the track URL from
 * the intent extras, with a search-result bean overriding the plain path, and fills a
 * RecordingDemoBean that is registered with TidalPatRecordManager. It then asks the presenter to
 * load the accompaniment and its duration. The presenter reports back through the
 * RecordingDemoStudioViewImpl callbacks: onRecordingTime advances mCurrentTime and the waveform,
 * and onStopRecord chooses between the upload screen and a retry dialog. mCurrentTime is the
 * shared position passed into every changeRecord call. Lyric choices and the upload screen's exit
 * choice come back through onActivityResult.
 */
package com.melreto.social.main.recordingstudio.demostudio;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.main.rapspecialist.manager.MusicPlayManager;
import com.melreto.social.main.recordingstudio.demostudio.impl.RecordingDemoStudioViewImpl;
import com.melreto.social.main.recordingstudio.demostudio.model.bean.RecordingDemoBean;
import com.melreto.social.main.recordingstudio.demostudio.presenter.RecordingDemoStudioPresenter;
import com.melreto.social.main.recordingstudio.model.bean.LyricSignRangeInfo;
import com.melreto.social.main.recordingstudio.weight.RealTimeFrequencyView;
import com.melreto.social.main.tidalpat.bean.SearchMusicResultBean;
import com.melreto.social.main.tidalpat.record.manager.TidalPatRecordManager;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DateUtil;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;

public class RecordingDemoStudioActivity extends BaseActivityEx implements View.OnClickListener
        , RecordingDemoStudioViewImpl {
    private TextView mLyricTxt, mRecordTimeTxt;
    private RealTimeFrequencyView mRealTimeFrequencyView;
    private ImageView mRecordImg;
    private View mRecordRedView, mLoadingView;

    /**
     * The lyric result is accepted only for a request made with 102 that comes back with result
     * code 103; onActivityResult ignores any other pair.
     */
    private final int LYRIC_REQUEST_CODE = 102;
    private final int LYRIC_RESULT_CODE = 103;

    /**
     * These two strings and mLyricSignRangeInfos are sent to the lyric selector and replaced from
     * its result, so the selection survives repeated visits to that screen.
     */
    private String mOvalStr, mLyricStr;//保存圈哪些句子.保存歌词展示
    private ArrayList<LyricSignRangeInfo> mLyricSignRangeInfos;
    /**
     * isNotAudioPermission is set by onNotAudioPermission and never cleared, so the record button
     * stays blocked for the life of this activity. isWindowGoneRecord marks that recording was
     * running when the activity stopped.
     */
    private boolean isNotAudioPermission, isWindowGoneRecord;
    /**
     * The position reached in the current take, compared against RECORD_MIN_TIME and
     * RECORD_ADD_TIME. A non-zero value means a take exists, which changes how back is handled.
     */
    private long mCurrentTime;
    private SearchMusicResultBean mSearchMusicResultBean;
    private String mBGMPath;//Demo背景音乐播放地址
    private RecordingDemoStudioPresenter mPresenter;
    private RecordingDemoBean mRecordingDemoBean;//用以保存当前项目信息
    private final int EXIT_REQUEST_CODE = 202;
    private final int EXIT_RESULT_CODE = 203;
    /**
     * A take must run longer than RECORD_MIN_TIME to reach the upload screen. RECORD_ADD_TIME is
     * added to the stop position to form the saved record duration, capped at the track length.
     */
    private final long RECORD_MIN_TIME = 5000L;
    private final long RECORD_ADD_TIME = 15000L;

    /**
     * Creates the presenter on the first call and returns the same instance on later calls.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new RecordingDemoStudioPresenter();
        }
        return mPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole session so a long take is not cut off by screen
        // timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_recording_demo_studio);
        if (mRecordingDemoBean == null) {
            mRecordingDemoBean = new RecordingDemoBean();
        }

        // Pauses any music already playing so it does not play over the accompaniment.
        if (MusicPlayManager.getInstance().isPlaying()) {
            MusicPlayManager.getInstance().pausePlay();
        }

        //初始化播放需要的伴奏
        mBGMPath = getIntent().getStringExtra("mBGMPath");
        mSearchMusicResultBean = (SearchMusicResultBean) getIntent().getSerializableExtra("mSearchMusicResultBean");
        // When a search result is present, its URL replaces the mBGMPath extra, and its id, cover
        // and act name are copied into the project bean.
        if (mSearchMusicResultBean != null) {
            mBGMPath = mSearchMusicResultBean.getUrl();
            mRecordingDemoBean.setMusicId(mSearchMusicResultBean.getMusicId());
            mRecordingDemoBean.setMusicCover(mSearchMusicResultBean.getCover());
            mRecordingDemoBean.setActName(mSearchMusicResultBean.getActName());
        }
        //放入伴奏路径
        mRecordingDemoBean.setBGMPath(mBGMPath);
        mRecordingDemoBean.setCreateTime(System.currentTimeMillis());
        TidalPatRecordManager.getInstance().setRecordingDemoBean(mRecordingDemoBean);

        // Without a track path there is nothing to record against, so the activity closes before
        // any view is bound. Later null checks on views depend on this early return.
        if (TextUtils.isEmpty(mBGMPath)) {
            ToastTool.showShort(this, R.string.home_data_error);
            finish();
            return;
        }
        mLyricTxt = (TextView) findViewById(R.id.recording_demo_studio_lyric_txt);
        mRecordImg = (ImageView) findViewById(R.id.recording_demo_audio_record_img);
        mRecordRedView = findViewById(R.id.recording_demo_audio_record_red_view);
        mRecordTimeTxt = (TextView) findViewById(R.id.recording_demo_audio_record_txt);
        mRealTimeFrequencyView = (RealTimeFrequencyView) findViewById(R.id.recording_demo_studio_frequency_view);

        mLoadingView = findViewById(R.id.recording_audio_loading_layout);
        // Setting a listener makes the loading overlay consume taps on itself; onClick has no case
        // for it, so those taps do nothing.
        mLoadingView.setOnClickListener(this);
        //处理加载圈动画
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_center_rotate);
        LinearInterpolator lin = new LinearInterpolator();// 动画匀速旋转
        operatingAnim.setInterpolator(lin);
        findViewById(R.id.recording_audio_loading_img).startAnimation(operatingAnim);

        findViewById(R.id.recording_demo_studio_back_btn).setOnClickListener(this);
        findViewById(R.id.recording_demo_studio_lyric_btn).setOnClickListener(this);
        mRecordImg.setOnClickListener(this);

        // Both loads report back asynchronously through onLoadAccompanyDataFinish and
        // onLoadMusicDurationFinish, or their error callbacks.
        mPresenter.getAccompanyData(mBGMPath);
        mPresenter.getMusicDuration(mBGMPath);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If recording is running when the screen goes to the background, the flag is set first
        // and changeRecord then stops the take. onStopRecord sees the flag and skips the upload
        // screen and the retry dialog.
        isWindowGoneRecord = mPresenter.isRecording();
        if (isWindowGoneRecord) {
            mPresenter.changeRecord(mCurrentTime);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared before changeRecord toggles recording again from mCurrentTime, so a
        // later stop is handled normally.
        if (isWindowGoneRecord) {
            isWindowGoneRecord = false;
            mPresenter.changeRecord(mCurrentTime);
        }
    }

    @Override
    protected void onDestroy() {
        mPresenter.releaseRecord();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recording_demo_studio_back_btn:
                onBackPressed();
                break;
            case R.id.recording_demo_studio_lyric_btn: {
                //进入选择歌词页面
                if (mPresenter.isRecording()) {
                    ToastTool.showShort(getContext(), R.string.recording_studio_recording_hint);
                    return;
                }
                PageEventReport.reportClickEvent(800000173);
                Intent mIntent = new Intent(this, RecordingDemoStudioLyricSelectorActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("LyricSignRangeInfo", mLyricSignRangeInfos);
                bundle.putString("mOvalStr", mOvalStr);
                bundle.putString("mLyricStr", mLyricStr);
                mIntent.putExtras(bundle);
                startActivityForResult(mIntent, LYRIC_REQUEST_CODE);
            }
            break;
            case R.id.recording_demo_audio_record_img: {
                //用以防止快速按排录制导致的bug
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                if (mHits[mHits.length - 1] - mHits[0] < 500) {
                    return;
                }
                if (isNotAudioPermission) {
                    ToastTool.showShort(AppUtil.getApplicationContext(), R.string.tidal_pat_record_check_audio_permission);
                    return;
                }
                //改变录制状态
                mPresenter.changeRecord(mCurrentTime);
            }
            break;
            default:
                break;
        }
    }

    private long[] mHits = new long[2];//用以防止快速按排录制导致的bug

    @Override
    public void onBackPressed() {
        // Once a take exists, back opens a two-item dialog instead of leaving: item 0 deletes the
        // project and exits, and item 1 resets the recording.
        if (mCurrentTime != 0L) {
            //进行删除重拍或者直接退出动作
            CommonSelectDialog.show(this, -1, new CommonSelectDialog.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position) {
                    switch (position) {
                        case 0:
                            deleteContentExit();
                            break;
                        case 1:
                            PageEventReport.reportClickEvent(800000171);
                            mPresenter.resetRecord();
                            break;
                        default:
                            break;
                    }
                }
            }, getString(R.string.tidal_pat_record_delete_video_out), getString(R.string.rap_specialist_record_reset_recording));
            return;
        }
        PageEventReport.reportClickEvent(800000170);
        super.onBackPressed();
    }

    //删除当前内容并退出录制
    public void deleteContentExit() {
        PageEventReport.reportClickEvent(800000172);
        PageEventReport.reportClickEvent(800000170);
        mPresenter.pauseAllStatus();
        TidalPatRecordManager.getInstance().setRecordingDemoBean(null);
        TidalPatRecordManager.getInstance().deleteRecordDraft(mRecordingDemoBean, true, null);
        finish();
    }

    @Override
    public void onWiredHeadsetOn(boolean isOn) {
        showHeadsetAnimator(!isOn);
    }

    @Override
    public void onLoadMusicDurationFinish(long mMusicDurationTime) {
        //放入当前音乐伴奏播放时间
        mRecordingDemoBean.setDuration(mMusicDurationTime);
        mRecordTimeTxt.setText(getString(R.string.recording_studio_recording
                , DateUtil.getHourStringDateFromShort(0L) + "/" + DateUtil.getHourStringDateFromShort(mRecordingDemoBean.getDuration())));
    }

    @Override
    public void onLoadMusicDurationError(String msg) {
        // The screen closes only when the path is empty. With a non-empty path, a duration error
        // leaves the screen open and shows nothing.
        if (TextUtils.isEmpty(mBGMPath)) {
            //退出当前页面
            ToastTool.showShort(this, R.string.home_data_error);
            finish();
        }
    }

    @Override
    public void onLoadAccompanyDataFinish(String mLoadAccompanyDataPath) {
        mPresenter.checkHeadset();
        //放入加载完成的伴奏路径
        mRecordingDemoBean.setBGMLoadPath(mLoadAccompanyDataPath);
    }

    @Override
    public void onLoadAccompanyDataError(String msg) {
        ToastTool.showShort(this, msg);
    }

    @Override
    public void onStartRecord(String mAudioTrackPath, long startAudioTime) {
        //录制按钮动画开始
        mRecordImg.setImageResource(R.mipmap.btn_horn_hl_nor);
        mRecordRedView.setVisibility(View.VISIBLE);
        //放入录制音频路径
        mRecordingDemoBean.setAudioTrackPath(mAudioTrackPath);
        PageEventReport.reportClickEvent(800000168);
    }

    @Override
    public void onStopRecord(long mCurrentTime) {
        this.mCurrentTime = mCurrentTime;
        //停止录制动画
        mRecordImg.setImageResource(R.mipmap.btn_horn_nor);
        mRecordRedView.setVisibility(View.GONE);
        //释放前台波段动画资源
        mRealTimeFrequencyView.releaseData();
        //停止录制的相关资源操作
        mPresenter.pauseAllStatus();

        // 如果页面被隐藏，默认为放弃操作
        if (isWindowGoneRecord) return;

        // For a 60000 track, stopping at 50000 gives 50000+15000 = 65000, which is over 60000, so
        // the record duration becomes 60000. Stopping at 20000 gives 35000. A stop at 4000, or at
        // exactly 5000, fails the check and opens the retry dialog instead.
        if (this.mCurrentTime > RECORD_MIN_TIME) {

            if (mCurrentTime + RECORD_ADD_TIME > mRecordingDemoBean.getDuration()) {
                mRecordingDemoBean.setRecordDuration(mRecordingDemoBean.getDuration());
            } else {
                //总结：剩余的时间不足15秒？取最远的时间15秒：去剩余的时间
                //放入录制音频时间
                mRecordingDemoBean.setRecordDuration(this.mCurrentTime + RECORD_ADD_TIME);
            }

            //进入上传页面
            Intent mIntent = new Intent(this, RecordingDemoStudioUploadActivity.class);
            startActivityForResult(mIntent, EXIT_REQUEST_CODE);
        } else {
            //让用户选择是否删除并重新录制当前音频
            CommonSureDialog.show(this, AppUtil.getString(R.string.recording_demo_studio_record_not), AppUtil.getString(R.string.recording_demo_studio_reset_record), AppUtil.getString(R.string.recording_demo_studio_continue_record), false, new CommonSureDialog.OnSureClickListener() {
                @Override
                public void onSureClick() {
                    //继续录制
                    mPresenter.changeRecord(RecordingDemoStudioActivity.this.mCurrentTime);
                }
            }, new CommonSureDialog.OnCancelClickListener() {
                @Override
                public void onCancelClickListener() {
                    //删除当前音频，重新录制
                    mPresenter.resetRecord();
                }
            });
        }
    }

    @Override
    public void onRecordError(final String msg) {
        ToastTool.showShort(this, msg);
    }

    @Override
    public void onRecordingTime(short[] buffer, long mCurrentTime) {
        this.mCurrentTime = mCurrentTime;
        mRecordTimeTxt.setText(getString(R.string.recording_studio_recording, DateUtil.getHourStringDateFromShort(mCurrentTime) + "/" + DateUtil.getHourStringDateFromShort(mRecordingDemoBean.getDuration())));
        mRealTimeFrequencyView.setFrequencyData(buffer);
    }

    @Override
    public void onNotAudioPermission() {
        isNotAudioPermission = true;
        ToastTool.showShort(AppUtil.getApplicationContext(), R.string.tidal_pat_record_check_audio_permission);
    }

    @Override
    public void onResetDataFinish() {
        mCurrentTime = 0L;
        mRecordTimeTxt.setText(getString(R.string.recording_studio_recording, "00:00/" + DateUtil.getHourStringDateFromShort(mRecordingDemoBean.getDuration())));
        //切换录制状态
        mPresenter.changeRecord(mCurrentTime);
    }

    @Override
    public void onShowLoadingView(boolean isShow) {
        // mLoadingView stays null if onCreate returned early on an empty path.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 处理连接耳机提示的显示与隐藏动画
     * true：未插入耳机，显示连接耳机的提示，5秒后自动隐藏
     * false：已插入耳机，隐藏提示
     *
     * @param headsetOn
     */
    private void showHeadsetAnimator(boolean headsetOn) {
        //处理耳机显示动画
        final View headsetHintView = findViewById(R.id.recording_demo_studio_headset_layout);
        // The hide branch runs even when the hint is already gone. It slides the view 160dp to the
        // left over 300ms and sets it GONE when the slide ends.
        if (!headsetOn) {
            // 隐藏
            ObjectAnimator mObjectAnimator = ObjectAnimator.ofFloat(headsetHintView, "translationX", 0
                    , -DensityUtils.dp2px(160));
            mObjectAnimator.setDuration(300);
            mObjectAnimator.addListener(new Animator.AnimatorListener() {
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
            mObjectAnimator.start();
        } else {
            //显示
            if (headsetHintView.getVisibility() == View.GONE) {
                ObjectAnimator mObjectAnimator = ObjectAnimator.ofFloat(headsetHintView, "translationX", -DensityUtils.dp2px(160)
                        , 0);
                mObjectAnimator.setDuration(300);
                mObjectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        headsetHintView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A Handler on the current thread waits 5000ms after the slide-in ends,
                        // then runs the same 300ms slide-out and sets the view GONE.
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ObjectAnimator mObjectAnimator = ObjectAnimator.ofFloat(headsetHintView, "translationX", 0
                                        , -DensityUtils.dp2px(160));
                                mObjectAnimator.setDuration(300);
                                mObjectAnimator.addListener(new Animator.AnimatorListener() {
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
                                mObjectAnimator.start();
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
                mObjectAnimator.start();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is checked on its own. A lyric result shows the returned lyric as HTML and
        // stores it in the project bean.
        if (requestCode == LYRIC_REQUEST_CODE && resultCode == LYRIC_RESULT_CODE && data != null) {
            Bundle bundle = data.getExtras();
            mLyricSignRangeInfos = (ArrayList<LyricSignRangeInfo>) bundle.getSerializable("LyricSignRangeInfo");
            mOvalStr = bundle.getString("mOvalStr");
            mLyricStr = bundle.getString("mLyricStr");
            mLyricTxt.setText(Html.fromHtml(mLyricStr));

            //放入歌词
            mRecordingDemoBean.setLyricStr(mLyricStr);
        }
        // ExitStatus 0 resets the take, and 1 deletes the project and exits. Any other value does
        // nothing. Bundle.getInt returns 0 for a missing key, so a result without ExitStatus
        // resets the take.
        if (requestCode == EXIT_REQUEST_CODE && resultCode == EXIT_RESULT_CODE && data != null) {
            Bundle bundle = data.getExtras();
            int mExitStatus = bundle.getInt("ExitStatus");
            switch (mExitStatus) {
                case 0:
                    mPresenter.resetRecord();
                    PageEventReport.reportClickEvent(800000171);
                    break;
                case 1:
                    //关闭当前Activity
                    deleteContentExit();
                    break;
            }
        }
    }
}
