/*
 * Runs the screen shown after a short video is recorded. The user previews the clip, chooses and
 * trims background music, sets volumes, adds filter or reverse-time effects, picks a topic,
 * mentions friends and a cover, then publishes, saves a draft or deletes. All settings collect in
 * mTidalPatRecordDraftBean. Most setting changes call combineVideo, which mixes the draft's
 * segment files with the trimmed music in mBGMPath on a worker thread, then applies filters or
 * reversal, and hands the result to combineFinishPlayVideo on the UI thread. Effect state lives in
 * the SpecialEffectsPlayManager singleton, which is loaded from the draft in
 * initSpecialEffectsView and written back when the draft is saved.
 */
package com.melreto.social.main.tidalpat.record;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.Constant;
import com.melreto.social.customview.edittext.MentionEditText;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.MainActivity;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.tidalpat.activity.TidalSearchMusicActivity;
import com.melreto.social.main.tidalpat.bean.SearchMusicResultBean;
import com.melreto.social.main.tidalpat.bean.TidalPatAddChallengeEvent;
import com.melreto.social.main.tidalpat.bean.TidalPatCallEvent;
import com.melreto.social.main.tidalpat.record.bean.SpecialEffectsParentType;
import com.melreto.social.main.tidalpat.record.bean.SpecialEffectsProgressBean;
import com.melreto.social.main.tidalpat.record.bean.SpecialEffectsType;
import com.melreto.social.main.tidalpat.record.bean.TidalPatRecordDraftBean;
import com.melreto.social.main.tidalpat.record.bean.TidalPatUploadEvent;
import com.melreto.social.main.tidalpat.record.effects.adapter.TidalPatSpecialEffectsFilterAdapter;
import com.melreto.social.main.tidalpat.record.effects.adapter.TidalPatSpecialEffectsFilterClickListener;
import com.melreto.social.main.tidalpat.record.effects.adapter.TidalPatSpecialEffectsTimeAdapter;
import com.melreto.social.main.tidalpat.record.helper.RecordTimeType;
import com.melreto.social.main.tidalpat.record.manager.SpecialEffectsPlayManager;
import com.melreto.social.main.tidalpat.record.manager.TidalPatRecordManager;
import com.melreto.social.main.tidalpat.record.weight.ScaleRoundRectView;
import com.melreto.social.main.tidalpat.record.weight.SpecialEffectsPlayView;
import com.melreto.social.main.tidalpat.record.weight.SpecialEffectsSeekBar;
import com.melreto.social.main.tidalpat.record.weight.TidalPatAdjustSeekBar;
import com.melreto.social.main.tidalpat.view.TidalPatAddChallengeDialog;
import com.melreto.social.main.tidalpat.view.TidalPatCallFriendsDialog;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.AnimatorUtils;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.FileUtils;
import com.melreto.social.utils.HomeCacheUtil;
import com.melreto.social.utils.ImageTools;
import com.melreto.social.utils.StringUtil;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.video.FilterInfo;
import com.melreto.social.video.MelretoVideo;
import com.melreto.social.video.VideoInfo;
import com.melreto.social.video.VideoListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is the click listener for the main upload panel. The special-effects panel uses the
 * inner SpecialEffectsViewClickListener instead. onCreate registers the activity with EventBus and
 * onDestroy unregisters it, so mention and topic events from the dialogs reach onCallFriend and
 * onTopicCallBack on the main thread.
 */
public class TidalPatRecordUploadActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The video to preview. It comes from the intent extra, or from the draft's VideoLocalUrl when
     * a draft is passed. onCreate finishes the activity if it is empty or the file is missing.
     * onBackPressed deletes it in some exit paths.
     */
    private String mUploadFilePath;
    /**
     * True when a draft is opened for editing. In that case onCreate wipes the draft's stored
     * effects back to an empty FILTER state instead of treating it as a saved draft.
     */
    private boolean isFromEdit;
    /**
     * Read only by onBackPressed, which shows a different confirmation for a draft opened from
     * cropping and deletes mUploadFilePath on confirm.
     */
    private boolean isFromCrop;
    /**
     * The main publish panel. It is hidden while the volume, cut-audio or special-effects panels
     * are shown, and made visible again when each of them closes or when the activity stops.
     */
    private View mParentUploadLayout;
    private SpecialEffectsPlayView mVideoPlayView;
    private View mVideoPlayLayout;
    private View mVideoPlayBtn;
    private MentionEditText mCompleteEdit;
    private ImageView mMusicImg;
    private ImageView mCutMusicImg;
    private ImageView mVideoCoverImg;
    private ImageView mSaveToLocalImg;
    private View mCutAudioLayout;
    private View mCutAudioScaleLayout;
    private ScaleRoundRectView mCutAudioScaleRoundRectView;
    private TextView mCutAudioCurrentTxt;
    private TextView mCutAudioMaxTxt;
    private View mVolumeLayout;
    private TidalPatAdjustSeekBar mOriginalSeekBar;
    private TidalPatAdjustSeekBar mBackgroundSeekBar;
    private View mLoadingView;
    /**
     * The selected song. For drafts it is rebuilt from the draft's music fields, so later code can
     * read music data from one place. getUrl feeds cutAudio, and getMusicId decides default
     * volumes and whether the background slider can move.
     */
    private SearchMusicResultBean mSearchMusicResultBean;
    /**
     * The single state object for this screen. It is passed to combine, save, upload and delete. A
     * fresh one holding only the video path is created when no draft arrives by intent.
     */
    private TidalPatRecordDraftBean mTidalPatRecordDraftBean;

    /**
     * Checked by onBackPressed to ignore back presses. The combine completion and error paths
     * reset it to false.
     */
    private boolean isCombining = false;

    private File mCropFile;
    private ImageTools imageTools;

    /**
     * Path of the WAV produced by the latest cutAudio call. It is passed to the combiner as the
     * music track; a null value is replaced by an empty string at each combine call.
     */
    private String mBGMPath = "";
    //配置完成后，合并视频的绝对地址
    private String mCombineVideoPath;

    /**
     * Toggled by the save-to-local row and passed to uploadVideo when publishing.
     */
    private boolean isSaveToLocal = false;
    /**
     * True for a reopened saved draft, and set true again after saving. It makes the seek bars
     * start at the stored volumes and chooses the give-up dialogs in onBackPressed instead of the
     * delete-on-exit path.
     */
    private boolean isDraft;
    /**
     * Preview player for the trimmed music in the cut panel. It is released and recreated whenever
     * a new trim finishes or the panel opens, and released when the panel closes.
     */
    private MediaPlayer mCutAudioMediaPlayer;
    /**
     * Latch so that checkBGMPathUpdata reads the song duration and cuts the saved segment once per
     * activity instance, even though onStart runs it on every return to the foreground.
     */
    private boolean isCutAudio;
    /**
     * True while a cutAudio worker is running. While set, back presses and the cut-confirm button
     * are ignored, so the panel cannot close and recombine with a stale mBGMPath.
     */
    private boolean isAudioCuting;

    /**
     * Only the finger lift matters. The original-sound volume is written to the draft and the
     * whole video is recombined, so the preview always reflects the latest mix. Intermediate drag
     * progress is ignored.
     */
    private TidalPatAdjustSeekBar.OnAdjustSeekBarScrollListener mOnAdjustSeekBarOriginalListener = new TidalPatAdjustSeekBar.OnAdjustSeekBarScrollListener() {
        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onEventUp(int progress) {
            mTidalPatRecordDraftBean.setOriginalVolume(progress);
            combineVideo();
        }

        @Override
        public void onEventDown() {
        }
    };

    /**
     * Mirrors the original-sound listener: on lift it stores the background-music volume in the
     * draft and recombines.
     */
    private TidalPatAdjustSeekBar.OnAdjustSeekBarScrollListener mOnAdjustSeekBarBackgroundListener = new TidalPatAdjustSeekBar.OnAdjustSeekBarScrollListener() {
        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onEventUp(int progress) {
            mTidalPatRecordDraftBean.setBackgroundVolume(progress);
            combineVideo();
        }

        @Override
        public void onEventDown() {

        }
    };

    /**
     * Drives the music-trim ruler. Its max is set in whole seconds from the song duration, so
     * positions are seconds.
     */
    private ScaleRoundRectView.OnDragListener mOnDragListener = new ScaleRoundRectView.OnDragListener() {
        @Override
        public void onPositionChange(int nowPosition) {
            // nowPosition is in seconds and the formatter takes milliseconds, e.g. 12 becomes
            // 12000 for the label.
            mCutAudioCurrentTxt.setText(StringUtil.generateTimeFromSymbol(nowPosition * 1000L));
        }

        @Override
        public void onChangeUp(float dragPosition) {
            if (mTidalPatRecordDraftBean != null) {
                // The ruler works in seconds, while cut positions are stored in microseconds, e.g.
                // a drag position of 12.5 is stored as 12,500,000. checkBGMPathUpdata divides by
                // 1,000,000 when restoring it.
                mTidalPatRecordDraftBean.setCutMusicPosition((long) (dragPosition * 1000000));
            }
            // Cuts 15,000,000 microseconds (15 s, matching the 15-second record mode) starting at
            // the drag point into draft_cut_audio.wav. The same name is reused, so each drag
            // overwrites the previous trim.
            cutAudio(mSearchMusicResultBean.getUrl(), (long) (dragPosition * 1000000), 15000000, "draft_cut_audio", new HomeCallBack() {
                @Override
                public void finish(Object bean) {
                    // The new trim becomes the music used by later combines. The video is not
                    // recombined here; hideCutAudioLayout does that when the panel closes.
                    mBGMPath = bean.toString();
                    if (mCutAudioMediaPlayer != null) {
                        mCutAudioMediaPlayer.release();
                        mCutAudioMediaPlayer = null;
                    }
                    // Rebuilds the preview player on the new file with a synchronous prepare.
                    // Playback starts only if the cut panel is still open, because the user may
                    // have closed it while the cut ran.
                    try {
                        mCutAudioMediaPlayer = new MediaPlayer();
                        mCutAudioMediaPlayer.setDataSource(mBGMPath);
                        mCutAudioMediaPlayer.prepare();
                        mCutAudioMediaPlayer.setVolume(0.5f, 0.5f);
                        if (mCutAudioLayout.getVisibility() == View.VISIBLE) {
                            mCutAudioMediaPlayer.start();
                        } else {
                            mCutAudioMediaPlayer.stop();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(String error) {

                }
            });
        }
    };


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Hides the status bar for the full-screen preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //全屏
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Immersive mode with hidden navigation keeps the system bars away while the preview fills
        // the screen.
        layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().setAttributes(layoutParams);
        setContentView(R.layout.activity_tidal_pat_record_upload);
        // The inputs come from intent extras: the recorded file path, whether this is an edit or
        // crop, the chosen song and an optional draft. The draft case below overrides several of
        // them.
        mUploadFilePath = getIntent().getStringExtra("mUploadFilePath");
        isFromEdit = getIntent().getBooleanExtra("isFromEdit", false);
        isFromCrop = getIntent().getBooleanExtra("isFromCrop", false);
        mSearchMusicResultBean = (SearchMusicResultBean) getIntent().getSerializableExtra("mSearchMusicResultBean");
        mTidalPatRecordDraftBean = (TidalPatRecordDraftBean) getIntent().getSerializableExtra("mTidalPatRecordDraftBean");


        mLoadingView = findViewById(R.id.personal_show_record_video_loading_layout);
        // The overlay gets a click listener so taps on it are consumed. onClick has no case for
        // this id, so nothing happens and views beneath stay untouched during long operations.
        mLoadingView.setOnClickListener(this);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_center_rotate);
        animation.setInterpolator(new LinearInterpolator());
        ImageView imageView = (ImageView) findViewById(R.id.personal_show_loading_img);
        imageView.startAnimation(animation);

        /*
         * 合成接口需要的配置类
         */
        if (mTidalPatRecordDraftBean == null) {
            // No draft was passed, so this is a fresh recording. The new draft starts with only
            // the video path; music fields are copied in below.
            mTidalPatRecordDraftBean = new TidalPatRecordDraftBean();
            mTidalPatRecordDraftBean.setVideoLocalUrl(mUploadFilePath);
        } else {
            // A draft opened without the edit flag is a reopened saved draft. One opened for
            // editing has its effects reset to an empty FILTER state, so old filters do not carry
            // over to changed footage.
            if (!isFromEdit) {
                isDraft = true;
            } else {
                mTidalPatRecordDraftBean.setSpecialEffectsParentType(SpecialEffectsParentType.FILTER);
                mTidalPatRecordDraftBean.setSpecialEffectsType(null);
                mTidalPatRecordDraftBean.setSpecialEffectsFiltersFromList(new ArrayList<SpecialEffectsProgressBean>());
            }
            // For drafts the draft is the source of truth for music. Copying it into the song bean
            // lets the rest of the screen read music data from one place, even when no song was
            // passed.
            if (mSearchMusicResultBean == null) {
                mSearchMusicResultBean = new SearchMusicResultBean();
            }
            mSearchMusicResultBean.setUrl(mTidalPatRecordDraftBean.getMusicLocalUrl());
            mSearchMusicResultBean.setName(mTidalPatRecordDraftBean.getMusicName());
            mSearchMusicResultBean.setCover(mTidalPatRecordDraftBean.getMusicCover());
            mSearchMusicResultBean.setMusicId(mTidalPatRecordDraftBean.getMusicId());
            // The draft's stored video replaces any intent path, so the existence check below
            // tests the draft's file.
            mUploadFilePath = mTidalPatRecordDraftBean.getVideoLocalUrl();
            mLocalFilePaths = mTidalPatRecordDraftBean.getVideoLocalArrayFromList();
        }
        // Mirrors the song back into the draft. For a fresh recording this is the only place music
        // reaches the draft; for drafts it writes back the same values.
        if (mSearchMusicResultBean != null) {
            mTidalPatRecordDraftBean.setMusicCover(mSearchMusicResultBean.getCover());
            mTidalPatRecordDraftBean.setMusicId(mSearchMusicResultBean.getMusicId());
            mTidalPatRecordDraftBean.setMusicName(mSearchMusicResultBean.getName());
            mTidalPatRecordDraftBean.setMusicLocalUrl(mSearchMusicResultBean.getUrl());
        }
        // With no path there is nothing to preview. The screen finishes before any view setup,
        // which also leaves the effects views uninitialised for onDestroy.
        if (TextUtils.isEmpty(mUploadFilePath)) {
            ToastTool.showShort(this, R.string.home_data_error);
            finish();
            return;
        }
        // A path whose file was deleted (for example an old draft) also finishes the screen
        // instead of trying to play a missing file.
        File file = new File(mUploadFilePath);
        if (!file.exists()) {
            ToastTool.showShort(this, R.string.tidal_detail_upload_video_not_find);
            finish();
            return;
        }
        TextView uploadBgView = (TextView) findViewById(R.id.tidal_pat_upload_video_title_txt);
        // The title shows the song name only in 15-second mode with a name present; otherwise it
        // shows the no-audio text.
        uploadBgView.setText(mTidalPatRecordDraftBean.getRecordTimeType() == RecordTimeType.RECORD_TIME_15 && !TextUtils.isEmpty(mTidalPatRecordDraftBean.getMusicName()) ? mTidalPatRecordDraftBean.getMusicName() : getString(R.string.tidal_detail_upload_not_audio));
        mParentUploadLayout = findViewById(R.id.tidal_pat_record_video_upload_layout);
        mVideoPlayView = (SpecialEffectsPlayView) findViewById(R.id.tidal_pat_record_video_upload_pv);
        // Paired with SpecialEffectsPlayManager.stopPlay in onDestroy and
        // clearCacheDataAndStartMainActivity.
        SpecialEffectsPlayManager.startPlay(mVideoPlayView);
        mCompleteEdit = (MentionEditText) findViewById(R.id.tidal_pat_record_voice_complete_edit);
        // Typing the mention character opens the friend picker. The picked friend comes back as a
        // TidalPatCallEvent handled by onCallFriend.
        mCompleteEdit.setOnMentionInputListener(new MentionEditText.OnMentionInputListener() {
            @Override
            public void onMentionCharacterInput() {
                TidalPatCallFriendsDialog.build(TidalPatRecordUploadActivity.this);
            }
        });
        mMusicImg = (ImageView) findViewById(R.id.tidal_pat_upload_video_music_img);
        mCutMusicImg = (ImageView) findViewById(R.id.tidal_pat_record_video_cut_music_img);
        mCutAudioScaleLayout = findViewById(R.id.tidal_pat_record_cut_audio_scale_layout);
        mCutAudioLayout = findViewById(R.id.tidal_pat_record_cut_audio_layout);
        mCutAudioScaleRoundRectView = (ScaleRoundRectView) findViewById(R.id.tidal_pat_record_cut_audio_scale_view);
        // 50 is a placeholder max. checkBGMPathUpdata and onNewIntent reset it to the song length
        // in seconds once it is known.
        mCutAudioScaleRoundRectView.setMax(50);
        mCutAudioScaleRoundRectView.setOnDragListener(mOnDragListener);
        mCutAudioCurrentTxt = (TextView) findViewById(R.id.tidal_pat_record_cut_audio_current_time_txt);
        mCutAudioMaxTxt = (TextView) findViewById(R.id.tidal_pat_record_cut_audio_max_time_txt);
        mVolumeLayout = findViewById(R.id.tidal_pat_record_volume_layout);
        findViewById(R.id.tidal_pat_record_volume_wrap_layout).setOnClickListener(this);
        mVolumeLayout.setOnClickListener(this);
        mOriginalSeekBar = (TidalPatAdjustSeekBar) findViewById(R.id.tidal_pat_record_volume_original_sound_seek_bar);
        mBackgroundSeekBar = (TidalPatAdjustSeekBar) findViewById(R.id.tidal_pat_record_volume_background_music_seek_bar);

        // Default mix: without a real song (no bean or id 0) the original sound is at 50; with a
        // song the original sound starts at 0 so only the music is heard. Saved drafts use their
        // stored volumes instead. Background defaults to 50.
        if (mSearchMusicResultBean == null || mSearchMusicResultBean.getMusicId() == 0) {
            mOriginalSeekBar.setDefaultProgress(isDraft ? mTidalPatRecordDraftBean.getOriginalVolume() : 50);
        } else {
            mOriginalSeekBar.setDefaultProgress(isDraft ? mTidalPatRecordDraftBean.getOriginalVolume() : 0);
        }
        mBackgroundSeekBar.setDefaultProgress(isDraft ? mTidalPatRecordDraftBean.getBackgroundVolume() : 50);
        mOriginalSeekBar.setOnAdjustSeekBarScrollListener(mOnAdjustSeekBarOriginalListener);
        mBackgroundSeekBar.setOnAdjustSeekBarScrollListener(mOnAdjustSeekBarBackgroundListener);
        mSaveToLocalImg = (ImageView) findViewById(R.id.tidal_pat_upload_save_local_img);
        findViewById(R.id.tidal_pat_upload_save_local_layout).setOnClickListener(this);
        findViewById(R.id.tidal_pat_record_cut_audio_confirm_img).setOnClickListener(this);
        findViewById(R.id.tidal_pat_upload_video_volume_img).setOnClickListener(this);

        ImageView musicVolumeImg = (ImageView) findViewById(R.id.tidal_pat_upload_video_volume_img);
        // The volume icon changes for modes other than 15 seconds. In those modes onClick ignores
        // taps on it.
        musicVolumeImg.setImageResource(mTidalPatRecordDraftBean.getRecordTimeType() != RecordTimeType.RECORD_TIME_15 ? R.mipmap.btn_volume_pre : R.mipmap.chaopai_yinliang);

        musicVolumeImg.setOnClickListener(this);
        mCutMusicImg.setOnClickListener(this);
        mMusicImg.setOnClickListener(this);
        // A circular song cover is shown only in 15-second mode when a cover URL exists; otherwise
        // a default disc image is used.
        if (mTidalPatRecordDraftBean.getRecordTimeType() == RecordTimeType.RECORD_TIME_15 && !TextUtils.isEmpty(mTidalPatRecordDraftBean.getMusicCover())) {
            GlideImgManager.loadImage(this, mTidalPatRecordDraftBean.getMusicCover(), mMusicImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        } else {
            mMusicImg.setImageResource(R.mipmap.tidal_pat_upload_cd_bg);
        }
        findViewById(R.id.tidal_pat_record_voice_complete_btn).setOnClickListener(this);
        findViewById(R.id.tidal_pat_record_video_back_img).setOnClickListener(this);
        mVideoCoverImg = (ImageView) findViewById(R.id.tidal_pat_upload_video_cover_select_img);
        mVideoCoverImg.setOnClickListener(this);
        if (!TextUtils.isEmpty(mTidalPatRecordDraftBean.getVideoCover())) {
            GlideImgManager.loadImage(this, mTidalPatRecordDraftBean.getVideoCover(), mVideoCoverImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        }
        findViewById(R.id.tidal_pat_record_voice_save_btn).setOnClickListener(this);
        findViewById(R.id.tidal_pat_record_voice_delete_btn).setOnClickListener(this);
        // Preview loops until special-effects mode switches looping off.
        mVideoPlayView.setLooping(true);
        mVideoPlayView.setVideoPath(mUploadFilePath);
        // Clears any earlier animation before starting the disc rotation, so two rotations never
        // stack on the view.
        mMusicImg.clearAnimation();
        Animation rotate_anim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim);
        rotate_anim.setInterpolator(new LinearInterpolator());
        mMusicImg.startAnimation(rotate_anim);
        // The cut icon is shown disabled when any music info is missing or the mode is not 15
        // seconds. onClick separately enforces the mode and URL checks.
        mCutMusicImg.setImageResource((mSearchMusicResultBean == null || mTidalPatRecordDraftBean == null || TextUtils.isEmpty(mSearchMusicResultBean.getUrl()) ||
                (TextUtils.isEmpty(mTidalPatRecordDraftBean.getMusicLocalUrl()))) ||
                (mTidalPatRecordDraftBean.getRecordTimeType() != RecordTimeType.RECORD_TIME_15) ? R.mipmap.btn_cut_dis : R.mipmap.chaopai_luzhi_jianyinyue);

        mCompleteEdit.setText(mTidalPatRecordDraftBean.getVideoName());
        if (!TextUtils.isEmpty(mTidalPatRecordDraftBean.getVideoCover())) {
            GlideImgManager.loadImage(this, mTidalPatRecordDraftBean.getVideoCover(), mVideoCoverImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        }
        // A draft without a topic falls back to the topic pending in TidalPatRecordManager, e.g.
        // one chosen before recording.
        String topicName = mTidalPatRecordDraftBean.getTopicName();
        if (TextUtils.isEmpty(topicName)) {
            topicName = TidalPatRecordManager.getInstance().getTidalPatTopicName();
        }
        // A topic name, either found here or stored with a non-zero id in the draft, turns the
        // topic chip into its filled style with a delete button.
        if (!TextUtils.isEmpty(topicName) ||
                (mTidalPatRecordDraftBean.getTopicId() != 0 && !TextUtils.isEmpty(mTidalPatRecordDraftBean.getTopicName()))) {
            TextView topicTv = (TextView) findViewById(R.id.tidal_pat_tv_topic_title);
            topicTv.setText(TextUtils.isEmpty(topicName) ? mTidalPatRecordDraftBean.getTopicName() : topicName);
            ((ImageView) findViewById(R.id.tidal_pat_topic_img)).setImageResource(R.mipmap.tidal_play_topic_icon);
            findViewById(R.id.tidal_pat_topic_title_area).setBackgroundResource(R.drawable.bg_round_half_transparency);
            findViewById(R.id.tidal_pat_topic_delete_img).setVisibility(View.VISIBLE);
        }

        // A battle name overrides the topic text. No delete button is shown, and onClick ignores
        // taps on the topic area while a battle id is set.
        if (mTidalPatRecordDraftBean.getBattleId() != 0) {
            TextView topicTv = (TextView) findViewById(R.id.tidal_pat_tv_topic_title);
            topicTv.setText(mTidalPatRecordDraftBean.getBattleName());
            ((ImageView) findViewById(R.id.tidal_pat_topic_img)).setImageResource(R.mipmap.tidal_play_topic_icon);
            findViewById(R.id.tidal_pat_topic_title_area).setBackgroundResource(R.drawable.bg_round_half_transparency);
        }
        findViewById(R.id.tidal_pat_call_friend_title_area).setOnClickListener(this);
        findViewById(R.id.tidal_pat_topic_title_area).setOnClickListener(this);
        findViewById(R.id.tidal_pat_topic_delete_img).setOnClickListener(this);
        ImageView seImg = (ImageView) findViewById(R.id.tidal_pat_upload_video_special_effects_img);
        seImg.setImageResource(mTidalPatRecordDraftBean.getRecordTimeType() == RecordTimeType.RECORD_TIME_15 ? R.mipmap.chaopai_teixao : R.mipmap.chaopai_teixao_nor);
        seImg.setOnClickListener(this);

        // Registration must come before any dialog can post mention or topic events.
        EventBus.getDefault().register(this);

        // Runs last because it reads effect state from the fully prepared draft and attaches
        // listeners to mVideoPlayView.
        initSpecialEffectsView();
    }

    /**
     * Handles a new intent carrying a chosen song. The song is copied into the draft, the cut
     * start resets to 0 and the background volume to 50. The first 15 s of the song are cut and
     * the video recombined, then the song duration is read to rescale the cut ruler.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mSearchMusicResultBean = (SearchMusicResultBean) intent.getSerializableExtra("mSearchMusicResultBean");
        if (mSearchMusicResultBean != null) {
            mTidalPatRecordDraftBean.setMusicCover(mSearchMusicResultBean.getCover());
            mTidalPatRecordDraftBean.setMusicId(mSearchMusicResultBean.getMusicId());
            mTidalPatRecordDraftBean.setMusicName(mSearchMusicResultBean.getName());
            mTidalPatRecordDraftBean.setMusicLocalUrl(mSearchMusicResultBean.getUrl());
            mTidalPatRecordDraftBean.setCutMusicPosition(0);
        }
        TextView uploadBgView = (TextView) findViewById(R.id.tidal_pat_upload_video_title_txt);
        // The title takes the song name unconditionally here, unlike onCreate, which checks the
        // record mode.
        uploadBgView.setText(mTidalPatRecordDraftBean.getMusicName());
        GlideImgManager.loadImage(this, mTidalPatRecordDraftBean.getMusicCover(), mMusicImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        // A song is present now, so the background-volume slider is made movable if
        // showVolumeLayout had locked it.
        if (!mBackgroundSeekBar.isCanScroll()) {
            mBackgroundSeekBar.setCanScroll(true);
        }
        mBackgroundSeekBar.setDefaultProgress(50);
        mTidalPatRecordDraftBean.setBackgroundVolume(mBackgroundSeekBar.getProgress());
        // Playback stops while the cut and combine run; combineFinishPlayVideo starts it again.
        mVideoPlayView.stop();
        if (mSearchMusicResultBean != null) {
            // Cuts from 0 for 15,000,000 microseconds into draft_cut_audio.wav, then recombines
            // with the new music.
            cutAudio(mSearchMusicResultBean.getUrl(), 0, 15000000, "draft_cut_audio", new HomeCallBack() {
                @Override
                public void finish(Object bean) {
                    mBGMPath = bean.toString();
                    combineVideo();
                }

                @Override
                public void error(String error) {

                }
            });
        }
        mCutMusicImg.setImageResource((mSearchMusicResultBean == null || mTidalPatRecordDraftBean == null || TextUtils.isEmpty(mSearchMusicResultBean.getUrl()) || (TextUtils.isEmpty(mTidalPatRecordDraftBean.getMusicLocalUrl()))) ? R.mipmap.btn_cut_dis : R.mipmap.chaopai_luzhi_jianyinyue);
        // Reads the song length to rescale the trim ruler in whole seconds, e.g. 200,000 ms gives
        // max 200, and resets the labels to 00:00 and the full duration. A null song makes the
        // call inside this try throw, and the broad catch only logs it.
        try {
            final MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(mSearchMusicResultBean.getUrl());
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mCutAudioScaleRoundRectView.setMax((int) (mediaPlayer.getDuration() / 1000f));
                    mCutAudioScaleRoundRectView.setProgress(0);
                    mCutAudioCurrentTxt.setText("00:00");
                    mCutAudioMaxTxt.setText(StringUtil.generateTimeFromSymbol(mediaPlayer.getDuration()));
                    mediaPlayer.pause();
                    mediaPlayer.release();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set in onStop and cleared in onStart. combineFinishPlayVideo checks it so a combine that
     * finishes in the background loads the clip without playing it.
     */
    private boolean isActivityStop;

    /**
     * Closes the cut and volume panels and restores the main panel, so returning to the screen
     * starts from the main state. The catch keeps a failing pause from breaking the lifecycle
     * call.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isActivityStop = true;
        if (mCutAudioLayout.getVisibility() == View.VISIBLE) {
            mCutAudioLayout.setVisibility(View.GONE);
            mParentUploadLayout.setVisibility(View.VISIBLE);
        }
        if (mVolumeLayout.getVisibility() == View.VISIBLE) {
            mVolumeLayout.setVisibility(View.GONE);
            mParentUploadLayout.setVisibility(View.VISIBLE);
        }
        try {
            mVideoPlayView.pause();
            if (mCutAudioMediaPlayer != null) {
                mCutAudioMediaPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityStop = false;
        // Runs the one-time music trim for local songs before playback resumes.
        checkBGMPathUpdata();
        try {
            // In special-effects mode playback runs for 20 ms and is then paused, leaving the view
            // paused as edit mode expects. Outside edit mode the preview simply resumes.
            if (!isSpecialEffectsEditMode) {
                mVideoPlayView.play();
            } else {
                mVideoPlayView.play();
                mPlayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVideoPlayView.pause();
                    }
                }, 20);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disables the cut icon when there is no song or the URL contains "http", so only local files
     * are trimmed. For a local song, on the first call only, it restores the ruler to the saved
     * cut start and trims 15 s from there into cut_audio.wav. The trim only updates mBGMPath and
     * does not recombine.
     */
    private void checkBGMPathUpdata() {
        if (mSearchMusicResultBean == null || TextUtils.isEmpty(mSearchMusicResultBean.getUrl()) || (mSearchMusicResultBean.getUrl().contains("http"))) {
            mCutMusicImg.setImageResource(R.mipmap.btn_cut_dis);
        } else {
            if (!isCutAudio) {
                isCutAudio = true;
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(mSearchMusicResultBean.getUrl());
                    mediaPlayer.prepare();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mCutAudioScaleRoundRectView.setMax((int) (mediaPlayer.getDuration() / 1000f));
                            // The saved start is in microseconds; dividing by 1,000,000 and adding
                            // 0.5 before truncating rounds to the nearest second. Example:
                            // 12,600,000 gives 12.6 + 0.5 = 13.1, so the ruler sits at 13 s and
                            // the label shows 13000 ms.
                            mCutAudioScaleRoundRectView.setProgress((int) (mTidalPatRecordDraftBean.getCutMusicPosition() / 1000000f + 0.5f));
                            mCutAudioCurrentTxt.setText(StringUtil.generateTimeFromSymbol((int) (mTidalPatRecordDraftBean.getCutMusicPosition() / 1000000f + 0.5f) * 1000L));
                            mCutAudioMaxTxt.setText(StringUtil.generateTimeFromSymbol(mediaPlayer.getDuration()));
                            mediaPlayer.release();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
                cutAudio(mSearchMusicResultBean.getUrl(), mTidalPatRecordDraftBean.getCutMusicPosition(), 15000000, "cut_audio", new HomeCallBack() {
                    @Override
                    public void finish(Object bean) {
                        mBGMPath = bean.toString();
                    }

                    @Override
                    public void error(String error) {

                    }
                });
            }
        }
    }

    /**
     * Rebuilds the preview from source. It shows the loading overlay, stops playback and mixes on
     * a worker thread. On success it deletes the old mix, then applies the current effects:
     * filters in FILTER mode, reversal in TIME mode with TimeBack, nothing otherwise. The result
     * is played on the UI thread. On failure it falls back to the last good video.
     */
    public void combineVideo() {
        mLoadingView.setVisibility(View.VISIBLE);
        mVideoPlayView.stop();
        new Thread(new Runnable() {
            @Override
            public void run() {
                MelretoVideo melretoVideo = new MelretoVideo();
                // Each segment of the draft becomes one VideoInfo with times set to 1, in list
                // order, so the mix concatenates the segments unchanged.
                ArrayList<String> assFiles = mTidalPatRecordDraftBean.getVideoLocalArrayFromList();
                ArrayList<VideoInfo> videoInfos = new ArrayList<>();
                for (int i = 0; i < assFiles.size(); i++) {
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.setTimes(1);
                    videoInfo.setVideoPath(assFiles.get(i));
                    videoInfos.add(videoInfo);
                }
                //混音
                float originalSoundRatio = mOriginalSeekBar.getProgress() / mOriginalSeekBar.getMax();
                // Both weights come from seek bar progress divided by max and are passed to the
                // combiner as the original-sound and background-music levels.
                float backgroundMusicRatio = mBackgroundSeekBar.getProgress() / mBackgroundSeekBar.getMax();
                // The temp directory must exist before the combiner writes into it.
                File dirFile = new File(Constant.RECORD_VIDEO_PATH_TEMP);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                // The millisecond timestamp makes each output name unique, so a new mix never
                // overwrites the file that is still playing.
                melretoVideo.combine(videoInfos, mBGMPath == null ? "" : mBGMPath, originalSoundRatio, backgroundMusicRatio, Constant.RECORD_VIDEO_PATH_TEMP + File.separator + "MIX_Video_" + System.currentTimeMillis() + ".mp4", new VideoListener() {
                    @Override
                    public void onProgress(String outputPath, int progress) {

                    }

                    @Override
                    public void onComplete(String outputPath) {
                        // The old mix is deleted only when it is not the reversed clip, not the
                        // draft's main video and not one of its segments. Deleting any of those
                        // would destroy sources that later steps or saves still need.
                        if (!TextUtils.isEmpty(mCombineVideoPath) && !mCombineVideoPath.equals(mSpecialEffectsTimeBackVideoPath) && !TextUtils.isEmpty(mTidalPatRecordDraftBean.getVideoLocalUrl()) && !mCombineVideoPath.equals(mTidalPatRecordDraftBean.getVideoLocalUrl()) && !mTidalPatRecordDraftBean.getVideoLocalArrayFromList().contains(mCombineVideoPath)) {
                            FileUtils.deleteFile(mCombineVideoPath);
                        }
                        // From here on the forward mix is the base for filters and reversal.
                        mCombineVideoPath = outputPath;
                        switch (mSpecialEffectsParentType) {
                            case FILTER:
                                // Uses the filtered list from the manager. When it is empty the
                                // plain mix is played as it is.
                                ArrayList<SpecialEffectsProgressBean> filters = SpecialEffectsPlayManager.getInstance().getFiltrationSpecialEffectsFilters();
                                if (filters == null || filters.isEmpty()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            combineFinishPlayVideo(mCombineVideoPath);
                                        }
                                    });
                                } else {
                                    // Marking the draft as having effects makes onBackPressed ask
                                    // before exiting and deleting the recording.
                                    mTidalPatRecordDraftBean.setHasSpecialEffects(true);
                                    // On success the filtered file replaces the mix path. On error
                                    // a toast is shown and the unfiltered mix is played, so the
                                    // preview never stays on the loading overlay.
                                    filterVideo(mCombineVideoPath, filters, new HomeCallBack() {
                                        @Override
                                        public void finish(Object bean) {
                                            mCombineVideoPath = (String) bean;
                                            TidalPatRecordUploadActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    combineFinishPlayVideo(mCombineVideoPath);
                                                }
                                            });
                                        }

                                        @Override
                                        public void error(final String error) {
                                            TidalPatRecordUploadActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastTool.showShort(AppUtil.getApplicationContext(), R.string.tidal_pat_upload_combine_error);
                                                    combineFinishPlayVideo(mCombineVideoPath);
                                                }
                                            });
                                        }
                                    });
                                }
                                break;
                            case TIME:
                                SpecialEffectsType type = SpecialEffectsPlayManager.getInstance().getCurrentSpecialEffectsFilterType();
                                // Anything but TimeBack under TIME (Default once time effects were
                                // cleared, or none chosen) plays the plain mix as is.
                                if (type != SpecialEffectsType.TimeBack) {
                                    //清除操作
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            combineFinishPlayVideo(mCombineVideoPath);
                                        }
                                    });
                                } else if (type == SpecialEffectsType.TimeBack) {
                                    // The reversed file goes into its own field and
                                    // mCombineVideoPath keeps the forward mix, so switching
                                    // effects later can reuse the forward version without
                                    // remixing.
                                    mTidalPatRecordDraftBean.setHasSpecialEffects(true);
                                    reverseVideo(mCombineVideoPath, new HomeCallBack() {
                                        @Override
                                        public void finish(Object bean) {
                                            mSpecialEffectsTimeBackVideoPath = (String) bean;
                                            TidalPatRecordUploadActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    combineFinishPlayVideo(mSpecialEffectsTimeBackVideoPath);
                                                }
                                            });
                                        }

                                        @Override
                                        public void error(final String error) {
                                            TidalPatRecordUploadActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastTool.showShort(AppUtil.getApplicationContext(), R.string.tidal_pat_upload_combine_error);
                                                    // If reversal fails, the forward mix is played
                                                    // instead and the error text is not shown, only a
                                                    // generic toast.
                                                    combineFinishPlayVideo(mCombineVideoPath);
                                                }
                                            });
                                        }
                                    });
                                }
                                break;
                        }
                    }

                    @Override
                    public void onError(String outputPath, String error) {
                        // On combine failure the overlay is cleared and the error text is appended
                        // to the toast. Playback returns to the previous mix, or to the draft's
                        // video if there was none.
                        TidalPatRecordUploadActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mLoadingView.setVisibility(View.GONE);
                                isCombining = false;
                                ToastTool.showShort(TidalPatRecordUploadActivity.this, getString(R.string.personal_show_record_video_combine_fail) + error);
                                mVideoPlayView.setLooping(true);
                                mVideoPlayView.setVideoPath(TextUtils.isEmpty(mCombineVideoPath) ? mTidalPatRecordDraftBean.getVideoLocalUrl() : mCombineVideoPath);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Mixes the segments exactly like combineVideo but skips the effect stage and old-file
     * cleanup, handing the result to the caller's listener. inSpecialEffectsMode uses it to get a
     * clean base when the draft's video is already an effect output.
     */
    public void combineVideoFromNotSpecialEffects(final VideoListener videoListener) {
        mLoadingView.setVisibility(View.VISIBLE);
        mVideoPlayView.stop();
        new Thread(new Runnable() {
            @Override
            public void run() {
                MelretoVideo melretoVideo = new MelretoVideo();
                ArrayList<String> assFiles = mTidalPatRecordDraftBean.getVideoLocalArrayFromList();
                ArrayList<VideoInfo> videoInfos = new ArrayList<>();
                for (int i = 0; i < assFiles.size(); i++) {
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.setTimes(1);
                    videoInfo.setVideoPath(assFiles.get(i));
                    videoInfos.add(videoInfo);
                }
                //混音
                float originalSoundRatio = mOriginalSeekBar.getProgress() / mOriginalSeekBar.getMax();
                float backgroundMusicRatio = mBackgroundSeekBar.getProgress() / mBackgroundSeekBar.getMax();
                File dirFile = new File(Constant.RECORD_VIDEO_PATH_TEMP);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                melretoVideo.combine(videoInfos, mBGMPath == null ? "" : mBGMPath, originalSoundRatio, backgroundMusicRatio, Constant.RECORD_VIDEO_PATH_TEMP + File.separator + "MIX_Video_" + System.currentTimeMillis() + ".mp4", videoListener);
            }
        }).start();
    }

    /**
     * Writes a reversed copy as SpecialEffects_<millis>.mp4 in the temp directory, with the same
     * directory passed as the working directory. It only forwards completion and errors to the
     * callback; callers post any UI work themselves.
     */
    public void reverseVideo(String uri, final HomeCallBack homeCallBack) {
        MelretoVideo melretoVideo = new MelretoVideo();
        melretoVideo.reverse(uri, Constant.RECORD_VIDEO_PATH_TEMP + File.separator + "SpecialEffects_" + System.currentTimeMillis() + ".mp4", Constant.RECORD_VIDEO_PATH_TEMP, new VideoListener() {
            @Override
            public void onProgress(String outputPath, int progress) {

            }

            @Override
            public void onComplete(String outputPath) {
                homeCallBack.finish(outputPath);
            }

            @Override
            public void onError(String outputPath, String error) {
                homeCallBack.error(error);
            }
        });
    }

    /**
     * Converts each effect range into a FilterInfo. A range with no type gets the Default filter.
     * Start and end are multiplied by 1000, the same factor used when seeking the player, e.g.
     * 1500 becomes 1,500,000. A null or empty list results in an empty filter list, not an error.
     */
    public void filterVideo(String uri, ArrayList<SpecialEffectsProgressBean> filters, final HomeCallBack homeCallBack) {
        ArrayList<FilterInfo> filterInfos = new ArrayList<>();
        if (filters != null && !filters.isEmpty()) {
            for (SpecialEffectsProgressBean progressBean : filters) {
                FilterInfo filterInfo = new FilterInfo();
                if (progressBean.getType() != null) {
                    filterInfo.setFilter(progressBean.getType().getFilter());
                } else {
                    filterInfo.setFilter(SpecialEffectsType.Default.getFilter());
                }
                filterInfo.setStartTime(progressBean.getTimeStart() * 1000);
                filterInfo.setEndTime(progressBean.getTimeEnd() * 1000);
                filterInfos.add(filterInfo);
            }
        }
        MelretoVideo melretoVideo = new MelretoVideo();
        // The output uses the SpecialEffects_ prefix, which inSpecialEffectsMode later checks to
        // detect a video that already has effects baked in.
        melretoVideo.filter(uri, filterInfos, Constant.RECORD_VIDEO_PATH_TEMP + File.separator + "SpecialEffects_" + System.currentTimeMillis() + ".mp4", new VideoListener() {
            @Override
            public void onProgress(String outputPath, int progress) {

            }

            @Override
            public void onComplete(String outputPath) {
                homeCallBack.finish(outputPath);
            }

            @Override
            public void onError(String outputPath, String error) {
                homeCallBack.error(error);
            }
        });
    }

    /**
     * The common end of every combine path: it clears the overlay and the busy flag and loops the
     * result. If the activity is stopped, the clip is loaded without starting playback.
     */
    public void combineFinishPlayVideo(String url) {
        mLoadingView.setVisibility(View.GONE);
        isCombining = false;
        mVideoPlayView.setLooping(true);
        if (!isActivityStop) {
            mVideoPlayView.setVideoPath(url);
        } else {
            mVideoPlayView.setVideoPathNotPlay(url);
        }
    }

    /**
     * Same as combineFinishPlayVideo but without looping, matching the non-looping playback that
     * changeSpecialEffectsMode sets for edit mode. Used for the reversed preview shown while
     * editing.
     */
    public void combineFinishPlayVideoNotLooping(String url) {
        mLoadingView.setVisibility(View.GONE);
        isCombining = false;
        mVideoPlayView.setLooping(false);
        if (!isActivityStop) {
            mVideoPlayView.setVideoPath(url);
        } else {
            mVideoPlayView.setVideoPathNotPlay(url);
        }
    }

    /**
     * Clears the cached recording state, tears down playback and the special-effects player, then
     * opens MainActivity with isJumpHome. It does not finish this activity itself.
     */
    public void clearCacheDataAndStartMainActivity(boolean isJumpHome) {
        HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.TIDAL_PAT_RECORD_CACHE, null);
        try {
            mVideoPlayView.stop();
            mVideoPlayView.destroyRender();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SpecialEffectsPlayManager.stopPlay();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("isJumpHome", isJumpHome);
        startActivity(intent);
    }

    /**
     * Trims fromTime to fromTime + time (both in microseconds as callers pass them) into
     * CUT_AUDIO_CACHE_PATH/fileName.wav on a worker thread. The overlay shows the cutting text
     * meanwhile. Results reach the callback on the UI thread, and a reused fileName overwrites the
     * earlier file.
     */
    public void cutAudio(final String fromPath, final long fromTime, final long time, final String fileName, final HomeCallBack homeCallBack) {
        final TextView textView = (TextView) findViewById(R.id.tidal_pat_record_video_loading_txt);
        textView.setText(R.string.tidal_pat_record_music_cutting);
        isAudioCuting = true;
        mLoadingView.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File cacheFile = new File(Constant.CUT_AUDIO_CACHE_PATH);
                if (!cacheFile.exists()) {
                    cacheFile.mkdirs();
                }
                MelretoVideo melretoVideo = new MelretoVideo();
                melretoVideo.cut(fromPath, fromTime, time, Constant.CUT_AUDIO_CACHE_PATH + File.separator + fileName + ".wav", new VideoListener() {

                    @Override
                    public void onProgress(String outputPath, int progress) {

                    }

                    @Override
                    public void onComplete(final String outputPath) {
                        // The busy flag is cleared on the worker thread before the UI work is
                        // posted. The overlay text is switched back to the combining text because
                        // the overlay is shared with combines.
                        isAudioCuting = false;
                        TidalPatRecordUploadActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                textView.setText(R.string.tidal_pat_record_combining);
                                mLoadingView.setVisibility(View.GONE);
                                homeCallBack.finish(outputPath);
                            }
                        });
                    }

                    @Override
                    public void onError(String outputPath, final String error) {
                        isAudioCuting = false;
                        TidalPatRecordUploadActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                textView.setText(R.string.tidal_pat_record_combining);
                                mLoadingView.setVisibility(View.GONE);
                                homeCallBack.error(error);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Back handling in priority order: ignore it while busy, then leave effects mode (which asks
     * before clearing), then close the cut panel (recombining), then close the volume panel. Only
     * after these does it exit. A fresh recording with effects asks and deletes the file. One
     * without effects just finishes. A cropped draft asks and deletes, and a saved draft asks
     * before giving up.
     */
    @Override
    public void onBackPressed() {
        if (isCombining || isAudioCuting || mLoadingView.getVisibility() == View.VISIBLE)
            return;
        if (isSpecialEffectsEditMode) {
            outSpecialEffectsMode(false);
            return;
        }
        if (mCutAudioLayout.getVisibility() == View.VISIBLE) {
            hideCutAudioLayout();
            return;
        }
        if (mVolumeLayout.getVisibility() == View.VISIBLE) {
            hideVolumeLayout();
            return;
        }

        if (!isDraft) {
            if (mTidalPatRecordDraftBean.isHasSpecialEffects()) {
                CommonSureDialog.show(this, AppUtil.getString(R.string.tidal_pat_upload_clear_se_exit_hint), new CommonSureDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        FileUtils.deleteFile(mUploadFilePath);
                        finish();
                    }
                });
            } else {
                finish();
            }
        } else {
            if (isFromCrop) {
                CommonSureDialog.show(this, AppUtil.getString(R.string.tidal_pat_crop_video_edit_hint), new CommonSureDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        FileUtils.deleteFile(mUploadFilePath);
                        finish();
                    }
                });
            } else {
                CommonSureDialog.show(this, AppUtil.getString(R.string.tidal_pat_record_give_up_upload), new CommonSureDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        finish();
                    }
                });
            }

        }
    }

    /**
     * Tears down the player and resets the shared effects state without animating or recombining.
     * clearSpecialEffectsAndOut returns early if onCreate finished before the effects views were
     * set up.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        try {
            mVideoPlayView.stop();
            mVideoPlayView.destroyRender();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SpecialEffectsPlayManager.stopPlay();
        clearSpecialEffectsAndOut(false, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tidal_pat_call_friend_title_area:
                TidalPatCallFriendsDialog.build(this);
                break;
            // A cut in progress blocks confirmation, because hiding the panel recombines with
            // mBGMPath, which the cut has not yet replaced.
            case R.id.tidal_pat_record_cut_audio_confirm_img:
                //存在裁切任务，不操作
                if (isAudioCuting) {
                    return;
                }
                hideCutAudioLayout();
                break;
            case R.id.tidal_pat_record_video_back_img:
                onBackPressed();
                break;
            // Opens the trim panel only in 15-second mode and only if either the song bean or the
            // draft has a music URL. The analytics event is sent before the URL check.
            case R.id.tidal_pat_record_video_cut_music_img:
                //不能裁切音频
                if (mTidalPatRecordDraftBean.getRecordTimeType() != RecordTimeType.RECORD_TIME_15) {
                    return;
                }
                hideInputMethod();
                EventReport.reportEvent("shoot.finish.cat.music", BaseMainApp.getInstance().uid);
                if ((mSearchMusicResultBean == null || TextUtils.isEmpty(mSearchMusicResultBean.getUrl())) && TextUtils.isEmpty(mTidalPatRecordDraftBean.getMusicLocalUrl())) {
                    return;
                }
                showCutAudioLayout();
                break;
            // Publishing fills in the user, title and time, falls back to the pending topic, and
            // strips music info outside 15-second mode. It then picks the reversed clip if
            // time-back is active and makes the latest mix the draft's video before the title
            // check and upload.
            case R.id.tidal_pat_record_voice_complete_btn:
                EventReport.reportEvent("shoot.finish.publish", BaseMainApp.getInstance().uid);
                mTidalPatRecordDraftBean.setUserId(BaseMainApp.getInstance().uid);
                mTidalPatRecordDraftBean.setVideoName(mCompleteEdit.getText().toString());
                mTidalPatRecordDraftBean.setCreateTime(Calendar.getInstance().getTimeInMillis());
                if (mTidalPatRecordDraftBean.getTopicId() == 0) {
                    mTidalPatRecordDraftBean.setTopicName(TidalPatRecordManager.getInstance().getTidalPatTopicName());
                    mTidalPatRecordDraftBean.setTopicId(TidalPatRecordManager.getInstance().getCommitTidalPatTopicId());
                }
                //非15秒录制时清空音乐信息
                if (mTidalPatRecordDraftBean.getRecordTimeType() != RecordTimeType.RECORD_TIME_15) {
                    mTidalPatRecordDraftBean.setMusicCover("");
                    mTidalPatRecordDraftBean.setMusicLocalUrl("");
                    mTidalPatRecordDraftBean.setMusicName("");
                    mTidalPatRecordDraftBean.setMusicId(0);
                }
                if (mSpecialEffectsParentType == SpecialEffectsParentType.TIME && SpecialEffectsPlayManager.getInstance().getCurrentSpecialEffectsFilterType() == SpecialEffectsType.TimeBack
                        && !TextUtils.isEmpty(mSpecialEffectsTimeBackVideoPath)) {
                    mCombineVideoPath = mSpecialEffectsTimeBackVideoPath;
                }
                // When a newer combined file exists, the draft's previous video file is deleted
                // and replaced, e.g. the original recording gives way to MIX_Video_<millis>.mp4.
                // Unlike the save path, no segment check is made here.
                if (!TextUtils.isEmpty(mCombineVideoPath) && !mCombineVideoPath.equals(mTidalPatRecordDraftBean.getVideoLocalUrl())) {
                    FileUtils.deleteFile(mTidalPatRecordDraftBean.getVideoLocalUrl());
                    mTidalPatRecordDraftBean.setVideoLocalUrl(mCombineVideoPath);
                }
                checkKeywordAndUpload(mTidalPatRecordDraftBean);
                break;
            case R.id.tidal_pat_record_voice_delete_btn:
                CommonSureDialog.show(this, AppUtil.getString(R.string.tidal_pat_upload_remove_hint), new CommonSureDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        // The draft is removed through the manager. Only on success does the
                        // screen clear the cache and return to the main page; on failure it stays
                        // open with a toast.
                        TidalPatRecordManager.getInstance().deleteRecordDraft(mTidalPatRecordDraftBean, new HomeCallBack() {
                            @Override
                            public void finish(Object bean) {
                                ToastTool.showShort(AppUtil.getApplicationContext(), R.string.tidal_pat_delete_succeed);
                                clearCacheDataAndStartMainActivity(false);
                            }

                            @Override
                            public void error(String error) {
                                ToastTool.showShort(AppUtil.getApplicationContext(), R.string.tidal_pat_delete_fail);
                            }
                        });
                    }
                });
                break;
            // Saving a draft stores the latest mix or reversed clip as its video and records the
            // effect list, effect type and tab so initSpecialEffectsView can restore them. It then
            // persists the draft and returns to the main page.
            case R.id.tidal_pat_record_voice_save_btn:
                EventReport.reportEvent("shoot.finish.save.drafts", BaseMainApp.getInstance().uid);
                if (mSpecialEffectsParentType == SpecialEffectsParentType.TIME && SpecialEffectsPlayManager.getInstance().getCurrentSpecialEffectsFilterType() == SpecialEffectsType.TimeBack
                        && !TextUtils.isEmpty(mSpecialEffectsTimeBackVideoPath)) {
                    mCombineVideoPath = mSpecialEffectsTimeBackVideoPath;
                }
                if (!TextUtils.isEmpty(mCombineVideoPath) && !mCombineVideoPath.equals(mTidalPatRecordDraftBean.getVideoLocalUrl())) {
                    //新生成的视频，随便删
                    if (!mTidalPatRecordDraftBean.getVideoLocalArrayFromList().contains(mTidalPatRecordDraftBean.getVideoLocalUrl())) {
                        FileUtils.deleteFile(mTidalPatRecordDraftBean.getVideoLocalUrl());
                    }
                    mTidalPatRecordDraftBean.setVideoLocalUrl(mCombineVideoPath);
                }
                mTidalPatRecordDraftBean.setUserId(BaseMainApp.getInstance().uid);
                mTidalPatRecordDraftBean.setVideoName(mCompleteEdit.getText().toString());
                mTidalPatRecordDraftBean.setCreateTime(Calendar.getInstance().getTimeInMillis());
                if (mTidalPatRecordDraftBean.getTopicId() == 0) {
                    mTidalPatRecordDraftBean.setTopicName(TidalPatRecordManager.getInstance().getTidalPatTopicName());
                    mTidalPatRecordDraftBean.setTopicId(TidalPatRecordManager.getInstance().getCommitTidalPatTopicId());
                }
                mTidalPatRecordDraftBean.setSpecialEffectsFiltersFromList(SpecialEffectsPlayManager.getInstance().getSpecialEffectsFilters());
                mTidalPatRecordDraftBean.setSpecialEffectsType(SpecialEffectsPlayManager.getInstance().getCurrentSpecialEffectsFilterType());
                mTidalPatRecordDraftBean.setSpecialEffectsParentType(mSpecialEffectsParentType);
                String fileName = "record_" + System.currentTimeMillis() + ".jpg";
                // Takes a frame from the saved video as the cover. When the image saves, this
                // replaces any cover the user picked earlier.
                if (FileUtils.saveBitmap(UserUploadManager.getVideoFrame(mTidalPatRecordDraftBean.getVideoLocalUrl(), 1), fileName, Constant.RECORD_CROP_PHOTO_CACHE_PATH)) {
                    mTidalPatRecordDraftBean.setVideoCover(Constant.RECORD_CROP_PHOTO_CACHE_PATH + File.separator + fileName);
                }
                PersistentUtils.addModel(mTidalPatRecordDraftBean);
                ToastTool.showShort(this, R.string.tidal_detail_save_draft_succeed);
                isDraft = true;
                clearCacheDataAndStartMainActivity(false);
                break;
            case R.id.tidal_pat_record_volume_layout:
                hideVolumeLayout();
                break;
            // Clears the topic in both the draft and the manager, so publish and later screens do
            // not fall back to the pending topic.
            case R.id.tidal_pat_topic_delete_img:
                TextView topicTv = (TextView) findViewById(R.id.tidal_pat_tv_topic_title);
                topicTv.setText(R.string.tidal_pat_add_topic);
                ((ImageView) findViewById(R.id.tidal_pat_topic_img)).setImageResource(R.mipmap.chaopai_baihuati);
                findViewById(R.id.tidal_pat_topic_title_area).setBackgroundResource(R.drawable.bg_white_stroke);
                findViewById(R.id.tidal_pat_topic_delete_img).setVisibility(View.GONE);
                mTidalPatRecordDraftBean.setTopicId(0);
                mTidalPatRecordDraftBean.setTopicName("");
                TidalPatRecordManager.getInstance().setTidalPatTopicId(0);
                TidalPatRecordManager.getInstance().setTidalPatTopicName("");

                break;
            // A battle fixes the topic, so the picker is not opened. Otherwise the choice comes
            // back through onTopicCallBack.
            case R.id.tidal_pat_topic_title_area:
                if (mTidalPatRecordDraftBean.getBattleId() != 0) {
                    return;
                }
                TidalPatAddChallengeDialog.build(this);
                break;
            case R.id.tidal_pat_upload_save_local_layout:
                isSaveToLocal = !isSaveToLocal;
                mSaveToLocalImg.setImageResource(isSaveToLocal ? R.mipmap.chaopai_xuanzhong : R.mipmap.chao_yuan);
                break;
            case R.id.tidal_pat_upload_video_cover_select_img:
                EventReport.reportEvent("shoot.finish.choose.cover", BaseMainApp.getInstance().uid);
                gallery();
                break;
            case R.id.tidal_pat_upload_video_music_img:
                //不能修改音乐
                if (mTidalPatRecordDraftBean.getRecordTimeType() != RecordTimeType.RECORD_TIME_15) {
                    return;
                }
                //存在battle时不能修改音乐
                if (mTidalPatRecordDraftBean.getBattleId() != 0) {
                    return;
                }
                hideInputMethod();
                //跳转音乐列表页
                EventReport.reportEvent("shoot.finish.modify.bgm", BaseMainApp.getInstance().uid);
                // Opens the music search with isDraft set; a picked song returns to this screen
                // through onNewIntent.
                Intent intent = new Intent(this, TidalSearchMusicActivity.class);
                intent.putExtra("isDraft", true);
                startActivity(intent);
                break;
            // Effects are available only in 15-second mode.
            case R.id.tidal_pat_upload_video_special_effects_img:
                if (mTidalPatRecordDraftBean.getRecordTimeType() != RecordTimeType.RECORD_TIME_15) {
                    return;
                }
                hideInputMethod();
                inSpecialEffectsMode();
                break;
            case R.id.tidal_pat_upload_video_volume_img:
                //不能修改音量进度
                if (mTidalPatRecordDraftBean.getRecordTimeType() != RecordTimeType.RECORD_TIME_15) {
                    return;
                }
                hideInputMethod();
                showVolumeLayout();
                break;
        }
    }

    /**
     * Hides the soft keyboard before a panel opens so it does not cover the panel.
     */
    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) mCompleteEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mCompleteEdit.getApplicationWindowToken(), 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallFriend(TidalPatCallEvent event) {
        if (event.getNickName().equals(BaseMainApp.getInstance().userInfo.getNickname())) {
            ToastTool.showShort(this, R.string.tidal_pat_upload_call_friend_cant_me);
            return;
        }
        if (mCompleteEdit.getMentionList(true).size() >= 5) {
            ToastTool.showShort(this, getString(R.string.tidal_pat_upload_call_friend_max_count, 5));
            return;
        }
        if (mCompleteEdit.getMentionList(true).contains(event.getNickName())) {
            ToastTool.showShort(this, R.string.tidal_pat_upload_call_friend_exist);
            return;
        }
        mCompleteEdit.insertText("@" + event.getNickName() + " ");
    }

    /**
     * Applies a topic picked in the challenge dialog to the draft and shows the filled topic chip
     * with its delete button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicCallBack(TidalPatAddChallengeEvent event) {
        mTidalPatRecordDraftBean.setTopicId(event.getChallenge().getId());
        mTidalPatRecordDraftBean.setTopicName(event.getChallenge().getName());
        TextView topicTv = (TextView) findViewById(R.id.tidal_pat_tv_topic_title);
        topicTv.setText(mTidalPatRecordDraftBean.getTopicName());
        ((ImageView) findViewById(R.id.tidal_pat_topic_img)).setImageResource(R.mipmap.tidal_play_topic_icon);
        findViewById(R.id.tidal_pat_topic_title_area).setBackgroundResource(R.drawable.bg_round_half_transparency);
        findViewById(R.id.tidal_pat_topic_delete_img).setVisibility(View.VISIBLE);
    }

    /**
     * Opens the volume panel. The background-music slider can move only when a real song (non-zero
     * id) is set; otherwise it is locked.
     */
    public void showVolumeLayout() {
        mVolumeLayout.setVisibility(View.VISIBLE);
        mParentUploadLayout.setVisibility(View.GONE);
        if (mSearchMusicResultBean != null && mSearchMusicResultBean.getMusicId() != 0) {
            if (!mBackgroundSeekBar.isCanScroll()) {
                mBackgroundSeekBar.setCanScroll(true);
            }
        } else {
            if (mBackgroundSeekBar.isCanScroll()) {
                mBackgroundSeekBar.setCanScroll(false);
            }
        }
    }

    public void hideVolumeLayout() {
        mVolumeLayout.setVisibility(View.GONE);
        mParentUploadLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the trim panel and slides it up from its own height, or from 200dp if it has not been
     * laid out and reports height 0. The video stops and the current trim loops at half volume as
     * a preview. Preparation errors are only logged.
     */
    public void showCutAudioLayout() {
        mCutAudioLayout.setVisibility(View.VISIBLE);
        mParentUploadLayout.setVisibility(View.GONE);
        mVideoPlayView.stop();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mCutAudioScaleLayout, View.TRANSLATION_Y, mCutAudioScaleLayout.getHeight() == 0 ? DensityUtils.dp2px(200) : mCutAudioScaleLayout.getHeight(), 0f);
        objectAnimator.setDuration(300);
        objectAnimator.start();
        if (mCutAudioMediaPlayer != null) {
            mCutAudioMediaPlayer.release();
            mCutAudioMediaPlayer = null;
        }
        try {
            mCutAudioMediaPlayer = new MediaPlayer();
            mCutAudioMediaPlayer.setDataSource(mBGMPath);
            mCutAudioMediaPlayer.setLooping(true);
            mCutAudioMediaPlayer.setVolume(0.5f, 0.5f);
            mCutAudioMediaPlayer.prepare();
            mCutAudioMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closing the trim panel releases the preview player and recombines, so the video picks up the
     * music segment chosen while the panel was open.
     */
    public void hideCutAudioLayout() {
        mCutAudioLayout.setVisibility(View.GONE);
        mParentUploadLayout.setVisibility(View.VISIBLE);
        if (mCutAudioMediaPlayer != null) {
            mCutAudioMediaPlayer.release();
            mCutAudioMediaPlayer = null;
        }
        combineVideo();
    }

    /**
     * An empty title skips the server check and uploads at once if no upload is running. A
     * non-empty title is first sent to the sensitive-word check. Only a non-sensitive result
     * uploads; uploadVideo returning false means another upload is running. A successful upload
     * posts TidalPatUploadEvent and returns home; a failed check only shows a toast.
     */
    public void checkKeywordAndUpload(final TidalPatRecordDraftBean tidalPatRecordDraftBean) {
        if (TextUtils.isEmpty(tidalPatRecordDraftBean.getVideoName())) {
            if (!TidalPatRecordManager.getInstance().isUploading()) {
                TidalPatRecordManager.getInstance().uploadVideo(tidalPatRecordDraftBean, isSaveToLocal);
                EventBus.getDefault().post(new TidalPatUploadEvent());
                clearCacheDataAndStartMainActivity(true);
            } else {
                ToastTool.showShort(this, R.string.tidal_pat_upload_fail_because_uploading);
            }
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", tidalPatRecordDraftBean.getVideoName());
        OkHttpManager.doGet("/app2/tools/check_is_sensitive", params, new PostUI<Boolean>() {
            @Override
            public void onSucceed(HttpResponseData<Boolean> data) {
                boolean isSensitive = data.getData();
                if (!isSensitive) {
                    if (!TidalPatRecordManager.getInstance().uploadVideo(tidalPatRecordDraftBean, isSaveToLocal)) {
                        ToastTool.showShort(TidalPatRecordUploadActivity.this, R.string.tidal_pat_upload_fail_because_uploading);
                    } else {
                        EventBus.getDefault().post(new TidalPatUploadEvent());
                        clearCacheDataAndStartMainActivity(true);
                    }
                } else {
                    ToastTool.showShort(TidalPatRecordUploadActivity.this, R.string.tidal_pat_upload_title_sensitive);
                }
            }

            @Override
            public void onFailed(int errId, String msg) {
                ToastTool.showShort(TidalPatRecordUploadActivity.this, R.string.tidal_pat_upload_fail);
            }
        });
    }

    /**
     * Request code 1 marks the gallery pick, which onActivityResult turns into a crop.
     */
    public void gallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1);
    }

    //特效module
    private TidalPatSpecialEffectsFilterAdapter mTidalPatSpecialEffectsFilterAdapter;
    private TidalPatSpecialEffectsTimeAdapter mTidalPatSpecialEffectsTimeAdapter;
    private RecyclerView mSpecialEffectsSelectorRV;
    private TextView mSEFilterTxt;
    private TextView mSETimeTxt;
    private TextView mSEPlayEndTxt;
    private TextView mSERemoveTxt;

    /**
     * Created with the activity, so posted runnables run on the main thread. It is used for the
     * short delays when re-entering or changing effect modes.
     */
    private Handler mPlayHandler = new Handler();
    /**
     * True while the effects panel is open. It gates onPlayTime handling, play-button visibility
     * and the special back handling.
     */
    private boolean isSpecialEffectsEditMode;
    /**
     * Which effects tab is active, FILTER or TIME. It defaults to FILTER and is restored from a
     * saved draft. combineVideo and the save paths read it to decide which effect to apply.
     */
    private SpecialEffectsParentType mSpecialEffectsParentType = SpecialEffectsParentType.FILTER;
    private SpecialEffectsSeekBar mSpecialEffectsSeekBar;
    /**
     * Path of the reversed clip. A non-empty value means reversal need not run again, and
     * combineVideo keeps this file when cleaning up old mixes.
     */
    private String mSpecialEffectsTimeBackVideoPath = "";
    /**
     * Set after the first successful reversal from the effects panel; together with the path it
     * stops later TimeBack taps from reversing again.
     */
    private boolean isDidTimeBack;
    private ArrayList<String> mLocalFilePaths;
    /**
     * True from pressing a hold-to-apply effect until cancelItemTouch ends it. Clicks on the
     * effects panel and automatic filter switching are ignored meanwhile.
     */
    private boolean isFilterTouch;
    /**
     * True until the first onPlayTime tick after a press, which aligns the new effect's start with
     * the real play position.
     */
    private boolean isFilterStart;
    /**
     * Press time of the hold. A hold that lasts 50 ms or less is not extended to the clip end when
     * the clip finishes during it.
     */
    private long mFilterTouchTime;

    /**
     * Shared by the filter and time adapters. Only SoulOut uses press-and-hold; selecting a time
     * effect goes through onItemStateChange.
     */
    TidalPatSpecialEffectsFilterClickListener mTidalPatSpecialEffectsFilterClickListener = new TidalPatSpecialEffectsFilterClickListener() {
        @Override
        public void onItemTouchDown(int position, SpecialEffectsType type) {
            if (type != SpecialEffectsType.SoulOut) {
                return;
            }
            isFilterTouch = true;
            isFilterStart = true;
            mFilterTouchTime = System.currentTimeMillis();
            // Starts a live effect range that the seek bar grows while held. The effect is applied
            // to the preview and playback starts so the range covers the part played during the
            // hold.
            SpecialEffectsProgressBean progressBean = new SpecialEffectsProgressBean();
            progressBean.setType(SpecialEffectsType.SoulOut);
            progressBean.setShowColor(0xffeb4293);
            mSpecialEffectsSeekBar.setOperationFilter(true, progressBean);
            mVideoPlayView.setFilter(type.getFilter());
            mVideoPlayView.play();
        }

        @Override
        public void onItemTouchUp(int position) {
            // Releasing pauses the clip and ends the range at the current seek bar position
            // through cancelItemTouch, without extending it to the end.
            if (isFilterTouch) {
                mVideoPlayView.pause();
                isFilterStart = false;
                cancelItemTouch(false);
            }
        }

        @Override
        public void onItemStateChange(final int position, boolean select, SpecialEffectsType type) {
            SpecialEffectsPlayManager.getInstance().setCurrentSpecialEffectsFilterType(type);
            // TimeBack needs a reversed clip. If none was made in this session and none is stored,
            // the segments are mixed and reversed on a worker thread first; otherwise the existing
            // one is shown. Any other time type returns the tab to the forward clip.
            if (type == SpecialEffectsType.TimeBack) {
                /*
                 * 1、判断是否存在时间倒流视频
                 * a、没有，创建，并中断播放，playView
                 * b、代表可以
                 * 2、设置视频、seekBar、进度为结束时间
                 * 3、当前播放时间显示结束时间
                 */
                if (!isDidTimeBack && TextUtils.isEmpty(mSpecialEffectsTimeBackVideoPath)) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mVideoPlayView.stop();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            MelretoVideo melretoVideo = new MelretoVideo();
                            //按照相同的逻辑进行拼接
                            ArrayList<String> assFiles = mTidalPatRecordDraftBean.getVideoLocalArrayFromList();
                            ArrayList<VideoInfo> videoInfos = new ArrayList<>();
                            for (int i = 0; i < assFiles.size(); i++) {
                                VideoInfo videoInfo = new VideoInfo();
                                videoInfo.setTimes(1);
                                videoInfo.setVideoPath(assFiles.get(i));
                                videoInfos.add(videoInfo);
                            }
                            //混音
                            float originalSoundRatio = mOriginalSeekBar.getProgress() / mOriginalSeekBar.getMax();
                            float backgroundMusicRatio = mBackgroundSeekBar.getProgress() / mBackgroundSeekBar.getMax();
                            File dirFile = new File(Constant.RECORD_VIDEO_PATH_TEMP);
                            if (!dirFile.exists()) {
                                dirFile.mkdirs();
                            }
                            melretoVideo.combine(videoInfos, mBGMPath == null ? "" : mBGMPath, originalSoundRatio, backgroundMusicRatio, Constant.RECORD_VIDEO_PATH_TEMP + File.separator + "MIX_Video_" + System.currentTimeMillis() + ".mp4", new VideoListener() {
                                @Override
                                public void onProgress(String outputPath, int progress) {

                                }

                                @Override
                                public void onComplete(String outputPath) {
                                    // The fresh forward mix is recorded before reversing, so
                                    // leaving TimeBack later can show it without remixing.
                                    mCombineVideoPath = outputPath;
                                    reverseVideo(TextUtils.isEmpty(mCombineVideoPath) ? mTidalPatRecordDraftBean.getVideoLocalUrl() : mCombineVideoPath, new HomeCallBack() {
                                        @Override
                                        public void finish(Object bean) {
                                            TidalPatRecordUploadActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // On success the reversed clip is stored, the whole
                                                    // seek bar is covered by one TimeBack range from 0
                                                    // to max, and the clip plays once without looping.
                                                    isDidTimeBack = true;
                                                    mLoadingView.setVisibility(View.GONE);
                                                    mTidalPatRecordDraftBean.setHasSpecialEffects(true);
                                                    mSpecialEffectsTimeBackVideoPath = (String) bean;
                                                    ArrayList<SpecialEffectsProgressBean> progressBeens = new ArrayList<SpecialEffectsProgressBean>();
                                                    SpecialEffectsProgressBean spb = new SpecialEffectsProgressBean();
                                                    spb.setTimeEnd((long) mSpecialEffectsSeekBar.getMax());
                                                    spb.setTimeStart(0);
                                                    spb.setType(SpecialEffectsType.TimeBack);
                                                    spb.setShowColor(0xff5543d0);
                                                    progressBeens.add(spb);
                                                    mSpecialEffectsSeekBar.setSpecialEffectsProgressBeen(progressBeens);
                                                    combineFinishPlayVideoNotLooping(mSpecialEffectsTimeBackVideoPath);
                                                }
                                            });

                                        }

                                        @Override
                                        public void error(String error) {
                                            // On failure only the overlay is cleared; the manager
                                            // keeps TimeBack as its current type.
                                            TidalPatRecordUploadActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastTool.showShort(AppUtil.getApplicationContext(), R.string.tidal_pat_upload_combine_error);
                                                    mLoadingView.setVisibility(View.GONE);
                                                }
                                            });
                                        }
                                    });
                                }

                                @Override
                                public void onError(String outputPath, String error) {
                                    TidalPatRecordUploadActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastTool.showShort(AppUtil.getApplicationContext(), R.string.tidal_pat_upload_combine_error);
                                            mLoadingView.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            });
                        }
                    }).start();
                } else {
                    inTimeBackState();
                }
            } else {
                inTimeNotState();
            }
        }
    };
    /**
     * Size of the preview container captured when effects mode opens. The exit animation reuses it
     * to grow the video back to the same width.
     */
    private int mPlayViewWidth;
    private int mPlayViewHeight;

    /**
     * Handles the effects panel controls. All taps are ignored during a hold so the live range
     * cannot be broken off by a tab switch or save.
     */
    class SpecialEffectsViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (isFilterTouch) {
                return;
            }
            switch (view.getId()) {
                case R.id.tidal_pat_upload_se_bottom_filter_txt:
                    // Tapping the active tab does nothing. Otherwise the mode changes and the tab
                    // content is swapped with animation.
                    if (mSpecialEffectsParentType == SpecialEffectsParentType.FILTER) {
                        return;
                    }
                    changeSpecialEffectsMode(SpecialEffectsParentType.FILTER);
                    selectedFilterMode();
                    break;
                case R.id.tidal_pat_upload_se_bottom_time_txt:
                    if (mSpecialEffectsParentType == SpecialEffectsParentType.TIME) {
                        return;
                    }
                    changeSpecialEffectsMode(SpecialEffectsParentType.TIME);
                    selectedTimeMode();
                    break;
                case R.id.tidal_pat_upload_se_save_txt:
                    outSpecialEffectsMode(true);
                    break;
                case R.id.tidal_pat_upload_se_cancel_txt:
                    outSpecialEffectsMode(false);
                    break;
                // Outside edit mode taps on the video do nothing; inside it they toggle play and
                // pause.
                case R.id.tidal_pat_record_video_upload_pv:
                    if (isSpecialEffectsEditMode) {
                        mVideoPlayView.changeState();
                    }
                    break;
                // Removes the most recent filter range and moves the seek bar, time label and
                // player to the end of the new last range, or to 0 if none remain. Example: a
                // remaining last range ending at 4200 puts the bar at 4200 and seeks the player to
                // 4,200,000.
                case R.id.tidal_pat_upload_se_remove_txt:
                    SpecialEffectsPlayManager.getInstance().removeLastFilter();
                    mSERemoveTxt.setVisibility(SpecialEffectsPlayManager.getInstance().getSpecialEffectsFilters().size() <= 0 ? View.GONE : View.VISIBLE);
                    long lastTime = 0;
                    if (SpecialEffectsPlayManager.getInstance().getSpecialEffectsFilters().size() > 0) {
                        lastTime = SpecialEffectsPlayManager.getInstance().getSpecialEffectsFilters().get(SpecialEffectsPlayManager.getInstance().getSpecialEffectsFilters().size() - 1).getTimeEnd();
                    }
                    mSpecialEffectsSeekBar.setProgress(lastTime);
                    mSpecialEffectsSeekBar.clearOperationFilter();
                    mVideoPlayView.seekTo(lastTime * 1000);
                    mSEPlayEndTxt.setText(StringUtil.generateTimeFromSymbol(lastTime));
                    mSpecialEffectsSeekBar.setSpecialEffectsProgressBeen(SpecialEffectsPlayManager.getInstance().getFiltrationSpecialEffectsFilters());
                    break;
            }
        }
    }

    /**
     * Switches the panel to filters: the time views, seek row, hint and list fade out over 200 ms.
     * Then the filter adapter and hint are set and everything fades back in. The tab labels
     * cross-fade in sequence so only one is white at a time.
     */
    private void selectedFilterMode() {
        final View seekLayout = findViewById(R.id.tidal_pat_upload_se_seek_layout);
        final TextView hintTxt = (TextView) findViewById(R.id.tidal_pat_upload_se_hint_txt);
        AnimatorUtils.viewAlphaAnimator(findViewById(R.id.tidal_pat_upload_se_bottom_time_view), false, 200, null).start();
        AnimatorUtils.viewAlphaAnimator(seekLayout, false, 200, null).start();
        AnimatorUtils.viewAlphaAnimator(hintTxt, false, 200, null).start();
        AnimatorUtils.viewAlphaAnimator(mSpecialEffectsSelectorRV, false, 200, new AnimatorUtils.FreeAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                mSpecialEffectsSelectorRV.setAdapter(mTidalPatSpecialEffectsFilterAdapter);
                hintTxt.setText(R.string.tidal_pat_upload_position_selected_hint);
                AnimatorUtils.viewAlphaAnimator(findViewById(R.id.tidal_pat_upload_se_bottom_filter_view), true, 200, null).start();
                AnimatorUtils.viewAlphaAnimator(seekLayout, true, 200, null).start();
                AnimatorUtils.viewAlphaAnimator(hintTxt, true, 200, null).start();
                // The remove button fades in only when filters exist. Its fade lasts 200 ms only
                // with more than 10 filters; otherwise the duration is 0.
                AnimatorUtils.viewAlphaAnimator(mSERemoveTxt, SpecialEffectsPlayManager.getInstance().getSpecialEffectsFilters().size() > 0, SpecialEffectsPlayManager.getInstance().getSpecialEffectsFilters().size() > 10 ? 200 : 0, null).start();
                AnimatorUtils.viewAlphaAnimator(mSpecialEffectsSelectorRV, true, 200, null).start();
            }
        }).start();
        AnimatorUtils.textViewColorChangeAnimator(mSETimeTxt, getResources().getColor(R.color.white), getResources().getColor(R.color.few_60_transparency_white), 200, new AnimatorUtils.FreeAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                AnimatorUtils.textViewColorChangeAnimator(mSEFilterTxt, getResources().getColor(R.color.few_60_transparency_white), getResources().getColor(R.color.white), 200, null).start();
            }
        }).start();
    }

    /**
     * Mirror of selectedFilterMode for the time tab, which also hides the remove button because
     * time effects cannot be removed one by one.
     */
    private void selectedTimeMode() {
        final View seekLayout = findViewById(R.id.tidal_pat_upload_se_seek_layout);
        final TextView hintTxt = (TextView) findViewById(R.id.tidal_pat_upload_se_hint_txt);
        AnimatorUtils.viewAlphaAnimator(findViewById(R.id.tidal_pat_upload_se_bottom_filter_view), false, 200, null).start();
        AnimatorUtils.viewAlphaAnimator(seekLayout, false, 200, null).start();
        AnimatorUtils.viewAlphaAnimator(hintTxt, false, 200, null).start();
        AnimatorUtils.viewAlphaAnimator(mSERemoveTxt, false, 200, null).start();
        AnimatorUtils.viewAlphaAnimator(mSpecialEffectsSelectorRV, false, 200, new AnimatorUtils.FreeAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                mSpecialEffectsSelectorRV.setAdapter(mTidalPatSpecialEffectsTimeAdapter);
                mSERemoveTxt.setVisibility(View.GONE);
                hintTxt.setText(R.string.tidal_pat_upload_time_back_hint);
                AnimatorUtils.viewAlphaAnimator(findViewById(R.id.tidal_pat_upload_se_bottom_time_view), true, 200, null).start();
                AnimatorUtils.viewAlphaAnimator(seekLayout, true, 200, null).start();
                AnimatorUtils.viewAlphaAnimator(hintTxt, true, 200, null).start();
                AnimatorUtils.viewAlphaAnimator(mSpecialEffectsSelectorRV, true, 200, null).start();
            }
        }).start();
        AnimatorUtils.textViewColorChangeAnimator(mSEFilterTxt, getResources().getColor(R.color.white), getResources().getColor(R.color.few_60_transparency_white), 200, new AnimatorUtils.FreeAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                AnimatorUtils.textViewColorChangeAnimator(mSETimeTxt, getResources().getColor(R.color.few_60_transparency_white), getResources().getColor(R.color.white), 200, null).start();
            }
        }).start();
    }

    /**
     * Opens the effects panel. If the draft's video already contains effects (a SpecialEffects_
     * file), a clean mix is rebuilt from the segments and becomes the draft's video. If only the
     * current mix is an effect output, it is reset to the draft's video. Then the tab is restored
     * and the main panel fades out. A 400 ms animation slides in the title and bottom bars and
     * shrinks the video.
     */
    private void inSpecialEffectsMode() {
        if (!TextUtils.isEmpty(mTidalPatRecordDraftBean.getVideoLocalUrl()) && mTidalPatRecordDraftBean.getVideoLocalUrl().contains("SpecialEffects_")) {
            combineVideoFromNotSpecialEffects(new VideoListener() {
                @Override
                public void onProgress(String outputPath, int progress) {

                }

                @Override
                public void onComplete(String outputPath) {
                    if (!TextUtils.isEmpty(mCombineVideoPath) && !mCombineVideoPath.equals(mSpecialEffectsTimeBackVideoPath)) {
                        FileUtils.deleteFile(mCombineVideoPath);
                    }
                    mCombineVideoPath = outputPath;
                    mTidalPatRecordDraftBean.setVideoLocalUrl(mCombineVideoPath);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingView.setVisibility(View.GONE);
                            isCombining = false;
                            changeSpecialEffectsMode(mSpecialEffectsParentType);
                        }
                    });
                }

                @Override
                public void onError(String outputPath, final String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingView.setVisibility(View.GONE);
                            isCombining = false;
                            ToastTool.showShort(TidalPatRecordUploadActivity.this, getString(R.string.personal_show_record_video_combine_fail) + error);
                            mVideoPlayView.setLooping(true);
                            mVideoPlayView.setVideoPath(TextUtils.isEmpty(mCombineVideoPath) ? mTidalPatRecordDraftBean.getVideoLocalUrl() : mCombineVideoPath);
                        }
                    });
                }
            });
        } else if (!TextUtils.isEmpty(mTidalPatRecordDraftBean.getVideoLocalUrl()) && !TextUtils.isEmpty(mCombineVideoPath) && mCombineVideoPath.contains("SpecialEffects_")) {
            mCombineVideoPath = mTidalPatRecordDraftBean.getVideoLocalUrl();
            changeSpecialEffectsMode(mSpecialEffectsParentType);
        } else {
            changeSpecialEffectsMode(mSpecialEffectsParentType);
        }
        if (mSpecialEffectsParentType == SpecialEffectsParentType.TIME) {
            selectedTimeMode();
        } else {
            selectedFilterMode();
            mSERemoveTxt.setVisibility(SpecialEffectsPlayManager.getInstance().getSpecialEffectsFilters().size() <= 0 ? View.GONE : View.VISIBLE);
        }
        isSpecialEffectsEditMode = true;
        AnimatorSet animatorSet = new AnimatorSet();
        Animator parentViewAnimator = AnimatorUtils.viewAlphaAnimator(mParentUploadLayout, false, 200, new AnimatorUtils.FreeAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                mParentUploadLayout.setVisibility(View.GONE);
                // After the fade the seek bar is placed at its end for reverse playback, since
                // reversed progress is shown as max minus play time, and at 0 otherwise.
                mSpecialEffectsSeekBar.setProgress(mSpecialEffectsParentType == SpecialEffectsParentType.TIME && SpecialEffectsPlayManager.getInstance().getCurrentSpecialEffectsFilterType() == SpecialEffectsType.TimeBack ? mSpecialEffectsSeekBar.getMax() : 0);
            }
        });

        final View titleLayout = findViewById(R.id.tidal_pat_upload_se_title_layout);
        final View bottomLayout = findViewById(R.id.tidal_pat_upload_se_bottom_layout);

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
        valueAnimator.setDuration(400);
        final LinearLayout.LayoutParams layoutLp = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        final LinearLayout.LayoutParams bottomLp = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
        final LinearLayout.LayoutParams videoPlayLp = (LinearLayout.LayoutParams) mVideoPlayLayout.getLayoutParams();
        mPlayViewWidth = mVideoPlayLayout.getWidth();
        mPlayViewHeight = mVideoPlayLayout.getHeight();
        // Height the video shrinks to: full height minus the 57dp title and 200dp bottom bar.
        // Example: a 1920 px container at 3 px per dp gives 1920 - 171 - 600 = 1149.
        final int stopHeight = mPlayViewHeight - DensityUtils.dp2px(57) - DensityUtils.dp2px(200);
        final float ratio = (float) mPlayViewWidth / (float) mPlayViewHeight;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animated value runs from 1 to 0. Title and bottom margins go from fully
                // hidden (-57dp, -200dp) to 0, and the video bottom margin grows to 18dp. Width
                // keeps the aspect ratio, e.g. 1149 × (1080/1920) ≈ 646 px at the end.
                layoutLp.topMargin = (int) (-DensityUtils.dp2px(57) * (float) valueAnimator.getAnimatedValue());
                titleLayout.setLayoutParams(layoutLp);
                bottomLp.bottomMargin = (int) (-DensityUtils.dp2px(200) * (float) valueAnimator.getAnimatedValue());
                bottomLayout.setLayoutParams(bottomLp);
                videoPlayLp.width = (int) ((stopHeight + (mPlayViewHeight - stopHeight) * (float) valueAnimator.getAnimatedValue()) * ratio);
                videoPlayLp.bottomMargin = (int) (DensityUtils.dp2px(18) * (1f - (float) valueAnimator.getAnimatedValue()));
                mVideoPlayLayout.setLayoutParams(videoPlayLp);
            }
        });
        // The main panel fades out first, then the layout animation runs.
        animatorSet.playSequentially(parentViewAnimator, valueAnimator);
        animatorSet.start();
    }

    /**
     * Looping is restored for the normal preview. Save keeps the effects, while cancel asks before
     * clearing them and recombining a plain mix.
     */
    private void outSpecialEffectsMode(boolean isSave) {
        mVideoPlayView.setLooping(true);
        if (isSave) {
            saveSpecialEffectsAndOut();
        } else {
            CommonSureDialog.show(this, AppUtil.getString(R.string.tidal_pat_upload_clear_se_hint), new CommonSureDialog.OnSureClickListener() {
                @Override
                public void onSureClick() {
                    clearSpecialEffectsAndOut(true, true);
                }
            });
        }
    }

    /**
     * With a ready reversed clip in TimeBack mode it is played directly, because it already is the
     * result. Otherwise combineVideo rebuilds the mix and applies the filters. The exit animation
     * runs in both cases.
     */
    private void saveSpecialEffectsAndOut() {
        mVideoPlayView.stop();
        if (mSpecialEffectsParentType == SpecialEffectsParentType.TIME && SpecialEffectsPlayManager.getInstance().getCurrentSpecialEffectsFilterType() == SpecialEffectsType.TimeBack
                && !TextUtils.isEmpty(mSpecialEffectsTimeBackVideoPath)) {
            mVideoPlayView.setVideoPath(TextUtils.isEmpty(mSpecialEffectsTimeBackVideoPath) ? mTidalPatRecordDraftBean.getVideoLocalUrl() : mSpecialEffectsTimeBackVideoPath);
        } else {
            combineVideo();
        }
        outSpecialEffectsAnimator();
    }

    /**
     * Resets all effect state: draft flag, time adapter, manager type and filter list, and seek
     * bar ranges. It returns early when the effects views were never built, as after an early
     * finish in onCreate.
     */
    private void clearSpecialEffectsAndOut(boolean isAnimator, boolean isCombine) {
        if (mTidalPatSpecialEffectsTimeAdapter == null) {
            return;
        }
        mTidalPatRecordDraftBean.setHasSpecialEffects(false);
        mTidalPatSpecialEffectsTimeAdapter.setCurrentType(SpecialEffectsType.Default);
        SpecialEffectsPlayManager.getInstance().setCurrentSpecialEffectsFilterType(SpecialEffectsType.Default);
        mSpecialEffectsSeekBar.clearData();
        SpecialEffectsPlayManager.getInstance().clearFilters();
        if (isAnimator) {
            outSpecialEffectsAnimator();
        }
        if (isCombine) {
            combineVideo();
        }
    }

    /**
     * Reverse of the entry animation. The value runs from 0 to 1 so the bars slide out and the
     * video grows back to the width captured on entry, then the main panel fades in.
     */
    private void outSpecialEffectsAnimator() {
        mVideoPlayBtn.setVisibility(View.GONE);
        isSpecialEffectsEditMode = false;
        AnimatorSet animatorSet = new AnimatorSet();
        Animator parentViewAnimator = AnimatorUtils.viewAlphaAnimator(mParentUploadLayout, true, 200, null);

        final View titleLayout = findViewById(R.id.tidal_pat_upload_se_title_layout);
        final View bottomLayout = findViewById(R.id.tidal_pat_upload_se_bottom_layout);

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(400);
        final LinearLayout.LayoutParams layoutLp = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        final LinearLayout.LayoutParams bottomLp = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
        final LinearLayout.LayoutParams videoPlayLp = (LinearLayout.LayoutParams) mVideoPlayLayout.getLayoutParams();
        final int stopHeight = mPlayViewHeight - DensityUtils.dp2px(57) - DensityUtils.dp2px(200);
        final float ratio = (float) mPlayViewWidth / (float) mPlayViewHeight;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                layoutLp.topMargin = (int) (-DensityUtils.dp2px(57) * (float) valueAnimator.getAnimatedValue());
                titleLayout.setLayoutParams(layoutLp);
                bottomLp.bottomMargin = (int) (-DensityUtils.dp2px(200) * (float) valueAnimator.getAnimatedValue());
                bottomLayout.setLayoutParams(bottomLp);

                videoPlayLp.width = (int) ((stopHeight + (mPlayViewHeight - stopHeight) * (float) valueAnimator.getAnimatedValue()) * ratio);
                videoPlayLp.bottomMargin = (int) (DensityUtils.dp2px(18) * (1f - (float) valueAnimator.getAnimatedValue()));
                mVideoPlayLayout.setLayoutParams(videoPlayLp);
            }
        });
        animatorSet.playSequentially(valueAnimator, parentViewAnimator);
        animatorSet.start();
    }

    /**
     * Applies a tab. Filter mode shows the stored ranges and loads the forward clip paused; time
     * mode shows either the reversed or the forward state. Playback stops looping so onFinish can
     * react at the clip end, and the time label resets to 0 after 100 ms.
     */
    public void changeSpecialEffectsMode(SpecialEffectsParentType specialEffectsType) {
        mSpecialEffectsParentType = specialEffectsType;
        mSpecialEffectsSeekBar.setProgress(mSpecialEffectsParentType == SpecialEffectsParentType.TIME && SpecialEffectsPlayManager.getInstance().getCurrentSpecialEffectsFilterType() == SpecialEffectsType.TimeBack ? mSpecialEffectsSeekBar.getMax() : 0);
        switch (mSpecialEffectsParentType) {
            case FILTER:
                mSpecialEffectsSeekBar.setSpecialEffectsProgressBeen(SpecialEffectsPlayManager.getInstance().getSpecialEffectsFilters());
                mVideoPlayView.stop();
                mVideoPlayView.setVideoPathNotPlay(TextUtils.isEmpty(mCombineVideoPath) ? mTidalPatRecordDraftBean.getVideoLocalUrl() : mCombineVideoPath);
                break;
            case TIME:
                if (SpecialEffectsPlayManager.getInstance().getCurrentSpecialEffectsFilterType() == SpecialEffectsType.TimeBack) {
                    inTimeBackState();
                } else {
                    inTimeNotState();
                }
                break;
        }
        mVideoPlayView.setLooping(false);
        mPlayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSEPlayEndTxt.setText(StringUtil.generateTimeFromSymbol(0));
            }
        }, 100);
    }

    /**
     * Ends a hold once and returns the preview to the default filter. The live range is taken from
     * the seek bar and stored in the manager, then the bar redraws from the manager's filtered
     * list and the remove button shows. If the clip ended the hold and it lasted over 50 ms, the
     * range is stretched to the bar's max, e.g. a range reaching 14800 of 15000 becomes 15000.
     */
    private void cancelItemTouch(boolean isReslutEnd) {
        if (!isFilterTouch) {
            return;
        }
        isFilterTouch = false;
        mVideoPlayView.setFilter(SpecialEffectsType.Default.getFilter());
        SpecialEffectsProgressBean filter = mSpecialEffectsSeekBar.setOperationFilter(false, null);
        if (isReslutEnd && System.currentTimeMillis() - mFilterTouchTime > 50) {
            filter.setTimeEnd((long) mSpecialEffectsSeekBar.getMax());
        }
        SpecialEffectsPlayManager.getInstance().addSpecialEffectsFilter(filter);
        mSpecialEffectsSeekBar.setSpecialEffectsProgressBeen(SpecialEffectsPlayManager.getInstance().getFiltrationSpecialEffectsFilters());
        mSERemoveTxt.setAlpha(1);
        mSERemoveTxt.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the reversed clip, falling back to the forward mix or the draft video if it does not
     * exist. The bar is covered by one TimeBack range and its progress is set to max, because
     * progress in this mode is counted backward from the end.
     */
    public void inTimeBackState() {
        mVideoPlayView.stop();
        mVideoPlayView.setVideoPathNotPlay(!TextUtils.isEmpty(mSpecialEffectsTimeBackVideoPath) ? mSpecialEffectsTimeBackVideoPath :
                (!TextUtils.isEmpty(mCombineVideoPath) ? mCombineVideoPath : mTidalPatRecordDraftBean.getVideoLocalUrl()));
        mTidalPatSpecialEffectsTimeAdapter.setCurrentType(SpecialEffectsType.TimeBack);
        ArrayList<SpecialEffectsProgressBean> progressBeens = new ArrayList<SpecialEffectsProgressBean>();
        SpecialEffectsProgressBean spb = new SpecialEffectsProgressBean();
        spb.setTimeEnd((long) mSpecialEffectsSeekBar.getMax());
        spb.setTimeStart(0);
        spb.setType(SpecialEffectsType.TimeBack);
        spb.setShowColor(0xff5543d0);
        progressBeens.add(spb);
        mSpecialEffectsSeekBar.setSpecialEffectsProgressBeen(progressBeens);
        mSpecialEffectsSeekBar.setProgress(mSpecialEffectsSeekBar.getMax());
        mSEPlayEndTxt.setText(StringUtil.generateTimeFromSymbol(0));
    }

    /**
     * Leaves reverse mode: the time adapter shows Default, the bar has no ranges and starts at 0,
     * and the forward mix (or the draft video) is loaded paused.
     */
    public void inTimeNotState() {
        mTidalPatSpecialEffectsTimeAdapter.setCurrentType(SpecialEffectsType.Default);
        ArrayList<SpecialEffectsProgressBean> progressBeens = new ArrayList<SpecialEffectsProgressBean>();
        mSpecialEffectsSeekBar.setSpecialEffectsProgressBeen(progressBeens);

        mVideoPlayView.stop();
        mVideoPlayView.setVideoPathNotPlay(TextUtils.isEmpty(mCombineVideoPath) ? mTidalPatRecordDraftBean.getVideoLocalUrl() : mCombineVideoPath);
        mSpecialEffectsSeekBar.setProgress(0);
        mSEPlayEndTxt.setText(StringUtil.generateTimeFromSymbol(0));
    }

    private void initSpecialEffectsView() {
        // Loads the saved effect list and type into the shared manager so preview and save read
        // the same state.
        SpecialEffectsPlayManager.getInstance().setSpecialEffectsFilters(mTidalPatRecordDraftBean.getSpecialEffectsFiltersFromList());
        SpecialEffectsPlayManager.getInstance().setCurrentSpecialEffectsFilterType(mTidalPatRecordDraftBean.getSpecialEffectsType());
        if (mTidalPatRecordDraftBean.getSpecialEffectsParentType() != null) {
            mSpecialEffectsParentType = mTidalPatRecordDraftBean.getSpecialEffectsParentType();
        }
        // A draft saved in TimeBack mode stores the reversed clip as its video, so that file is
        // also the reversed path and need not be reversed again.
        if (mSpecialEffectsParentType == SpecialEffectsParentType.TIME && SpecialEffectsPlayManager.getInstance().getCurrentSpecialEffectsFilterType() == SpecialEffectsType.TimeBack) {
            mSpecialEffectsTimeBackVideoPath = mTidalPatRecordDraftBean.getVideoLocalUrl();
        }

        mSpecialEffectsSelectorRV = (RecyclerView) findViewById(R.id.tidal_pat_upload_se_recycler_view);

        mSpecialEffectsSelectorRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        mTidalPatSpecialEffectsFilterAdapter = new TidalPatSpecialEffectsFilterAdapter();
        mTidalPatSpecialEffectsTimeAdapter = new TidalPatSpecialEffectsTimeAdapter();
        mTidalPatSpecialEffectsFilterAdapter.setTidalPatSpecialEffectsFilterClickListener(mTidalPatSpecialEffectsFilterClickListener);
        mTidalPatSpecialEffectsTimeAdapter.setTidalPatSpecialEffectsFilterClickListener(mTidalPatSpecialEffectsFilterClickListener);

        mSpecialEffectsSeekBar = (SpecialEffectsSeekBar) findViewById(R.id.tidal_pat_upload_se_seek_bar);
        mVideoPlayLayout = findViewById(R.id.tidal_pat_record_video_upload_pv_layout);
        mVideoPlayBtn = findViewById(R.id.tidal_pat_record_video_upload_pv_btn);
        mSEFilterTxt = (TextView) findViewById(R.id.tidal_pat_upload_se_bottom_filter_txt);
        mSETimeTxt = (TextView) findViewById(R.id.tidal_pat_upload_se_bottom_time_txt);
        SpecialEffectsViewClickListener specialEffectsViewClickListener = new SpecialEffectsViewClickListener();
        mSEFilterTxt.setOnClickListener(specialEffectsViewClickListener);
        mSETimeTxt.setOnClickListener(specialEffectsViewClickListener);
        findViewById(R.id.tidal_pat_upload_se_save_txt).setOnClickListener(specialEffectsViewClickListener);
        findViewById(R.id.tidal_pat_upload_se_cancel_txt).setOnClickListener(specialEffectsViewClickListener);
        mSEPlayEndTxt = (TextView) findViewById(R.id.tidal_pat_upload_se_time_current_txt);
        mSERemoveTxt = (TextView) findViewById(R.id.tidal_pat_upload_se_remove_txt);
        mSERemoveTxt.setOnClickListener(specialEffectsViewClickListener);
        mVideoPlayView.setOnClickListener(specialEffectsViewClickListener);
        // In TimeBack mode the bar runs backward: the position is max minus progress. Example: max
        // 15000 and progress 4000 show 11000 and seek to 11,000,000. Other modes use progress
        // directly.
        mSpecialEffectsSeekBar.setOnAdjustSeekBarScrollListener(new SpecialEffectsSeekBar.OnAdjustSeekBarScrollListener() {
            @Override
            public void onProgress(int progress) {
                if (mSpecialEffectsParentType == SpecialEffectsParentType.TIME && SpecialEffectsPlayManager.getInstance().getCurrentSpecialEffectsFilterType() == SpecialEffectsType.TimeBack) {
                    mSEPlayEndTxt.setText(StringUtil.generateTimeFromSymbol((long) (mSpecialEffectsSeekBar.getMax() - progress)));
                    mVideoPlayView.seekTo((long) ((mSpecialEffectsSeekBar.getMax() - progress) * 1000));
                } else {
                    mSEPlayEndTxt.setText(StringUtil.generateTimeFromSymbol((long) (progress)));
                    mVideoPlayView.seekTo(progress * 1000);
                }
            }

            @Override
            public void onEventUp(int progress) {
                if (mSpecialEffectsParentType == SpecialEffectsParentType.TIME && SpecialEffectsPlayManager.getInstance().getCurrentSpecialEffectsFilterType() == SpecialEffectsType.TimeBack) {
                    mSEPlayEndTxt.setText(StringUtil.generateTimeFromSymbol((long) (mSpecialEffectsSeekBar.getMax() - progress)));
                    // On release a target at or past the player's duration rewinds both the player
                    // and the bar to 0 instead of seeking beyond the clip.
                    long totalTime = (long) ((mSpecialEffectsSeekBar.getMax() - progress) * 1000);
                    if (totalTime >= mVideoPlayView.getDuration()) {
                        mVideoPlayView.seekTo(0);
                        mSpecialEffectsSeekBar.setProgress(0);
                    } else {
                        mVideoPlayView.seekTo(totalTime);
                    }
                } else {
                    mSEPlayEndTxt.setText(StringUtil.generateTimeFromSymbol((long) (progress)));
                    long totalTime = progress * 1000;
                    if (totalTime >= mVideoPlayView.getDuration()) {
                        mVideoPlayView.seekTo(0);
                        mSpecialEffectsSeekBar.setProgress(0);
                    } else {
                        mVideoPlayView.seekTo(totalTime);
                    }
                }
            }

            // Playback pauses while the user drags the bar.
            @Override
            public void onEventDown() {
                mVideoPlayView.pause();
            }
        });
        mVideoPlayView.setSpecialEffectsPlayViewListener(new SpecialEffectsPlayView.SpecialEffectsPlayViewListener() {

            @Override
            public void onPrepare(long time) {
                // The bar length is set only while max is still 0, so the first clip prepared
                // decides the scale; later mixes and the reversed clip reuse it.
                if (mSpecialEffectsSeekBar.getMax() == 0) {
                    mSpecialEffectsSeekBar.setMax(time);
                    ((TextView) findViewById(R.id.tidal_pat_upload_se_time_end_txt)).setText(StringUtil.generateTimeFromSymbol(time));
                }
            }

            @Override
            public void onPlayTime(long time) {
                // Play time is ignored outside the effects panel.
                if (!isSpecialEffectsEditMode) {
                    return;
                }
                if (mSpecialEffectsParentType == SpecialEffectsParentType.TIME && SpecialEffectsPlayManager.getInstance().getCurrentSpecialEffectsFilterType() == SpecialEffectsType.TimeBack) {
                    mSEPlayEndTxt.setText(StringUtil.generateTimeFromSymbol(time));
                    mSpecialEffectsSeekBar.setProgress(mSpecialEffectsSeekBar.getMax() - time);
                } else {
                    mSEPlayEndTxt.setText(StringUtil.generateTimeFromSymbol(time));
                    mSpecialEffectsSeekBar.setProgress(time);
                }
                // In filter mode, when no hold is active, the preview filter follows whichever
                // stored range covers the current time. A null result leaves the current filter in
                // place.
                if (mSpecialEffectsParentType == SpecialEffectsParentType.FILTER && !isFilterTouch) {
                    SpecialEffectsType specialEffectsType1 = SpecialEffectsPlayManager.getInstance().getTypeFromTime(time);
                    if (specialEffectsType1 != null) {
                        mVideoPlayView.setFilter(specialEffectsType1.getFilter());
                    }
                }
                if (isFilterTouch && isFilterStart) {
                    isFilterStart = false;
                    SpecialEffectsProgressBean tagetFilter = mSpecialEffectsSeekBar.getOperationFilter();
                    if (tagetFilter != null) {
                        // On the first tick of a hold the range start is aligned. If it is more
                        // than 200 from the play time it moves to the play time, e.g. 3000 versus
                        // 3350 becomes 3350. Otherwise a start below 200 snaps to 0, e.g. 120
                        // becomes 0.
                        if (Math.abs(tagetFilter.getTimeStart() - time) > 200) {
                            tagetFilter.setTimeStart(time);
                        } else if (tagetFilter.getTimeStart() < 200) {
                            tagetFilter.setTimeStart(0);
                        }
                    }
                }
            }

            @Override
            public void onPause() {
                // The play button shows on pause only inside the effects panel.
                if (isSpecialEffectsEditMode) {
                    mVideoPlayBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPlay() {
                mVideoPlayBtn.setVisibility(View.GONE);
            }

            @Override
            public void onStop() {
                if (isSpecialEffectsEditMode) {
                    mVideoPlayBtn.setVisibility(View.VISIBLE);
                }
            }

            // At the clip end in edit mode, any running hold is closed with its range stretched to
            // the end. The tab is then reapplied, which reloads the clip paused at its start.
            @Override
            public void onFinish() {
                if (isSpecialEffectsEditMode) {
                    mVideoPlayBtn.setVisibility(View.VISIBLE);
                    cancelItemTouch(true);
                    changeSpecialEffectsMode(mSpecialEffectsParentType);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImageTools is created on first use and reused for later crops.
        if (imageTools == null) {
            imageTools = new ImageTools(this);
        }
        if (TextUtils.isEmpty(mTidalPatRecordDraftBean.getVideoCover())) {
            FileUtils.deleteFile(mTidalPatRecordDraftBean.getVideoCover());
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // The picked image is cropped into a new timestamped file in the crop cache, with 360
            // and 640 passed as the size arguments. mCropFile remembers where the crop will land.
            case 1:
                if (data == null) {
                    return;
                }
                File dirFile = new File(Constant.RECORD_CROP_PHOTO_CACHE_PATH);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                // The timestamp keeps each crop output separate, so an earlier cover file is not
                // overwritten.
                mCropFile = new File(Constant.RECORD_CROP_PHOTO_CACHE_PATH + File.separator + "crop_" + System.currentTimeMillis() + "_tidal_pat.jpg");
                Uri uritempFile = Uri.fromFile(mCropFile);
                imageTools.startCrop(data.getData(), uritempFile, 360, 640);
                break;
            case 4:
                if (resultCode == 0) {
                    return;
                }
                // Guards against a crop result arriving when this instance never prepared a crop
                // file; a toast is shown and the cover is left unchanged.
                if (mCropFile == null) {
                    ToastTool.showShort(this, R.string.home_data_error);
                    return;
                }
                // The cropped file becomes the draft's cover and is shown as a circle in the
                // picker button.
                mTidalPatRecordDraftBean.setVideoCover(mCropFile.getAbsolutePath());
                GlideImgManager.loadImage(this, mTidalPatRecordDraftBean.getVideoCover(), mVideoCoverImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
                break;
        }
    }
}
