/*
 * onCreate reads the extras, builds a new draft or resumes one, sums the lengths of existing
 * segments, prepares the music and probes the microphone; surfaceCreated then opens the camera.
 * Presses alternate startSegment and stopSegment while mProgressTask ticks on the main thread, and
 * next joins the segments on a worker thread before openUpload hands them over. The shared state
 * is mSegments (all segments of the draft), mNewSegments (only this session's) and mRecordedTime
 * (their finished length), which together decide the bar, the music seek point, the limit and what
 * back deletes. The camera is unlocked for MediaRecorder before each segment and locked again
 * after the recorder is released.
 */
package com.melreto.social.main.tidalpat.record;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.Constant;
import com.melreto.social.main.battle.beans.BattleListInfo;
import com.melreto.social.main.tidalpat.bean.SearchMusicResultBean;
import com.melreto.social.main.tidalpat.record.bean.TidalPatRecordDraftBean;
import com.melreto.social.main.tidalpat.record.helper.RecordTimeType;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.FileUtils;
import com.melreto.social.utils.HomeCacheUtil;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.video.MelretoVideo;
import com.melreto.social.video.VideoInfo;
import com.melreto.social.video.VideoListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 潮拍录制: records a tidal pat of up to 15 seconds in segments (press to record, press again to
 * pause) with the camera, playing the chosen music along. The segments are kept in the draft,
 * which is cached while recording so an unfinished recording can be continued. "Next" joins the
 * segments and opens the upload screen.
 * Extras: "mSearchMusicResultBean" the music, "mBattleListInfo" the battle entered,
 * "mTidalPatRecordDraftBean" a draft to go on with, "isContinue" when it is the cached unfinished
 * recording.
 */
public class TidalPatRecordVideoActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {

    /**
     * Limit in ms, from RECORD_TIME_15's seconds times 1000. It is also the progress bar's
     * maximum, so one bar unit is one millisecond.
     */
    private static final long MAX_RECORD_TIME = RecordTimeType.RECORD_TIME_15.getSeconds() * 1000L;
    /**
     * Refresh period in ms. It also bounds how far past the limit a segment can run before the
     * tick stops it.
     */
    private static final long PROGRESS_INTERVAL = 50;

    private SurfaceHolder mSurfaceHolder;
    private ProgressBar mProgressBar;
    private ImageView mRecordBtn;
    private View mLoadingView;

    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    private MediaPlayer mMusicPlayer;

    private SearchMusicResultBean mSearchMusicResultBean;
    private TidalPatRecordDraftBean mTidalPatRecordDraftBean;
    // Discarding removes every segment, not only the ones recorded here
    private boolean isDiscardAll;
    /**
     * Every segment of the draft, in recording order. It starts from the draft's list and is
     * written back to the draft after each saved segment.
     */
    private ArrayList<String> mSegments;
    /**
     * Only the segments recorded since this screen opened; back without discard-all deletes just
     * these.
     */
    private final ArrayList<String> mNewSegments = new ArrayList<>();
    // Length of the finished segments, in ms
    private long mRecordedTime;
    /**
     * Taken from elapsedRealtime, so changes to the wall clock do not distort segment lengths.
     */
    private long mSegmentStartTime;
    /**
     * Named by wall-clock ms, so each press writes a new file.
     */
    private String mSegmentPath;
    /**
     * True only between a successful startSegment and the next stopSegment; every stop path checks
     * it, so a segment is stopped once.
     */
    private boolean isRecording;

    private final Handler mHandler = new Handler();
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            // Total = finished length + live length of the current segment. Example: 9000 ms saved
            // and 4200 ms into this segment gives 13200.
            long time = mRecordedTime + SystemClock.elapsedRealtime() - mSegmentStartTime;
            mProgressBar.setProgress((int) Math.min(time, MAX_RECORD_TIME));
            // At the limit the segment is stopped and the join started at once, without a press on
            // next.
            if (time >= MAX_RECORD_TIME) {
                stopSegment();
                next();
            } else {
                // Reposting keeps the tick going; removeCallbacks in stopSegment and onDestroy
                // ends it.
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display awake while recording, since nothing is touched between presses.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_tidal_pat_record_video);

        Intent intent = getIntent();
        mSearchMusicResultBean = (SearchMusicResultBean) intent.getSerializableExtra("mSearchMusicResultBean");
        BattleListInfo battleListInfo = (BattleListInfo) intent.getSerializableExtra("mBattleListInfo");
        mTidalPatRecordDraftBean = (TidalPatRecordDraftBean) intent.getSerializableExtra("mTidalPatRecordDraftBean");
        // True for a fresh recording and for the cached unfinished one. For any other draft passed
        // in, back may delete only this session's segments.
        isDiscardAll = mTidalPatRecordDraftBean == null || intent.getBooleanExtra("isContinue", false);
        // A new draft gets the app's current uid, the 15 s type, and copies of the chosen music
        // and battle when they were given.
        if (mTidalPatRecordDraftBean == null) {
            mTidalPatRecordDraftBean = new TidalPatRecordDraftBean();
            mTidalPatRecordDraftBean.setUserId(BaseMainApp.getInstance().uid);
            mTidalPatRecordDraftBean.setRecordTimeType(RecordTimeType.RECORD_TIME_15);
            if (mSearchMusicResultBean != null) {
                mTidalPatRecordDraftBean.setMusicId(mSearchMusicResultBean.getMusicId());
                mTidalPatRecordDraftBean.setMusicName(mSearchMusicResultBean.getName());
                mTidalPatRecordDraftBean.setMusicCover(mSearchMusicResultBean.getCover());
                // The music's url, remote or local, becomes the draft's music local url.
                mTidalPatRecordDraftBean.setMusicLocalUrl(mSearchMusicResultBean.getUrl());
            }
            if (battleListInfo != null) {
                mTidalPatRecordDraftBean.setBattleId(battleListInfo.getId());
                mTidalPatRecordDraftBean.setBattleName(battleListInfo.getName());
            }
        } else if (mSearchMusicResultBean == null && !TextUtils.isEmpty(mTidalPatRecordDraftBean.getMusicLocalUrl())) {
            // The draft's music plays along again
            mSearchMusicResultBean = new SearchMusicResultBean();
            mSearchMusicResultBean.setMusicId(mTidalPatRecordDraftBean.getMusicId());
            mSearchMusicResultBean.setName(mTidalPatRecordDraftBean.getMusicName());
            mSearchMusicResultBean.setCover(mTidalPatRecordDraftBean.getMusicCover());
            mSearchMusicResultBean.setUrl(mTidalPatRecordDraftBean.getMusicLocalUrl());
        }
        // The real lengths of the existing segments are summed, so the bar, the music seek point
        // and the limit carry on from where the draft stopped. A segment that cannot be read adds
        // 0.
        mSegments = mTidalPatRecordDraftBean.getVideoLocalArrayFromList();
        for (String segment : mSegments) {
            mRecordedTime += getDuration(segment);
        }

        // The camera is opened from surfaceCreated, so nothing can be recorded until this preview
        // surface exists.
        mSurfaceHolder = ((SurfaceView) findViewById(R.id.tidal_pat_record_video_preview)).getHolder();
        mSurfaceHolder.addCallback(this);
        mProgressBar = (ProgressBar) findViewById(R.id.tidal_pat_record_video_progress);
        mProgressBar.setMax((int) MAX_RECORD_TIME);
        // Capped, so a draft longer than the limit shows a full bar.
        mProgressBar.setProgress((int) Math.min(mRecordedTime, MAX_RECORD_TIME));
        mRecordBtn = (ImageView) findViewById(R.id.tidal_pat_record_video_record_btn);
        mLoadingView = findViewById(R.id.tidal_pat_record_video_loading_txt);
        mRecordBtn.setOnClickListener(this);
        findViewById(R.id.tidal_pat_record_video_next_btn).setOnClickListener(this);
        findViewById(R.id.tidal_pat_record_video_back_btn).setOnClickListener(this);

        // Prepared up front, so startSegment only has to seek and start.
        initMusicPlayer();
        // Behind the audio permission check, a background thread probes the microphone;
        // startSegment does not wait for it.
        applyPermission(Manifest.permission.RECORD_AUDIO, new PermissionTask() {
            @Override
            public void operate() {
                new Thread(new AudioRecorder()).start();
            }
        });
    }

    private void initMusicPlayer() {
        // With no music or no url, mMusicPlayer stays null, and every music step below is skipped.
        if (mSearchMusicResultBean == null || TextUtils.isEmpty(mSearchMusicResultBean.getUrl())) {
            return;
        }
        try {
            mMusicPlayer = new MediaPlayer();
            mMusicPlayer.setDataSource(mSearchMusicResultBean.getUrl());
            // A synchronous prepare on the main thread; for a remote url it waits on the network.
            mMusicPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the player is released and nulled, so recording goes on without music.
            mMusicPlayer.release();
            mMusicPlayer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // openCamera goes through the permission check on every surface creation, so the camera
        // can reopen when the screen comes back.
        applyPermission(Manifest.permission.CAMERA, new PermissionTask() {
            @Override
            public void operate() {
                openCamera();
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Any segment is ended first, because the recorder draws on this surface and the camera is
        // released next.
        if (isRecording) {
            stopSegment();
        }
        releaseCamera();
    }

    private void openCamera() {
        // Already open: the current preview is kept.
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open() can return null when there is no back-facing camera, which leaves
            // mCamera null.
            mCamera = Camera.open();
            if (mCamera == null) {
                return;
            }
            // Portrait preview, matching the 90° orientation hint given to the recorder.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Any failure leaves mCamera null, which makes startSegment return at once.
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tidal_pat_record_video_record_btn:
                if (isRecording) {
                    stopSegment();
                } else if (mRecordedTime < MAX_RECORD_TIME) {
                    startSegment();
                }
                break;
            case R.id.tidal_pat_record_video_next_btn:
                // A running segment is stopped first, so it is saved and included in the join.
                if (isRecording) {
                    stopSegment();
                }
                next();
                break;
            case R.id.tidal_pat_record_video_back_btn:
                onBackPressed();
                break;
        }
    }

    private void startSegment() {
        if (mCamera == null) {
            return;
        }
        File dir = new File(Constant.RECORD_VIDEO_TEMP_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mSegmentPath = Constant.RECORD_VIDEO_TEMP_PATH + File.separator + "Segment_" + System.currentTimeMillis() + ".mp4";
        try {
            // The camera must be unlocked before MediaRecorder can take it; releaseRecorder locks
            // it back.
            mCamera.unlock();
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setCamera(mCamera);
            // MediaRecorder needs this order: sources, then profile, then output file and preview,
            // then prepare and start.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // The profile also sets the output format and encoders, so they are not set
            // separately.
            mMediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
            // Tags the file to play rotated by 90°, matching the portrait preview.
            mMediaRecorder.setOrientationHint(90);
            mMediaRecorder.setOutputFile(mSegmentPath);
            mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releaseRecorder();
            FileUtils.deleteFile(mSegmentPath);
            ToastTool.showShort(this, R.string.tidal_pat_record_check_audio_permission);
            return;
        }
        if (mMusicPlayer != null) {
            // The music goes on from where the recorded part ends
            mMusicPlayer.seekTo((int) mRecordedTime);
            mMusicPlayer.start();
        }
        isRecording = true;
        // Taken after the recorder and the music have started, so the setup time is not counted in
        // the segment.
        mSegmentStartTime = SystemClock.elapsedRealtime();
        mRecordBtn.setImageResource(R.mipmap.record_video_stop);
        // The first tick runs right away, then every PROGRESS_INTERVAL.
        mHandler.post(mProgressTask);
    }

    private void stopSegment() {
        // Guards the repeated calls from the tick, onPause, surfaceDestroyed, next and back.
        if (!isRecording) {
            return;
        }
        isRecording = false;
        // The flag and the tick are cleared first, so the progress task cannot reach stopSegment
        // again while this runs.
        mHandler.removeCallbacks(mProgressTask);
        mRecordBtn.setImageResource(R.mipmap.record_video_start);
        if (mMusicPlayer != null && mMusicPlayer.isPlaying()) {
            mMusicPlayer.pause();
        }
        boolean saved = true;
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // Stopped before anything was written
            saved = false;
        }
        releaseRecorder();
        // A failed stop drops the file, and the bar falls back to the saved length, removing the
        // live time it showed.
        if (!saved) {
            FileUtils.deleteFile(mSegmentPath);
            mProgressBar.setProgress((int) mRecordedTime);
            return;
        }
        // Length is measured by the clock, not read from the file. Example: 9000 ms plus a 4200 ms
        // segment gives 13200; only the bar is capped at the limit.
        mRecordedTime += SystemClock.elapsedRealtime() - mSegmentStartTime;
        mProgressBar.setProgress((int) Math.min(mRecordedTime, MAX_RECORD_TIME));
        // Added to both lists, then the whole list goes into the draft and the draft is cached.
        mSegments.add(mSegmentPath);
        mNewSegments.add(mSegmentPath);
        mTidalPatRecordDraftBean.setVideoLocalArrayFromList(mSegments);
        // Kept so an interrupted recording can be continued from the main screen
        HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.TIDAL_PAT_RECORD_CACHE, mTidalPatRecordDraftBean);
    }

    private void releaseRecorder() {
        // The recorder is released before the camera is locked, which gives the camera back to
        // this screen for the preview and the next segment.
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        if (mCamera != null) {
            try {
                // A lock failure is only logged.
                mCamera.lock();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins the segments into one video and hands the draft on to the upload screen.
     */
    private void next() {
        // Does nothing when nothing is recorded or a join is already running, which the visible
        // loading view marks; so only one join runs at a time.
        if (mSegments.isEmpty() || mLoadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        mLoadingView.setVisibility(View.VISIBLE);
        // The join runs off the main thread; its callbacks switch back with runOnUiThread before
        // touching views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<VideoInfo> videoInfos = new ArrayList<>();
                for (String segment : mSegments) {
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.setTimes(1);
                    videoInfo.setVideoPath(segment);
                    videoInfos.add(videoInfo);
                }
                File dirFile = new File(Constant.RECORD_VIDEO_PATH_TEMP);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                // The result goes to a new file named by time in the temp video folder; progress
                // reports are ignored.
                new MelretoVideo().combine(videoInfos, "", 1f, 0f, Constant.RECORD_VIDEO_PATH_TEMP + File.separator + "Record_Video_" + System.currentTimeMillis() + ".mp4", new VideoListener() {
                    @Override
                    public void onProgress(String outputPath, int progress) {
                    }

                    @Override
                    public void onComplete(final String outputPath) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                openUpload(outputPath);
                            }
                        });
                    }

                    @Override
                    public void onError(String outputPath, String error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Hiding the loading view lets next and back work again.
                                mLoadingView.setVisibility(View.GONE);
                                ToastTool.showShort(AppUtil.getApplicationContext(), R.string.tidal_pat_upload_combine_error);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    private void openUpload(String videoPath) {
        mLoadingView.setVisibility(View.GONE);
        // The joined path is stored in the draft and cached before leaving.
        mTidalPatRecordDraftBean.setVideoLocalUrl(videoPath);
        HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.TIDAL_PAT_RECORD_CACHE, mTidalPatRecordDraftBean);
        Intent intent = new Intent(this, TidalPatRecordUploadActivity.class);
        intent.putExtra("mUploadFilePath", videoPath);
        intent.putExtra("isFromEdit", true);
        intent.putExtra("mSearchMusicResultBean", mSearchMusicResultBean);
        intent.putExtra("mTidalPatRecordDraftBean", mTidalPatRecordDraftBean);
        startActivity(intent);
        // This screen is closed, so back from the upload screen does not come here.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the join runs.
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (isRecording) {
            stopSegment();
        }
        // Nothing new this session and the draft may not be discarded: the screen leaves without
        // asking and keeps the draft.
        if (mNewSegments.isEmpty() && !isDiscardAll) {
            finish();
            return;
        }
        // Nothing recorded at all: the screen leaves without asking.
        if (mSegments.isEmpty()) {
            finish();
            return;
        }
        CommonSureDialog.show(this, getString(R.string.tidal_pat_record_delete_video_out), new CommonSureDialog.OnSureClickListener() {
            @Override
            public void onSureClick() {
                // Discard-all deletes every segment, otherwise only this session's; saving null
                // then clears the cached unfinished recording.
                for (String segment : isDiscardAll ? mSegments : mNewSegments) {
                    FileUtils.deleteFile(segment);
                }
                HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.TIDAL_PAT_RECORD_CACHE, null);
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends the segment, so its file is finished, added to the draft and
        // cached.
        if (isRecording) {
            stopSegment();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick, so it cannot touch views after destroy.
        mHandler.removeCallbacks(mProgressTask);
        if (mMusicPlayer != null) {
            mMusicPlayer.release();
            mMusicPlayer = null;
        }
    }

    // Length of a recorded segment in ms, 0 when it cannot be read
    private static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata is a millisecond string. Missing metadata counts as 0, and a non-number
            // throws NumberFormatException, which the RuntimeException catch turns into 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return 0;
        } finally {
            // release() is declared to throw IOException here, so it has its own try.
            try { retriever.release(); } catch (IOException e) { e.printStackTrace(); }
        }
    }

    /**
     * Tries the microphone before recording: when it cannot be opened (no permission), a toast
     * asks for it.
     */
    static class AudioRecorder implements Runnable {

        /**
         * The probe records at 44100 Hz, mono, 16-bit PCM.
         */
        private static final int SAMPLE_RATE = 44100;

        @Override
        public void run() {
            boolean canRecord;
            AudioRecord audioRecord = null;
            try {
                int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                audioRecord.startRecording();
                // Success means the state really is recording; any other state or any runtime
                // error counts as no microphone access.
                canRecord = audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
                audioRecord.stop();
            } catch (RuntimeException e) {
                canRecord = false;
            } finally {
                if (audioRecord != null) {
                    // Released in every case, so the microphone is free before a segment needs it.
                    audioRecord.release();
                }
            }
            if (!canRecord) {
                // This runs on a background thread, so the toast task is posted to a handler on
                // the main looper.
                new Handler(Looper.getMainLooper()).post(new AudioPermissionToastTask(this));
            }
        }
    }
}
