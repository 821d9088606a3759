/*
 * Shows a finished recording-studio demo for review before it is published, working on the
 * RecordingDemoBean held by the TidalPatRecordManager singleton. The user can rename it, pick a
 * cover image from the gallery and audition the beat and vocal tracks mixed at two slider volumes.
 * When the user publishes, the presenter combines the tracks and adds an upload task. The
 * presenter reports back through the view callbacks (onAudition*, onAudioCombine*,
 * onAddUploadTask*), which update the play icon, the spinning cover and the seek bar. Leaving
 * through the back dialog only stops playback; the activity finishes in onAuditionStop once the
 * presenter confirms the stop.
 */
package com.melreto.social.main.recordingstudio.demostudio;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.MainActivity;
import com.melreto.social.main.recordingstudio.demostudio.impl.RecordingDemoStudioUploadViewImpl;
import com.melreto.social.main.recordingstudio.demostudio.model.bean.RecordingDemoBean;
import com.melreto.social.main.recordingstudio.demostudio.presenter.RecordingDemoStudioUploadPresenter;
import com.melreto.social.main.recordingstudio.weight.RecordingStudioSeekBar;
import com.melreto.social.main.tidalpat.record.manager.TidalPatRecordManager;
import com.melreto.social.main.tidalpat.record.weight.RecordStudioAdjustSeekBar;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.FileUtils;
import com.melreto.social.utils.HomeCacheUtil;
import com.melreto.social.utils.ToastTool;

/**
 * 录音室组合任务review界面
 */

public class RecordingDemoStudioUploadActivity extends BaseActivityEx implements View.OnClickListener, RecordingDemoStudioUploadViewImpl {

    private final int EXIT_REQUEST_CODE = 202;
    /**
     * Result code passed to setResult in onAuditionStop, together with an "ExitStatus" extra, when
     * the user leaves through the back dialog.
     */
    private final int EXIT_RESULT_CODE = 203;

    private View mLoadingView;
    private TextView mLoadingTxt;
    private View mCoverLayout;
    private TextView mUploadCoverTxt;
    private EditText mUploadMusicNameEdit;
    private ImageView mPlayImg;
    private RecordingStudioSeekBar mRecordingStudioSeekBar;
    private View mVolumeLayout;
    private RecordStudioAdjustSeekBar mVolumeAdjustSeekBarBeat;
    private RecordStudioAdjustSeekBar mVolumeAdjustSeekBarVocal1;

    private RecordingDemoStudioUploadPresenter mPresenter;

    /**
     * Set only when an option is picked in the back dialog. From then on onStop no longer calls
     * stopAudition, and onAuditionStop finishes the activity instead of just pausing the UI.
     */
    private boolean isBack;
    /**
     * 0 or 1, the position picked in the back dialog: 0 is the reset-recording option and 1 is the
     * delete option. Any other position leaves the earlier value, which starts at 0.
     */
    private int mExitStatus;
    /**
     * The same instance the singleton holds, so the name and cover edits made here are written
     * straight into the shared bean. startToMainActivity clears it again.
     */
    private RecordingDemoBean mRecordingDemoBean;

    /**
     * Spins the cover while audition plays. It pauses rather than ends on stop, so the angle is
     * kept.
     */
    private ObjectAnimator mRotationAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_recording_demo_studio_upload);
        initView();
        initData();
    }


    private void initView() {
        mCoverLayout = findViewById(R.id.recording_studio_upload_cover_layout);
        // Later code dereferences the bean without a null check, so the manager must already hold
        // a bean when this activity is created.
        mRecordingDemoBean = TidalPatRecordManager.getInstance().getRecordingDemoBean();
        mUploadCoverTxt = (TextView) findViewById(R.id.recording_studio_upload_cover_txt);
        mUploadMusicNameEdit = (EditText) findViewById(R.id.recording_studio_upload_music_name_edit);
        mPlayImg = (ImageView) findViewById(R.id.recording_studio_upload_play_img);
        mRecordingStudioSeekBar = (RecordingStudioSeekBar) findViewById(R.id.recording_studio_upload_play_bar);
        // The play bar gets its own listener, which pauses playback while it is dragged and
        // resumes afterwards only if it was playing.
        mRecordingStudioSeekBar.setOnAdjustSeekBarScrollListener(new PlayProgressListener());
        mVolumeLayout = findViewById(R.id.recording_studio_upload_volume_layout);
        mVolumeAdjustSeekBarBeat = (RecordStudioAdjustSeekBar) findViewById(R.id.recording_studio_upload_volume_beat_bar);
        mVolumeAdjustSeekBarVocal1 = (RecordStudioAdjustSeekBar) findViewById(R.id.recording_studio_upload_volume_vocal_1_bar);
        mVolumeAdjustSeekBarBeat.setOnAdjustSeekBarScrollListener(new SeekBarListener());
        mVolumeAdjustSeekBarVocal1.setOnAdjustSeekBarScrollListener(new SeekBarListener());
        // The beat track starts at slider value 50 and the vocal at 100. Each volume passed to the
        // presenter is progress divided by the bar's max.
        mVolumeAdjustSeekBarBeat.setDefaultProgress(50f);
        mVolumeAdjustSeekBarVocal1.setProgress(100f);

        if (TextUtils.isEmpty(mRecordingDemoBean.getAudioTrackPath())) {
            //声音轨道为空时，说明当前录音作品无声音轨道
            mVolumeAdjustSeekBarVocal1.setCanScroll(false);
        }
        mLoadingView = findViewById(R.id.recording_audio_loading_layout);
        mLoadingTxt = (TextView) findViewById(R.id.recording_audio_loading_txt);
        // The spinner animation starts at once for the whole lifetime of the screen. Only the
        // visibility of mLoadingView, driven by onShowLoadingView, decides whether it is seen.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_center_rotate);
        animation.setInterpolator(new LinearInterpolator());
        findViewById(R.id.recording_audio_loading_img).startAnimation(animation);

        findViewById(R.id.recording_studio_upload_back_btn).setOnClickListener(this);
        findViewById(R.id.recording_studio_upload_volume_btn).setOnClickListener(this);
        findViewById(R.id.recording_studio_upload_complete_btn).setOnClickListener(this);
        // This view, the loading view and the volume layout are registered so their taps reach
        // onClick. There the bottom panel and loading view do nothing, which keeps taps from
        // reaching the controls beneath them, while a tap on the volume layout itself closes the
        // panel.
        findViewById(R.id.recording_studio_upload_volume_bottom_layout).setOnClickListener(this);
        mLoadingView.setOnClickListener(this);
        mPlayImg.setOnClickListener(this);
        mUploadCoverTxt.setOnClickListener(this);
        mVolumeLayout.setOnClickListener(this);
        mUploadMusicNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当文本修改时，给bean赋值
                mRecordingDemoBean.setAudioName(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        initAnimator();
    }

    /**
     * 初始化动画
     */
    private void initAnimator() {
        // One full turn takes 15 seconds and restarts endlessly. It is started or resumed in
        // onAuditionPlayFinish and paused on stop, end or error.
        mRotationAnimator = ObjectAnimator.ofFloat(mCoverLayout, View.ROTATION, 0.0f, 360.0f);
        mRotationAnimator.setDuration(15000);
        mRotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mRotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
    }

    private void initData() {
        //刷新显示视图
        GlideImgManager.loadImage(this, mRecordingDemoBean.getMusicCover(), (ImageView) findViewById(R.id.recording_studio_upload_cover_img), new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        mUploadMusicNameEdit.setText(mRecordingDemoBean.getAudioName());
        // The bean's duration seeds both the seek bar and the presenter. onLoadMusicDurationFinish
        // may later replace the seek bar max with the presenter's measured length.
        mRecordingStudioSeekBar.setMax(mRecordingDemoBean.getRecordDuration());
        // mPresenter is only created in getPresenter, so that must have run before initData is
        // reached.
        mPresenter.setMaxRecordTime(mRecordingDemoBean.getRecordDuration());

        //播放声音
        float beatVolume = (mVolumeAdjustSeekBarBeat.getProgress()) / (mVolumeAdjustSeekBarBeat.getMax());
        float vocalVolume = (mVolumeAdjustSeekBarVocal1.getProgress()) / (mVolumeAdjustSeekBarVocal1.getMax());
        mPresenter.changeAudition((long) mRecordingStudioSeekBar.getProgress(), mRecordingDemoBean.getBGMLoadPath(), beatVolume, mRecordingDemoBean.getAudioTrackPath(), vocalVolume);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After a back-dialog choice stopAudition has already been requested and onAuditionStop
        // will finish the activity, so the stop is not issued a second time.
        if (!isBack) {
            //如果不是退出，需要停止播放
            mPresenter.stopAudition();
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null)
            mPresenter = new RecordingDemoStudioUploadPresenter();
        return mPresenter;
    }

    @Override
    public void onBackPressed() {
        // The loading view is visible while tracks are being combined, so back is ignored then.
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            //导出合成时，不响应返回点击
            return;
        }
        // An open volume panel is closed first; only a second back opens the exit dialog.
        if (mVolumeLayout.getVisibility() == View.VISIBLE) {
            mVolumeLayout.setVisibility(View.GONE);
            return;
        }
        CommonSelectDialog.show(this, -1, new CommonSelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // isBack is set before stopAudition so that the resulting onAuditionStop callback
                // finishes the activity with mExitStatus.
                isBack = true;
                switch (position) {
                    case 0:
                        mExitStatus = 0;
                        break;
                    case 1:
                        mExitStatus = 1;
                        break;
                }
                mPresenter.stopAudition();
            }
        }, getString(R.string.rap_specialist_record_reset_recording), getString(R.string.rap_specialist_record_delete_rap_out));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recording_studio_upload_back_btn:
                //返回
                onBackPressed();
                break;
            case R.id.recording_studio_upload_volume_btn:
                //音量
                mVolumeLayout.setVisibility(View.VISIBLE);
                EventReport.reportEvent("record.audio.publish.adjust.volum",null);
                break;
            case R.id.recording_studio_upload_complete_btn:
                //发送--合成音轨，并且添加上传任务
                if (TextUtils.isEmpty(mUploadMusicNameEdit.getText().toString().trim())) {
                    ToastTool.showShort(this, R.string.recording_studio_music_name_input_hint);
                    return;
                }
                EventReport.reportEvent("record.audio.publish",null);
                PageEventReport.reportClickEvent(800000169);
                float beatVolume = (mVolumeAdjustSeekBarBeat.getProgress()) / (mVolumeAdjustSeekBarBeat.getMax());
                float vocalVolume = (mVolumeAdjustSeekBarVocal1.getProgress()) / (mVolumeAdjustSeekBarVocal1.getMax());
                // toSave is true here, which is the only combineAudio call on this screen.
                // onAudioCombineFinish then goes on to checkKeywordAndUpload and, when the task is
                // added, to startToMainActivity.
                mPresenter.combineAudio(true, mRecordingDemoBean, mRecordingDemoBean.getBGMLoadPath(), beatVolume, mRecordingDemoBean.getAudioTrackPath(), vocalVolume);
                break;
            case R.id.recording_audio_loading_layout:
                //人为拦截
                break;
            case R.id.recording_studio_upload_play_img:
                //播放暂停点击
                float beatVolume1 = (mVolumeAdjustSeekBarBeat.getProgress()) / (mVolumeAdjustSeekBarBeat.getMax());
                float vocalVolume1 = (mVolumeAdjustSeekBarVocal1.getProgress()) / (mVolumeAdjustSeekBarVocal1.getMax());
                // Uses the five-argument changeAudition without a play flag, the same call made on
                // start in initData. The six-argument form in playAudio takes the state
                // explicitly.
                mPresenter.changeAudition((long) mRecordingStudioSeekBar.getProgress(), mRecordingDemoBean.getBGMLoadPath(), beatVolume1, mRecordingDemoBean.getAudioTrackPath(), vocalVolume1);
                break;
            case R.id.recording_studio_upload_volume_bottom_layout:
                //不响应点击
                break;
            case R.id.recording_studio_upload_cover_txt:
                //选择封面
                EventReport.reportEvent("record.audio.publish.add.cover",null);
                gallery();
                break;
            case R.id.recording_studio_upload_volume_layout:
                //音量界面消失
                mVolumeLayout.setVisibility(View.GONE);
                break;
        }
    }

    public void gallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");

        // Request code 1 is matched in onActivityResult to take the chosen image as the cover.
        startActivityForResult(intent, 1);
    }

    /**
     * 播放音频
     *
     * @param needPlay 当needPlay为true时，播放；为false时，暂停
     */
    public void playAudio(boolean needPlay) {
        float beatVolume = (mVolumeAdjustSeekBarBeat.getProgress()) / (mVolumeAdjustSeekBarBeat.getMax());
        float vocalVolume = (mVolumeAdjustSeekBarVocal1.getProgress()) / (mVolumeAdjustSeekBarVocal1.getMax());
        // Passes needPlay explicitly, unlike the play button. Both slider listeners call this.
        mPresenter.changeAudition(needPlay, (long) mRecordingStudioSeekBar.getProgress(), mRecordingDemoBean.getBGMLoadPath(), beatVolume, mRecordingDemoBean.getAudioTrackPath(), vocalVolume);
    }

    /**
     * 合成任务添加完，返回到主界面
     */
    public void startToMainActivity() {
        //跳转到首页主界面
        //停止播放任务
        mPresenter.stopAudition();
        //将temp bean数据置空，恢复到初始化状态
        TidalPatRecordManager.getInstance().setRecordingDemoBean(null);
        //使用缓存类，将录音室缓存清除
        HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.RECORDING_STUDIO_CACHE, null);
        Intent intent = new Intent(this, MainActivity.class);
        // Asks MainActivity to switch to its home page. This activity does not call finish itself
        // here.
        intent.putExtra("isJumpHome", true);
        startActivity(intent);
    }

    @Override
    public void onLoadMusicDurationFinish(long maxDuration) {
        mRecordingStudioSeekBar.setMax(maxDuration);
    }

    @Override
    public void onLoadMusicDurationError(String message) {
        ToastTool.showShort(this, message);
    }

    @Override
    public void onAuditionStop() {
        //试听--暂停
        mPlayImg.setImageResource(R.mipmap.icon_play_issue);
        // pause rather than cancel, so the next onAuditionPlayFinish can resume from the same
        // angle.
        mRotationAnimator.pause();
        // isBack is true only after a back-dialog choice, so an ordinary pause leaves the screen
        // open.
        if (isBack) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("ExitStatus", mExitStatus);
            intent.putExtras(bundle);
            setResult(EXIT_RESULT_CODE, intent);
            finish();
        }
    }

    @Override
    public void onAuditionStopMax() {
        //播放停止，回到最初位置
        mPlayImg.setImageResource(R.mipmap.icon_play_issue);
        mRotationAnimator.pause();
        // At the natural end the bar returns to 0, so the next play starts from the beginning.
        mRecordingStudioSeekBar.setProgress(0.0f);
    }

    @Override
    public void onAuditionPlayError(String message) {
        ToastTool.showShort(this, message);
        mPlayImg.setImageResource(R.mipmap.icon_play_issue);
        mRotationAnimator.pause();
    }

    @Override
    public void onAuditionPlayFinish() {
        //试听--开始播放
        mPlayImg.setImageResource(R.mipmap.icon_pause_issue);
        // The first play calls start; later plays resume from the paused angle instead of jumping
        // back to 0 degrees.
        if (mRotationAnimator.isPaused()) {
            mRotationAnimator.resume();
        } else {
            mRotationAnimator.start();
        }
    }

    @Override
    public void onAuditionPlayProgress(long playTime) {
        mRecordingStudioSeekBar.setProgress(playTime);
    }

    @Override
    public void onAudioCombineFinish(boolean toSave, String path) {
        // toSave false means the demo was kept as a draft, so the user is sent home at once. True
        // means the combined audio still has to pass the keyword check and be queued for upload.
        if (!toSave) {
            ToastTool.showShort(this, R.string.tidal_detail_save_draft_succeed);
            startToMainActivity();
        } else {
            mPresenter.checkKeywordAndUpload(false, mRecordingDemoBean);
        }
    }

    @Override
    public void onAudioCombineError(boolean toSave, String message) {
        ToastTool.showShort(this, message);
    }

    @Override
    public void onAddUploadTaskFinish() {
        //跳转到首页界面--具体逻辑有：暂停播放任务--销毁tempbean对象--清空缓存--跳转到首页
        startToMainActivity();
    }

    @Override
    public void onAddUploadTaskError(String message) {
        ToastTool.showShort(this, message);
    }

    @Override
    public void onShowLoadingView(boolean isShow) {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the gallery request (code 1) with RESULT_OK is handled; a cancelled pick leaves the
        // cover unchanged.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data == null) {
                return;
            }
            //选择封面后，刷新封面显示
            mRecordingDemoBean.setMusicCover(FileUtils.getUriRealFilePath(AppUtil.getApplicationContext(), data.getData()));
            GlideImgManager.loadImage(this, mRecordingDemoBean.getMusicCover(), (ImageView) findViewById(R.id.recording_studio_upload_cover_img), new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        }
    }

    @Override
    public void onAudioCombineProgress(int progress) {
    }

    /**
     * 播放进度条监听
     */
    class PlayProgressListener implements RecordingStudioSeekBar.OnAdjustSeekBarScrollListener {

        /**
         * Records on touch-down whether audition was playing, so that release resumes only in that
         * case.
         */
        private boolean isPlaying;

        @Override
        public void onEventUp(int progress) {
            //如果之前处于播放状态，则继续播放
            if (isPlaying) {
                playAudio(true);
            }
        }

        @Override
        public void onEventDown() {
            // Dragging from a paused state leaves it paused. The next play then starts from the
            // position it was dragged to.
            isPlaying = mPresenter.isAuditionPlaying();
            if (isPlaying) {
                //如果处于播放状态，则暂停播放
                playAudio(false);
            }
        }

        @Override
        public void onProgress(int progress) {

        }
    }

    /**
     * 滑动条监听，用以更新声音
     */
    class SeekBarListener implements RecordStudioAdjustSeekBar.OnAdjustSeekBarScrollListener {

        @Override
        public void onEventUp(int beat) {
            //滑动条调节完毕，重新播放音频
            playAudio(true);
        }

        @Override
        public void onEventDown() {
            //按下，停止播放
            playAudio(false);
        }

        @Override
        public void onProgress(int beat) {
        }
    }
}
