/*
 * Lets the user name a finished studio recording, give it a cover, optionally attach a battle, set
 * the mix volumes, and then save it as a draft or publish it. The recording bean comes from
 * TidalPatRecordManager in initView, and every edit on this screen is written back into it: name,
 * cover path, battle and per-track volumes. Playback, mixing and upload go through
 * RecordingStudioUploadPresenter, which reports back through the RecordingStudioUploadViewImpl
 * callbacks that drive the play icon, cover rotation, seek bar and loading overlay. A battle
 * choice arrives as an EventBus event from SelectBattleDialog, so the activity registers in
 * initData and unregisters in onDestroy.
 */
package com.melreto.social.main.recordingstudio;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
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
import com.melreto.social.main.battle.beans.RecordStudioAddBattleEvent;
import com.melreto.social.main.battle.dialog.SelectBattleDialog;
import com.melreto.social.main.rapspecialist.manager.MusicPlayManager;
import com.melreto.social.main.recordingstudio.impl.RecordingStudioUploadViewImpl;
import com.melreto.social.main.recordingstudio.model.bean.RecordingStudioInformationBean;
import com.melreto.social.main.recordingstudio.presenter.RecordingStudioUploadPresenter;
import com.melreto.social.main.recordingstudio.weight.RecordingStudioSeekBar;
import com.melreto.social.main.tidalpat.record.manager.TidalPatRecordManager;
import com.melreto.social.main.tidalpat.record.weight.RecordStudioAdjustSeekBar;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.FileUtils;
import com.melreto.social.utils.HomeCacheUtil;
import com.melreto.social.utils.ToastTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述;音频上传界面
 **/
public class RecordingStudioUploadActivity extends BaseActivityEx implements View.OnClickListener, RecordingStudioUploadViewImpl {
    // 封面
    private View mCoverLayout;
    private TextView mUploadCoverTxt;
    private EditText mUploadMusicNameEdit;

    /**
     * Obtained from TidalPatRecordManager in initView; every edit on this screen is written into
     * it, and it is the object handed to combineAudio and checkKeywordAndUpload.
     */
    private RecordingStudioInformationBean mRecordingStudioInformationBean;

    // 音量设置
    private View mVolumeLayout;
    // 合成进度布局
    private View mLoadingView;
    private TextView mLoadingTxt;
    // 试听进度
    private RecordingStudioSeekBar mRecordingStudioSeekBar;
    /**
     * Play/pause button; its icon switches between icon_play_issue and icon_pause_issue only from
     * the audition callbacks, not from the click itself.
     */
    private ImageView mPlayImg;
    // 旋转动画
    private ObjectAnimator mRotationAnimator;
    // 音量控制Seekbar
    private RecordStudioAdjustSeekBar mVolumeAdjustSeekBarBeat;
    /**
     * Vocal track bars; initView locks each one when its track path in the bean is empty.
     */
    private RecordStudioAdjustSeekBar mVolumeAdjustSeekBarVocal1;
    private RecordStudioAdjustSeekBar mVolumeAdjustSeekBarVocal2;

    /**
     * Assigned only inside getPresenter, yet initData, onStop and the click handlers use the field
     * directly, so getPresenter must have run before initData.
     */
    private RecordingStudioUploadPresenter mRecordingStudioUploadPresenter;

    /**
     * Read from the "isDraft" intent extra; when true, onDestroy clears the recording bean held by
     * TidalPatRecordManager.
     */
    private boolean isDraft;
    // 是不是已经存在的超拍
    private boolean isInitExitsBattle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_recording_studio_upload);

        // Pauses whatever MusicPlayManager is playing so it does not sound over the audition that
        // initData sets up.
        if (MusicPlayManager.getInstance().isPlaying()) {
            MusicPlayManager.getInstance().pausePlay();
        }

        // initView must run first because it fetches the bean and looks up the views that initData
        // reads and fills.
        initView();
        initData();
    }

    private void initView() {
        // 封面
        mCoverLayout = findViewById(R.id.recording_studio_upload_cover_layout);
        // The rest of initView and all of initData use this bean without a null check, so the
        // manager must hold one when the activity opens.
        mRecordingStudioInformationBean = TidalPatRecordManager.getInstance().getRecordingStudioInformationBean();
        mUploadCoverTxt = ((TextView) findViewById(R.id.recording_studio_upload_cover_txt));
        mUploadMusicNameEdit = (EditText) findViewById(R.id.recording_studio_upload_music_name_edit);
        // play
        mPlayImg = (ImageView) findViewById(R.id.recording_studio_upload_play_img);
        mRecordingStudioSeekBar = (RecordingStudioSeekBar) findViewById(R.id.recording_studio_upload_play_bar);
        // On touch-down PlayProgressListener asks the presenter whether audition is running and
        // calls playAudio only in that case, with false on down and true on release, so dragging
        // from a stopped state never calls the presenter.
        mRecordingStudioSeekBar.setOnAdjustSeekBarScrollListener(new PlayProgressListener());

        // volume
        mVolumeLayout = findViewById(R.id.recording_studio_upload_volume_layout);
        mVolumeAdjustSeekBarBeat = (RecordStudioAdjustSeekBar) findViewById(R.id.recording_studio_upload_volume_beat_bar);
        mVolumeAdjustSeekBarVocal1 = (RecordStudioAdjustSeekBar) findViewById(R.id.recording_studio_upload_volume_vocal_1_bar);
        mVolumeAdjustSeekBarVocal2 = (RecordStudioAdjustSeekBar) findViewById(R.id.recording_studio_upload_volume_vocal_2_bar);
        // Each bar gets its own SeekBarListener, but every instance saves and replays all three
        // volumes, so releasing any bar re-mixes the whole track set.
        mVolumeAdjustSeekBarBeat.setOnAdjustSeekBarScrollListener(new SeekBarListener());
        mVolumeAdjustSeekBarVocal1.setOnAdjustSeekBarScrollListener(new SeekBarListener());
        mVolumeAdjustSeekBarVocal2.setOnAdjustSeekBarScrollListener(new SeekBarListener());
        // These starting values do not last: initData overwrites all three with the volumes stored
        // in the bean, so a draft reopens at its saved mix.
        mVolumeAdjustSeekBarBeat.setDefaultProgress(50);
        mVolumeAdjustSeekBarVocal1.setProgress(100);
        mVolumeAdjustSeekBarVocal2.setProgress(100);
        // A missing vocal track leaves its bar visible but locked, so no volume can be set for a
        // track that was never recorded.
        if (TextUtils.isEmpty(mRecordingStudioInformationBean.getAudioTrack1Path())) {
            mVolumeAdjustSeekBarVocal1.setCanScroll(false);
        }
        if (TextUtils.isEmpty(mRecordingStudioInformationBean.getAudioTrack2Path())) {
            mVolumeAdjustSeekBarVocal2.setCanScroll(false);
        }

        // loading
        mLoadingView = findViewById(R.id.recording_audio_loading_layout);
        mLoadingTxt = (TextView) findViewById(R.id.recording_audio_loading_txt);
        // The spinner is started once here and keeps running; onShowLoadingView only toggles the
        // overlay's visibility.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_center_rotate);
        anim.setInterpolator(new LinearInterpolator());
        ImageView progressImg = (ImageView) findViewById(R.id.recording_audio_loading_img);
        progressImg.startAnimation(anim);

        findViewById(R.id.recording_studio_upload_back_btn).setOnClickListener(this);
        findViewById(R.id.recording_studio_upload_volume_btn).setOnClickListener(this);
        findViewById(R.id.recording_studio_upload_battle_area).setOnClickListener(this);
        findViewById(R.id.recording_studio_upload_battle_delete_img).setOnClickListener(this);
        findViewById(R.id.recording_studio_upload_save_btn).setOnClickListener(this);
        findViewById(R.id.recording_studio_upload_complete_btn).setOnClickListener(this);
        // The bottom volume panel has a listener but no case in onClick, so its taps are consumed
        // instead of reaching mVolumeLayout, whose click closes the panel.
        findViewById(R.id.recording_studio_upload_volume_bottom_layout).setOnClickListener(this);
        // The loading overlay's listener likewise does nothing, which keeps touches from reaching
        // the controls underneath while it is shown.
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
                // Each keystroke stores the trimmed name in the bean, so a draft or upload uses
                // the box's content without a separate read; a name made only of spaces is stored
                // as an empty string.
                mRecordingStudioInformationBean.setAudioName(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        initAnimator();
    }

    private void initAnimator() {
        // Spins the cover one full turn every 15 seconds, restarting from 0 degrees without end;
        // only the audition callbacks start, pause or resume it.
        mRotationAnimator = ObjectAnimator.ofFloat(mCoverLayout, View.ROTATION, 0.0f, 360.0f);
        mRotationAnimator.setDuration(15000);
        mRotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mRotationAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    private void initData() {
        isDraft = getIntent().getBooleanExtra("isDraft", false);

        GlideImgManager.loadImage(this, mRecordingStudioInformationBean.getMusicCover(),
                (ImageView) findViewById(R.id.recording_studio_upload_cover_img),
                new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        EventBus.getDefault().register(this);
        // Both presenter and seek bar start from the recorded duration; onLoadMusicDurationFinish
        // may later replace the bar's maximum with a duration the presenter loads.
        mRecordingStudioUploadPresenter.setMaxRecordTime(mRecordingStudioInformationBean.getRecordDuration());
        mRecordingStudioSeekBar.setMax(mRecordingStudioInformationBean.getRecordDuration());
        // 超拍恢复
        if (mRecordingStudioInformationBean.getBattleId() != 0) {
            // Locks the restored battle for this session: the battle area click is ignored and
            // onBackPressed keeps the id and name.
            isInitExitsBattle = true;
            ((TextView) findViewById(R.id.recording_studio_upload_battle_title)).setText(mRecordingStudioInformationBean.getBattleName());
            ((ImageView) findViewById(R.id.recording_studio_upload_battle_img)).setImageResource(R.mipmap.tidal_play_topic_icon);
            findViewById(R.id.recording_studio_upload_battle_area).setBackgroundResource(R.drawable.bg_round_half_transparency);
        }
        // draft
        mUploadMusicNameEdit.setText(mRecordingStudioInformationBean.getAudioName());
        mVolumeAdjustSeekBarBeat.setProgress(mRecordingStudioInformationBean.getBeatAuditionVolume());
        mVolumeAdjustSeekBarVocal1.setProgress(mRecordingStudioInformationBean.getVocal1AuditionVolume());
        mVolumeAdjustSeekBarVocal2.setProgress(mRecordingStudioInformationBean.getVocal2AuditionVolume());

        // Computed only after the three bars have been loaded from the bean, so the first
        // changeAudition uses the saved mix.
        float musicRatio = mVolumeAdjustSeekBarBeat.getProgress() / mVolumeAdjustSeekBarBeat.getMax();
        float vocal1Ratio = mVolumeAdjustSeekBarVocal1.getProgress() / mVolumeAdjustSeekBarVocal1.getMax();
        float vocal2Ratio = mVolumeAdjustSeekBarVocal2.getProgress() / mVolumeAdjustSeekBarVocal2.getMax();
        // Same changeAudition overload as the play button, at the seek bar's current position.
        mRecordingStudioUploadPresenter.changeAudition((long) mRecordingStudioSeekBar.getProgress(),
                mRecordingStudioInformationBean.getBGMLoadPath(), musicRatio,
                mRecordingStudioInformationBean.getAudioTrack1Path(), vocal1Ratio,
                mRecordingStudioInformationBean.getAudioTrack2Path(), vocal2Ratio);
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created lazily and then reused, so every call returns the same presenter the rest of the
        // activity reaches through the field.
        if (mRecordingStudioUploadPresenter == null) {
            mRecordingStudioUploadPresenter = new RecordingStudioUploadPresenter();
        }
        return mRecordingStudioUploadPresenter;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Audition is stopped whenever the screen leaves the foreground.
        mRecordingStudioUploadPresenter.stopAudition();
    }

    @Override
    public void onBackPressed() {
        // While the loading overlay is shown, back is ignored so the screen cannot be left in the
        // middle of a mix or upload.
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            return;
        }

        // An open volume panel is closed first; only a later back press leaves the screen.
        if (mVolumeLayout.getVisibility() == View.VISIBLE) {
            mVolumeLayout.setVisibility(View.GONE);

            return;
        }

        // A battle picked in this session is dropped from the bean when leaving with back, while
        // one restored in initData is kept.
        if (!isInitExitsBattle) {
            mRecordingStudioInformationBean.setBattleId(0);
            mRecordingStudioInformationBean.setBattleName("");
        }
        mRecordingStudioUploadPresenter.stopAudition();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (isDraft) {
            TidalPatRecordManager.getInstance().setRecordingStudioInformationBean(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.recording_studio_upload_back_btn:
                onBackPressed();
                break;
            // 关闭音量设置
            case R.id.recording_studio_upload_volume_layout:
                mVolumeLayout.setVisibility(View.GONE);
                break;
            // 音量
            case R.id.recording_studio_upload_volume_btn:
                mVolumeLayout.setVisibility(View.VISIBLE);

                EventReport.reportEvent("record.audio.publish.adjust.volum", null);
                break;
            // 超拍
            case R.id.recording_studio_upload_battle_area:
                // 不允许再次修改
                if (isInitExitsBattle) {
                    return;
                }

                EventReport.reportEvent("record.audio.publish.add.battle", null);

                // The dialog reports the chosen battle through a RecordStudioAddBattleEvent,
                // handled by onBattleCallBack.
                SelectBattleDialog.build(this, mRecordingStudioInformationBean.getMusicId());
                break;
            // 删除超拍
            case R.id.recording_studio_upload_battle_delete_img:
                ((ImageView) findViewById(R.id.recording_studio_upload_battle_img)).setImageResource(R.mipmap.chaopai_baihuati);
                findViewById(R.id.recording_studio_upload_battle_area).setBackgroundResource(R.drawable.bg_white_stroke);
                findViewById(R.id.recording_studio_upload_battle_delete_img).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.recording_studio_upload_battle_title)).setText(R.string.recording_studio_upload_add_battle);

                // Zero id and empty name put the bean back into the no-battle state that initData
                // tests with a zero id.
                mRecordingStudioInformationBean.setBattleId(0);
                mRecordingStudioInformationBean.setBattleName("");
                break;
            // 存草稿
            case R.id.recording_studio_upload_save_btn:
                // The false passed to combineAudio below marks a draft; onAudioCombineFinish
                // receives it back as observe and then only shows a toast and goes home instead of
                // uploading.
                float musicRatio = mVolumeAdjustSeekBarBeat.getProgress() / mVolumeAdjustSeekBarBeat.getMax();
                float vocal1Ratio = mVolumeAdjustSeekBarVocal1.getProgress() / mVolumeAdjustSeekBarVocal1.getMax();
                float vocal2Ratio = mVolumeAdjustSeekBarVocal2.getProgress() / mVolumeAdjustSeekBarVocal2.getMax();

                EventReport.reportEvent("record.audio.publish.save.draft", null);
                PageEventReport.reportClickEvent(800000181);

                mRecordingStudioUploadPresenter.combineAudio(false, mRecordingStudioInformationBean,
                        mRecordingStudioInformationBean.getBGMLoadPath(), musicRatio,
                        mRecordingStudioInformationBean.getAudioTrack1Path(), vocal1Ratio,
                        mRecordingStudioInformationBean.getAudioTrack2Path(), vocal2Ratio);
                break;
            // 发布录音
            case R.id.recording_studio_upload_complete_btn:
                // Publishing needs a non-blank name; the trim matches the one the TextWatcher
                // applies when storing it.
                if (TextUtils.isEmpty(mUploadMusicNameEdit.getText().toString().trim())) {
                    ToastTool.showShort(this, R.string.recording_studio_music_name_input_hint);
                    return;
                }

                EventReport.reportEvent("record.audio.publish", null);
                PageEventReport.reportClickEvent(800000182);

                musicRatio = mVolumeAdjustSeekBarBeat.getProgress() / mVolumeAdjustSeekBarBeat.getMax();
                vocal1Ratio = mVolumeAdjustSeekBarVocal1.getProgress() / mVolumeAdjustSeekBarVocal1.getMax();
                vocal2Ratio = mVolumeAdjustSeekBarVocal2.getProgress() / mVolumeAdjustSeekBarVocal2.getMax();
                // true marks a publish: after mixing, onAudioCombineFinish passes the bean to
                // checkKeywordAndUpload, and onAddUploadTaskFinish then goes home.
                mRecordingStudioUploadPresenter.combineAudio(true, mRecordingStudioInformationBean,
                        mRecordingStudioInformationBean.getBGMLoadPath(), musicRatio,
                        mRecordingStudioInformationBean.getAudioTrack1Path(), vocal1Ratio,
                        mRecordingStudioInformationBean.getAudioTrack2Path(), vocal2Ratio);
                break;
            // 播放、暂停
            case R.id.recording_studio_upload_play_img:
                musicRatio = mVolumeAdjustSeekBarBeat.getProgress() / mVolumeAdjustSeekBarBeat.getMax();
                vocal1Ratio = mVolumeAdjustSeekBarVocal1.getProgress() / mVolumeAdjustSeekBarVocal1.getMax();
                vocal2Ratio = mVolumeAdjustSeekBarVocal2.getProgress() / mVolumeAdjustSeekBarVocal2.getMax();
                // Passes the bar's position so audition follows where the seek bar stands; icon
                // and rotation change later through onAuditionPlayFinish and the stop callbacks.
                mRecordingStudioUploadPresenter.changeAudition((long) mRecordingStudioSeekBar.getProgress(),
                        mRecordingStudioInformationBean.getBGMLoadPath(), musicRatio,
                        mRecordingStudioInformationBean.getAudioTrack1Path(), vocal1Ratio,
                        mRecordingStudioInformationBean.getAudioTrack2Path(), vocal2Ratio);
                break;
            // 上传封面
            case R.id.recording_studio_upload_cover_txt:

                EventReport.reportEvent("record.audio.publish.add.cover", null);

                gallery();
                break;
        }
    }

    public void gallery() {
        // Request code 1 is the value onActivityResult checks before taking the picked image as
        // the cover.
        Intent intent = new Intent(Intent.ACTION_PICK, null);

        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * Runs on the main thread because it updates views directly; the delete icon is shown so this
     * new choice can be removed again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBattleCallBack(RecordStudioAddBattleEvent recordStudioAddBattleEvent) {
        mRecordingStudioInformationBean.setBattleId(recordStudioAddBattleEvent.getBattleListInfo().getId());
        mRecordingStudioInformationBean.setBattleName(recordStudioAddBattleEvent.getBattleListInfo().getName());
        ((TextView) findViewById(R.id.recording_studio_upload_battle_title)).setText(mRecordingStudioInformationBean.getBattleName());
        ((ImageView) findViewById(R.id.recording_studio_upload_battle_img)).setImageResource(R.mipmap.tidal_play_topic_icon);
        findViewById(R.id.recording_studio_upload_battle_area).setBackgroundResource(R.drawable.bg_round_half_transparency);
        findViewById(R.id.recording_studio_upload_battle_delete_img).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAddCover(String filePath) {

    }

    @Override
    public void onLoadMusicDurationFinish(long duration) {
        mRecordingStudioSeekBar.setMax(duration);
    }

    @Override
    public void onLoadMusicDurationError(String msg) {
        ToastTool.showShort(this, msg);
    }

    @Override
    public void onAuditionStop() {
        mPlayImg.setImageResource(R.mipmap.icon_play_issue);
        // Pausing rather than cancelling keeps the cover's current angle, so onAuditionPlayFinish
        // can resume from it.
        mRotationAnimator.pause();
    }

    @Override
    public void onAuditionStopMax() {
        mPlayImg.setImageResource(R.mipmap.icon_play_issue);
        mRotationAnimator.pause();
        // Reaching the end also rewinds the bar to 0, so the next play press, which passes the
        // bar's position, starts from the beginning.
        mRecordingStudioSeekBar.setProgress(0);
    }

    @Override
    public void onAuditionPlayError(String msg) {
        ToastTool.showShort(this, msg);
        mPlayImg.setImageResource(R.mipmap.icon_play_issue);
        mRotationAnimator.pause();
    }

    @Override
    public void onAuditionPlayFinish() {
        // Shows the pause icon, meaning playback is running, and continues a paused spin or starts
        // it the first time.
        mPlayImg.setImageResource(R.mipmap.icon_pause_issue);

        if (mRotationAnimator.isPaused()) {
            mRotationAnimator.resume();
        } else {
            mRotationAnimator.start();
        }
    }

    @Override
    public void onAuditionPlayProgress(long progress) {
        mRecordingStudioSeekBar.setProgress(progress);
    }

    @Override
    public void onAudioCombineProgress(int progress) {

    }

    @Override
    public void onAudioCombineFinish(boolean observe, String combinePath) {
        // observe is the flag given to combineAudio: false from the draft button, true from
        // publish.
        if (!observe) {
            ToastTool.showShort(this, R.string.tidal_detail_save_draft_succeed);
            startToMainActivity();
        } else {
            mRecordingStudioUploadPresenter.checkKeywordAndUpload(false, mRecordingStudioInformationBean);
        }
    }

    @Override
    public void onAudioCombineError(boolean observe, String msg) {
        ToastTool.showShort(this, msg);
    }

    @Override
    public void onAddUploadTaskFinish() {
        startToMainActivity();
    }

    @Override
    public void onAddUploadTaskError(String msg) {
        ToastTool.showShort(this, msg);
    }

    @Override
    public void onShowLoadingView(boolean bIsShown) {
        // Checked because the presenter may call this before initView has found the view.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(bIsShown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Common exit for a saved draft and a queued upload: stops audition, clears the cached studio
     * state and opens MainActivity with isJumpHome; this activity is not finished here.
     */
    public void startToMainActivity() {
        // 关闭播放
        mRecordingStudioUploadPresenter.stopAudition();

        HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.RECORDING_STUDIO_CACHE, null);

        Intent intent = new Intent(RecordingStudioUploadActivity.this, MainActivity.class);
        intent.putExtra("isJumpHome", true);
        startActivity(intent);
    }

    // 合成音量调整
    public void playAudio(boolean bImmediately) {
        float musicRatio = mVolumeAdjustSeekBarBeat.getProgress() / mVolumeAdjustSeekBarBeat.getMax();
        float vocal1Ratio = mVolumeAdjustSeekBarVocal1.getProgress() / mVolumeAdjustSeekBarVocal1.getMax();
        float vocal2Ratio = mVolumeAdjustSeekBarVocal2.getProgress() / mVolumeAdjustSeekBarVocal2.getMax();
        // Uses the overload with the bImmediately flag; both listeners pass false on touch-down
        // and true on release.
        mRecordingStudioUploadPresenter.changeAudition(bImmediately, (long) mRecordingStudioSeekBar.getProgress(),
                mRecordingStudioInformationBean.getBGMLoadPath(), musicRatio,
                mRecordingStudioInformationBean.getAudioTrack1Path(), vocal1Ratio,
                mRecordingStudioInformationBean.getAudioTrack2Path(), vocal2Ratio);
    }

    /**
     * Shared by all three volume bars; ignores intermediate progress and reacts only to touch-down
     * and release.
     */
    class SeekBarListener implements RecordStudioAdjustSeekBar.OnAdjustSeekBarScrollListener {
        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onEventUp(int progress) {
            // All three volumes are saved on any release, so the bean always matches every bar and
            // a later draft keeps the full mix.
            mRecordingStudioInformationBean.setBeatAuditionVolume(mVolumeAdjustSeekBarBeat.getProgress());
            mRecordingStudioInformationBean.setVocal1AuditionVolume(mVolumeAdjustSeekBarVocal1.getProgress());
            mRecordingStudioInformationBean.setVocal2AuditionVolume(mVolumeAdjustSeekBarVocal2.getProgress());
            playAudio(true);
        }

        @Override
        public void onEventDown() {
            playAudio(false);
        }
    }

    class PlayProgressListener implements RecordingStudioSeekBar.OnAdjustSeekBarScrollListener {
        /**
         * Whether audition was running at touch-down; checked on release to decide whether to call
         * playAudio again.
         */
        private boolean isPlaying;

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onEventUp(int progress) {
            if (isPlaying) {
                playAudio(true);
            }
        }

        @Override
        public void onEventDown() {
            isPlaying = mRecordingStudioUploadPresenter.isAuditionPlaying();

            if (isPlaying) {
                playAudio(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for the gallery() request is used; a null data Intent leaves
        // the cover unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data == null) {
                return;
            }
            // The picked Uri is turned into a file path and stored in the bean, then the circular
            // cover is reloaded from that path.
            mRecordingStudioInformationBean.setMusicCover(
                    FileUtils.getUriRealFilePath(AppUtil.getApplicationContext(),
                    data.getData()));
            GlideImgManager.loadImage(this, mRecordingStudioInformationBean.getMusicCover(),
                    (ImageView) findViewById(R.id.recording_studio_upload_cover_img),
                    new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        }
    }
}
