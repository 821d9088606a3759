/*
 * Runs a screen that records a short video in press-and-hold segments through a CameraView, while
 * a chosen background track plays at the speed of the selected speed level. On start it reads the
 * track path from PersonalShowAPIManager, shows a loading overlay and renders five speed-shifted
 * WAV copies of the track on a worker thread. Once all five renders report back, it builds a
 * MediaPlayer for the current level. Each hold appends a VideoInfo and each release adds a break
 * mark to the progress bar, with the total capped at 15000 ms. Save passes the segments and the
 * track to MelretoVideo.combine and opens the upload screen with the resulting MP4. On destroy it
 * deletes segment files and the speed-audio cache on a background thread and clears the shared
 * track path.
 */
package com.melreto.social.main.personalshow;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseAppCompatActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.Constant;
import com.melreto.social.bean.LocalVideoInfo;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.personalshow.manager.PersonalShowAPIManager;
import com.melreto.social.main.personalshow.mvp.musicselector.PersonalShowMusicSelectorActivity;
import com.melreto.social.main.personalshow.utils.MusicAssistUtil;
import com.melreto.social.main.personalshow.weight.BreakProgressView;
import com.melreto.social.main.personalshow.weight.CameraView;
import com.melreto.social.main.personalshow.weight.NewSpeedLevelControllerView;
import com.melreto.social.main.user.UserHomePageActivity;
import com.melreto.social.upload.UploadCallBack;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.FileUtils;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.video.MelretoVideo;
import com.melreto.social.video.VideoInfo;
import com.melreto.social.video.VideoListener;
import com.melreto.social.video.VideoTimeType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the SurfaceHolder callback, so the camera is opened in surfaceChanged and freed in
 * surfaceDestroyed. It also acts as the record progress listener, so CameraView progress arrives
 * in recordProgress and open failures in cameraOpenFail.
 */
public class PersonalShowRecordVideoActivity extends BaseActivity implements SurfaceHolder.Callback,
        View.OnClickListener, CameraView.DHCameraRecordProgressListener {
    private final int SOUND_ID = 1;
    /**
     * Seconds of audio that match a full progress bar (max 15 * 1000 ms);
     * resetSpeedAudioMediaPlayer uses it to turn the recorded fraction into a seek position.
     */
    private final float AUDIO_PLAY_DURATION = 15.0f;
    /**
     * Base name of the five cached speed WAVs, which get the suffixes _1 to _5 in
     * createSpeedAudioPaths.
     */
    private final String SPEED_AUDIO_FILE_NAME = "SpeedAudioFile";
    /**
     * Set to true once combining completes and the upload screen is being opened.
     */
    private boolean isCombineFinish;
    /**
     * When false, onDestroy restores the music state that onCreate paused and saved.
     */
    private boolean isJump;

    private View mBackView;
    private ImageView mMusicSelectedImg;
    private ImageView mCameraFlipImg;
    private ImageView mCameraFlashImg;
    private NewSpeedLevelControllerView mSpeedLevelControllerView;
    private BreakProgressView mBreakProgressView;
    private View mDeleteImg;
    private View mSaveImg;
    private ImageView mRecordImg;
    private TextView mMusicTxt;
    private View mCombineLayout;
    /**
     * One VideoInfo per segment, in recording order; the last entry is the segment being recorded
     * or the most recent one, and both delete and rollback remove from the end.
     */
    private ArrayList<VideoInfo> mRecordVideoInfos;
    /**
     * An empty path means no track is chosen: speed rendering and player setup return early, and
     * Save sends the user to the music selector instead.
     */
    private String mBGMPath = "";
    /**
     * Maps each VideoTimeType level to its cached speed WAV path; it must be filled by
     * createSpeedAudioPaths before a player can be built.
     */
    private HashMap<VideoTimeType, String> mBGMSpeedPaths;
    private EditText mCompleteEdit;
    private ProgressBar mUploadProgressBar;
    private TextView mProgressTxt;
    private TextView mCancelOrSureTxt;
    private AlertDialog mUploadDialog;
    /**
     * Polled by the upload manager through stopTask; the dialog's cancel button sets it to true.
     */
    private boolean isStopUpload;
    private MediaPlayer mMediaPlayer;
    private String mUploadFilePath;
    private String mShowMusicNameStr = "";
    /**
     * True while combining runs; onBackPressed refuses to leave during that time.
     */
    private boolean isCombining = false;
    /**
     * Counts finished speed renders, failures included; reaching five ends the loading state.
     */
    private int mSpeedAudioCreateCount = 0;
    /**
     * 录像缓冲进度条的更新
     */
    public Handler mRecordTimeHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            mBreakProgressView.setProgress(msg.arg1);
        }

        ;
    };
    /**
     * 录音时间溢出的处理
     */
    public Handler mRecordOverHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
            }
            mRecordImg.setImageResource(R.mipmap.record_video_start);
            mCameraView.stopRecord();
            mBreakProgressView.addBreakProgress(mBreakProgressView.getCurrentProgress());
            ToastTool.showShort(PersonalShowRecordVideoActivity.this, R.string.personal_show_record_voice_out_timer);
        }
    };
    private CameraView mCameraView;
    private View mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Background music elsewhere is paused and its state saved before recording, so it does
        // not mix into the session; onDestroy restores it unless isJump is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_show_record_video);
        MusicAssistUtil.pauseAndSaveState();
        mRecordVideoInfos = new ArrayList<>();
        // Reads the track path once here; onStart reads it again, so a track picked in the
        // selector is noticed on return.
        mBGMPath = PersonalShowAPIManager.getInstance().getVideoBGMPath();
        mBGMSpeedPaths = new HashMap<>();
        // Asks only for CAMERA; the grant task is empty because the camera is opened from
        // surfaceChanged.
        requestPermissions();
        initView();
    }

    private void requestPermissions() {
        applyPermission(Manifest.permission.CAMERA, new BaseAppCompatActivity.PermissionTask() {
            @Override
            public void operate() {

            }
        });
    }

    private void initView() {
        mCameraView = (CameraView) findViewById(R.id.personal_show_record_video_camera_view);
        // Registers this activity for surface lifecycle events, which drive opening and releasing
        // the camera.
        mCameraView.setSurfaceCallback(this);
        mCameraView.setCameraRecordProgressListener(this);
        mLoadingView = findViewById(R.id.personal_show_record_video_loading_layout);
        mLoadingView.setOnClickListener(this);
        mRecordImg = (ImageView) findViewById(R.id.personal_show_record_video_btn);
        mMusicTxt = (TextView) findViewById(R.id.personal_show_record_video_music_txt);
        mBreakProgressView = (BreakProgressView) findViewById(R.id.personal_show_record_video_break_progress);
        mSpeedLevelControllerView = (NewSpeedLevelControllerView) findViewById(R.id.personal_show_speed_controller_view);
        mCompleteEdit = (EditText) findViewById(R.id.personal_show_record_voice_complete_edit);
        // 15000 ms matches the 15 * 1000 limit checked in recordProgress and the
        // AUDIO_PLAY_DURATION of 15 seconds.
        mBreakProgressView.setMax(15 * 1000);//最大录制毫秒数
        // Recording is press-and-hold: pressing starts a segment and releasing or cancelling stops
        // it.
        mRecordImg.setOnTouchListener(new RecordVideoTouchListener());
        mCameraFlipImg = (ImageView) findViewById(R.id.personal_show_record_video_camera_flip_img);
        mCameraFlipImg.setOnClickListener(this);
        mCameraFlashImg = (ImageView) findViewById(R.id.personal_show_record_video_camera_flash_img);
        mCameraFlashImg.setOnClickListener(this);
        mDeleteImg = findViewById(R.id.personal_show_record_video_delete_btn);
        mDeleteImg.setOnClickListener(this);
        mSaveImg = findViewById(R.id.personal_show_record_video_save_btn);
        mSaveImg.setOnClickListener(this);
        mMusicSelectedImg = (ImageView) findViewById(R.id.personal_show_record_video_music_img);
        mMusicSelectedImg.setOnClickListener(this);
        mBackView = findViewById(R.id.personal_show_record_video_back_img);
        mBackView.setOnClickListener(this);
        findViewById(R.id.personal_show_record_voice_complete_btn).setOnClickListener(this);
        mCombineLayout = findViewById(R.id.personal_show_record_video_combine_layout);
        // A new level needs the WAV rendered for that speed, so the player is rebuilt at a
        // matching position.
        mSpeedLevelControllerView.setOnSpeedLevelChangeListener(new NewSpeedLevelControllerView.OnSpeedLevelChangeListener() {
            @Override
            public void onChange(VideoTimeType level) {
                resetSpeedAudioMediaPlayer();
            }
        });
    }

    /**
     * Replaces the player with one for the current speed level's WAV and seeks it to where the
     * finished segments leave off. Example at normal speed: a last break at 6000 of 15000 gives a
     * fraction of 0.4, so 0.4 * 15 * 1000 = 6000 ms. Does nothing when no track is set, and leaves
     * mMediaPlayer null if preparing fails.
     */
    public void resetSpeedAudioMediaPlayer() {
        if (TextUtils.isEmpty(mBGMPath)) {
            return;
        }
        int playPosition = 0;
        if (mMediaPlayer != null) {
            // The live position is only a starting value; for any of the five listed levels the
            // switch below replaces it with a position computed from the last break.
            playPosition = mMediaPlayer.getCurrentPosition();
            DebugTool.warn("playPosition:" + playPosition);
            // Fraction of the 15 s bar covered by completed segments, based on the last break
            // rather than live progress.
            float percent = (mBreakProgressView.getLastBreakProgress() / (float) mBreakProgressView.getMax());
            switch (mSpeedLevelControllerView.getSpeedLevel()) {
                case SPEED_M4:
                case SPEED_M2:
                    // For slow levels the seek is the fraction times 15 s divided by the level's
                    // value; with the 0.4 example that is 6000 ms divided by that value.
                    playPosition = (int) (Math.abs((percent * AUDIO_PLAY_DURATION) / mSpeedLevelControllerView.getSpeedLevel().getValue()) * 1000f);
                    break;
                case SPEED_N1:
                    playPosition = (int) (Math.abs((percent * (AUDIO_PLAY_DURATION))) * 1000f);
                    break;
                case SPEED_P2:
                case SPEED_P4:
                    // For fast levels the same product is multiplied by the level's value, so the
                    // seek lands further into the speed-shifted file.
                    playPosition = (int) (Math.abs((percent * (AUDIO_PLAY_DURATION) * mSpeedLevelControllerView.getSpeedLevel().getValue())) * 1000f);
                    break;
            }
            // The old player is released before its replacement is created, so only one player
            // holds the audio at a time.
            mMediaPlayer.release();
        }
        DebugTool.warn("playPosition111:" + playPosition);
        mMediaPlayer = new MediaPlayer();
        try {
            // Looks up the current level's path, which works only after createSpeedAudioPaths has
            // filled the map.
            mMediaPlayer.setDataSource(mBGMSpeedPaths.get(mSpeedLevelControllerView.getSpeedLevel()));
            // prepare() is synchronous, so the seek right after it acts on a ready player.
            mMediaPlayer.prepare();
            mMediaPlayer.seekTo(playPosition);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the player is dropped, so the null checks around start and pause skip the
            // music entirely.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, including the return from the music selector, so the label and
        // speed files follow the latest chosen track.
        checkBGMPathUpdata();
    }

    /**
     * Takes the display name from the track's file name without its extension, for example
     * ".../song.mp3" becomes "song", then starts rendering the speed files. A name with no dot, or
     * one starting with a dot (position 0), updates neither the label nor the speed files.
     */
    private void checkBGMPathUpdata() {
        mBGMPath = PersonalShowAPIManager.getInstance().getVideoBGMPath();
        if (TextUtils.isEmpty(mBGMPath)) {
            if (mMusicTxt != null) {
                mMusicTxt.setText("");
            }
        } else {
            // Keeps the last path element; since split takes a regex, this depends on the
            // separator having no regex meaning.
            String[] fileNames = mBGMPath.split(File.separator);
            String fileName = fileNames[fileNames.length - 1];
            int position = fileName.lastIndexOf(".");
            if (position > 0) {
                mShowMusicNameStr = fileName.substring(0, position);
                mMusicTxt.setText(mShowMusicNameStr);
                createSpeedAudioFiles();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isJump) {
            MusicAssistUtil.resetSaveState();
        }
        // Releases the camera here as well as in surfaceDestroyed.
        mCameraView.freeCameraResource();
        // Clears the shared track path, so the next recording session starts with no track.
        PersonalShowAPIManager.getInstance().setVideoBGMPath("");
        // Deletes files off the UI thread: every listed segment path and the whole speed-audio
        // cache directory; the player is released there too.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mRecordVideoInfos.size(); i++) {
                    FileUtils.deleteFile(mRecordVideoInfos.get(i).getVideoPath());
                }
                FileUtils.deleteFile(Constant.SPEED_AUDIO_CACHE_PATH);
                if (mMediaPlayer != null) {
                    try {
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    } catch (Exception e) {
                    }
                }
            }
        }).start();
    }

    /**
     * 创建歌曲的速度文件路径
     */
    public void createSpeedAudioPaths() {
        // Clearing first stops stale entries from an earlier track from mixing with the new paths.
        mBGMSpeedPaths.clear();
        File file = new File(Constant.SPEED_AUDIO_CACHE_PATH);
        // Creates the cache directory so the renderer has somewhere to write the WAVs.
        if (!file.exists()) {
            file.mkdirs();
        }
        // Fixed file names per level mean each new track overwrites the previous track's renders.
        mBGMSpeedPaths.put(VideoTimeType.SPEED_M4, Constant.SPEED_AUDIO_CACHE_PATH + File.separator + SPEED_AUDIO_FILE_NAME + "_1.wav");
        mBGMSpeedPaths.put(VideoTimeType.SPEED_M2, Constant.SPEED_AUDIO_CACHE_PATH + File.separator + SPEED_AUDIO_FILE_NAME + "_2.wav");
        mBGMSpeedPaths.put(VideoTimeType.SPEED_N1, Constant.SPEED_AUDIO_CACHE_PATH + File.separator + SPEED_AUDIO_FILE_NAME + "_3.wav");
        mBGMSpeedPaths.put(VideoTimeType.SPEED_P2, Constant.SPEED_AUDIO_CACHE_PATH + File.separator + SPEED_AUDIO_FILE_NAME + "_4.wav");
        mBGMSpeedPaths.put(VideoTimeType.SPEED_P4, Constant.SPEED_AUDIO_CACHE_PATH + File.separator + SPEED_AUDIO_FILE_NAME + "_5.wav");
    }

    /**
     * 创建音乐的速度文件
     */
    public void createSpeedAudioFiles() {
        if (TextUtils.isEmpty(mBGMPath)) {
            return;
        }
        // Shows a spinning overlay while rendering; createSpeedAudioFinish hides it only if it is
        // still visible.
        mLoadingView.setVisibility(View.VISIBLE);
        ImageView imgProgress = (ImageView) mLoadingView.findViewById(R.id.personal_show_loading_img);
        Animation set = AnimationUtils.loadAnimation(this, R.anim.anim_center_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        set.setInterpolator(lin);
        imgProgress.startAnimation(set);
        createSpeedAudioPaths();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Locking on the class object keeps render loops from repeated onStart calls, or
                // from more than one instance, from running at the same time.
                synchronized (PersonalShowRecordVideoActivity.class) {
                    // Starts one speed render per map entry, five in all, each writing to that
                    // entry's path with the level's value as the speed factor.
                    Iterator<HashMap.Entry<VideoTimeType, String>> iterator = mBGMSpeedPaths.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<VideoTimeType, String> map = iterator.next();
                        MelretoVideo melretoVideo = new MelretoVideo();
                        DebugTool.warn("mSpeedAudioCreateCount,Start");
                        melretoVideo.speed(mBGMPath, map.getKey().getValue(), map.getValue(), new VideoListener() {
                            @Override
                            public void onProgress(String outputVideoPath, int percentage) {

                            }

                            @Override
                            public void onComplete(String outputVideoPath) {
                                // Success and error both count toward the total, so the overlay
                                // still closes when a render fails; a missing file then ends in
                                // the player's IOException branch and no music plays.
                                mSpeedAudioCreateCount++;
                                createSpeedAudioFinish();
                                DebugTool.warn("mSpeedAudioCreateCount,Finish");
                            }

                            @Override
                            public void onError(String outputVideoPath, String error) {
                                mSpeedAudioCreateCount++;
                                createSpeedAudioFinish();
                                DebugTool.warn("mSpeedAudioCreateCount,Error");
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * 一首歌的速度歌曲全部创建完成以后的回调处理
     */
    public void createSpeedAudioFinish() {
        // Five matches the five entries built in createSpeedAudioPaths; the counter resets so the
        // next track starts from zero.
        if (mSpeedAudioCreateCount >= 5) {
            mSpeedAudioCreateCount = 0;
            if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
                // The overlay and the player rebuild are posted to the UI thread because this
                // method is called from renderer callbacks.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingView.setVisibility(View.GONE);
                        resetSpeedAudioMediaPlayer();
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving during a combine is refused, since the worker still uses the segment list and
        // the output path.
        if (isCombining) {
            ToastTool.showShort(PersonalShowRecordVideoActivity.this,
                    R.string.personal_show_combining_hint);
            return;
        }

        // With recorded segments the user must confirm before leaving; the segment files are then
        // deleted in onDestroy.
        if (mRecordVideoInfos != null && mRecordVideoInfos.size() > 0) {
            CommonSureDialog.show(PersonalShowRecordVideoActivity.this, getString(R.string.personal_show_remix_exit_delete_file), new CommonSureDialog.OnSureClickListener() {
                @Override
                public void onSureClick() {
                    PersonalShowRecordVideoActivity.this.finish();
                }
            });
        } else {
            finish();
            return;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_show_record_video_back_img:
                onBackPressed();
                break;
            case R.id.personal_show_record_video_music_img: //选择背景音乐
                startActivity(new Intent(PersonalShowRecordVideoActivity.this, PersonalShowMusicSelectorActivity.class));
                break;
            case R.id.personal_show_record_video_camera_flip_img: //摄像头切换
                mCameraView.changeCameraPosition(PersonalShowRecordVideoActivity.this);
                // After a flip, the flash icon is reset to off when the new position is
                // CAMERA_FACING_BACK.
                if (mCameraView.getCameraPosition() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    mCameraFlashImg.setImageResource(R.mipmap.found_gerenxiu_sgd_guanbi);
                }
                break;
            case R.id.personal_show_record_video_camera_flash_img: //摄像头闪光灯
                // Flash toggles only when the current position is not CAMERA_FACING_BACK.
                if (mCameraView.getCameraPosition() != Camera.CameraInfo.CAMERA_FACING_BACK) {
                    mCameraView.changeFlashMode();
                    String flashMode = mCameraView.getFlashMode();
                    // ON and TORCH show the lit icon and OFF shows the unlit one; any other mode
                    // leaves the icon as it is.
                    if (flashMode.equals(Camera.Parameters.FLASH_MODE_ON)
                            || flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                        mCameraFlashImg.setImageResource(R.mipmap.found_gerenxiu_sgd_kaiqi);
                    } else if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
                        mCameraFlashImg.setImageResource(R.mipmap.found_gerenxiu_sgd_guanbi);
                    }
                }
                break;
            case R.id.personal_show_record_video_delete_btn: //删除
                // deleteRecordVideo reads the last list element, so it relies on the delete button
                // being visible only when segments exist, as checkLayoutStatus ensures.
                deleteRecordVideo();
                checkLayoutStatus();
                break;
            case R.id.personal_show_record_video_save_btn: //保存
                combineVideo();
                break;
            case R.id.personal_show_record_voice_complete_btn: //上传合成视频
                uploadVideo();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets the flash icon to off whenever the screen is no longer visible.
        mCameraFlashImg.setImageResource(R.mipmap.found_gerenxiu_sgd_guanbi);
    }

    /**
     * Combines all segments with the chosen track on a worker thread. On success it opens
     * PersonalShowVideoUploadActivity with the output path and the track name as the title, then
     * finishes. On error it restores the recording controls.
     */
    public void combineVideo() {
        // Without a track, combining does not start and the music selector opens instead.
        if (TextUtils.isEmpty(mBGMPath)) {
            ToastTool.showShort(PersonalShowRecordVideoActivity.this,
                    R.string.personal_show_please_selected_bgm);
            startActivity(new Intent(PersonalShowRecordVideoActivity.this, PersonalShowMusicSelectorActivity.class));
        } else {
            // Swaps the recording controls for the combine layout before the worker starts.
            refreshCombineViewStatus(true);
            // Reads the path again so the combine uses the track currently held by the manager.
            mBGMPath = PersonalShowAPIManager.getInstance().getVideoBGMPath();
            String[] fileNames = mBGMPath.split(File.separator);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    isCombining = true;
                    MelretoVideo melretoVideo = new MelretoVideo();
                    // A timestamp keeps each output file name unique.
                    String outputVideoPath = Constant.RECORD_VIDEO_PATH +
                            File.separator + "MIX_Video_" + System.currentTimeMillis() + ".mp4";
                    melretoVideo.combine(mRecordVideoInfos, mBGMPath, 1, 0, outputVideoPath, new VideoListener() {
                        @Override
                        public void onProgress(String outputVideoPath, int percentage) {
                            //视频合成进度
                            DebugTool.warn("PersonalShowVideoCombineProgress:" + percentage);
                        }

                        @Override
                        public void onComplete(final String outputVideoPath) {
                            // Segment files are deleted once the merged video exists, but the list
                            // keeps its entries, so onDestroy tries those paths again.
                            for (int i = 0; i < mRecordVideoInfos.size(); i++) {
                                FileUtils.deleteFile(mRecordVideoInfos.get(i).getVideoPath());
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isCombining = false;
                                    isCombineFinish = true;
                                    mCombineLayout.setVisibility(View.GONE);
                                    // The output path is stored and handed to the upload screen;
                                    // this activity then finishes.
                                    mUploadFilePath = outputVideoPath;
                                    Intent intent = new Intent(PersonalShowRecordVideoActivity.this, PersonalShowVideoUploadActivity.class);
                                    intent.putExtra("mUploadFilePath", mUploadFilePath);
                                    intent.putExtra("mTitleStr", mShowMusicNameStr);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onError(String outputVideoPath, final String error) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On failure the flag is cleared and the controls come back,
                                    // so the user can keep recording or try again.
                                    isCombining = false;
                                    ToastTool.showShort(PersonalShowRecordVideoActivity.this,
                                            getString(R.string.personal_show_record_video_combine_fail) + error);
                                    refreshCombineViewStatus(false);
                                }
                            });
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * The parameter shadows the isCombining field; this method changes only view visibility, never
     * the flag.
     */
    public void refreshCombineViewStatus(boolean isCombining) {
        mCombineLayout.setVisibility(isCombining ? View.VISIBLE : View.GONE);
        findViewById(R.id.personal_show_record_video_title_layout).setVisibility(isCombining ? View.GONE : View.VISIBLE);
        mBreakProgressView.setVisibility(isCombining ? View.GONE : View.VISIBLE);
        mSpeedLevelControllerView.setVisibility(isCombining ? View.GONE : View.VISIBLE);
        mMusicTxt.setVisibility(isCombining ? View.GONE : View.VISIBLE);
        mRecordImg.setVisibility(isCombining ? View.GONE : View.VISIBLE);
        mDeleteImg.setVisibility(isCombining ? View.GONE : View.VISIBLE);
        mSaveImg.setVisibility(isCombining ? View.GONE : View.VISIBLE);
    }

    /**
     * Removes the newest segment. Only when its file is deleted does the state roll back: the
     * time-out flag clears, speed changes are allowed again, the last break is removed and
     * mRecordTime takes the new last break. Example: breaks at 4000 and 9000 leave mRecordTime at
     * 4000. If the file delete fails, only a toast is shown.
     */
    public void deleteRecordVideo() {
        boolean isDeleteSucceed = FileUtils.deleteFile(mRecordVideoInfos.get(mRecordVideoInfos.size() - 1).getVideoPath());
        if (isDeleteSucceed) {
            isRecordTimeOut = false;
            mSpeedLevelControllerView.setCanTouch(true);
            mBreakProgressView.removeLastBreakProgress();
            mRecordTime = mBreakProgressView.getLastBreakProgress();
            mRecordVideoInfos.remove(mRecordVideoInfos.size() - 1);
        } else {
            ToastTool.showShort(PersonalShowRecordVideoActivity.this, R.string.cache_delete_fail_hint);
        }
    }

    /**
     * 录制进度返回
     */
    @Override
    public void recordProgress(int progress) {
        // The value goes through mRecordTimeHandler, which updates the progress bar on the main
        // looper.
        Message msg = mRecordTimeHandler.obtainMessage();
        msg.arg1 = progress;
        mRecordTimeHandler.sendMessage(msg);
        // Progress of 100 or more marks the segment as really recording; on release that decides
        // whether the segment is kept or discarded as too short.
        if (progress >= 100) {
            isRecording = true;
        }
        // The cap is reached when mRecordTime + progress is at least 15000; for example 9000 +
        // 6000 triggers it. The flag makes sure the time-out handler is posted only once until a
        // delete clears it.
        if (mRecordTime + progress >= 15 * 1000 && !isRecordTimeOut) {
            isRecording = false;
            isRecordTimeOut = true;
            mRecordOverHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 打开摄像头错误
     */
    @Override
    public void cameraOpenFail() {
        ToastTool.showShort(PersonalShowRecordVideoActivity.this, R.string.personal_show_camera_open_fail);
    }

    /**
     * True only after progress reaches 100 in the current segment; cleared on stop or time-out.
     */
    private boolean isRecording;
    /**
     * Set when the 15 s cap is hit; new presses are refused until deleteRecordVideo clears it.
     */
    private boolean isRecordTimeOut;
    /**
     * Milliseconds of progress at the end of the last kept segment, added to live progress when
     * checking the cap.
     */
    private int mRecordTime;

    /**
     * Starts a segment on press and stops it on release or cancel. It keeps the segment list, the
     * break marks, the music player and the control visibility in step.
     */
    class RecordVideoTouchListener implements View.OnTouchListener {
        /**
         * Becomes true after the first successful start; until then, a release does nothing except
         * refresh the layout.
         */
        boolean isRecordInitSucceed;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Once the cap is reached, presses are consumed with a toast and no segment
                    // starts.
                    if (isRecordTimeOut) {
                        ToastTool.showShort(PersonalShowRecordVideoActivity.this, R.string.personal_show_record_voice_out_timer);
                        return true;
                    }
                    if (mCameraView.isOpenCameraFail()) {
                        ToastTool.showShort(PersonalShowRecordVideoActivity.this, R.string.camera_not_open);
                        return true;
                    }
                    // Starting only when not already recording stops a second press from opening
                    // an overlapping segment.
                    if (!isRecording) {
                        try {
                            // Speed changes are locked for the segment, so it matches the speed
                            // stored in its VideoInfo.
                            mSpeedLevelControllerView.setCanTouch(false);
                            mRecordImg.setImageResource(R.mipmap.record_video_stop);
                            String filePath = Constant.RECORD_VIDEO_PATH;
                            String fileName = "record_" + System.currentTimeMillis() + ".mp4";
                            VideoInfo videoInfo = new VideoInfo();
                            videoInfo.setVideoPath(filePath + File.separator + fileName);
                            // Stores the level's value as the segment's times, which combine
                            // receives with the list.
                            videoInfo.setTimes(mSpeedLevelControllerView.getSpeedLevel().getValue());
                            // The entry is added before startRecord, so the catch block can roll
                            // it back if the start fails.
                            mRecordVideoInfos.add(videoInfo);
                            mCameraFlipImg.setVisibility(View.GONE);
                            mCameraFlashImg.setVisibility(View.GONE);
                            mMusicSelectedImg.setVisibility(View.GONE);
                            mDeleteImg.setVisibility(View.GONE);
                            mSaveImg.setVisibility(View.GONE);
                            mBackView.setVisibility(View.GONE);
                            mSpeedLevelControllerView.setVisibility(View.GONE);
                            mCameraView.startRecord(mSpeedLevelControllerView.getSpeedLevel(), filePath, fileName, PersonalShowRecordVideoActivity.this);
                            if (mMediaPlayer != null) {
                                // Plays the music from the position resetSpeedAudioMediaPlayer
                                // last seeked to.
                                mMediaPlayer.start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            isRecording = false;
                            ToastTool.showShort(PersonalShowRecordVideoActivity.this, R.string.personal_show_record_video_record_init_fail);
                            // Rollback removes the entry added above and restores the start icon.
                            if (mRecordVideoInfos != null && mRecordVideoInfos.size() > 0) {
                                mRecordVideoInfos.remove(mRecordVideoInfos.size() - 1);
                            }
                            mRecordImg.setImageResource(R.mipmap.record_video_start);
                            return true;
                        }
                        isRecordInitSucceed = true;
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Runs on every release or cancel, even the early returns below, so hidden
                    // controls always come back.
                    checkLayoutStatus();
                    if (isRecordTimeOut || !isRecordInitSucceed) {
                        return true;
                    }
                    if (mMediaPlayer != null) {
                        mMediaPlayer.pause();
                    }
                    mRecordImg.setImageResource(R.mipmap.record_video_start);
                    mSpeedLevelControllerView.setCanTouch(true);
                    // If progress reached 100 the segment is kept: recording stops, a break is
                    // marked and mRecordTime takes the current progress.
                    if (isRecording) {
                        isRecording = false;
                        mCameraView.stopRecord();
                        mBreakProgressView.addBreakProgress(mBreakProgressView.getCurrentProgress());
                        mRecordTime = mBreakProgressView.getCurrentProgress();
                    } else {
                        // A segment that never reached 100 is too short: its file and entry are
                        // removed and recording is stopped.
                        ToastTool.showShort(PersonalShowRecordVideoActivity.this, R.string.personal_show_record_video_record_fail_time);
                        if (mRecordVideoInfos != null && mRecordVideoInfos.size() > 0) {
                            FileUtils.deleteFile(mRecordVideoInfos.get(mRecordVideoInfos.size() - 1).getVideoPath());
                            mRecordVideoInfos.remove(mRecordVideoInfos.size() - 1);
                        }
                        mCameraView.stopRecord();
                        checkLayoutStatus();
                    }
                    return false;
            }
            return false;
        }
    }

    /**
     * Sets which controls are visible. With segments, the music picker shows only when no track is
     * set, flip is hidden and delete and save are shown; without segments, picker and flip show
     * and delete and save hide. The flash icon is then placed: at the right edge when flip and
     * picker are both hidden, otherwise left of whichever of them is visible.
     */
    public void checkLayoutStatus() {
        if (mRecordVideoInfos.size() > 0) {//说明存在录制的视频
            mMusicSelectedImg.setVisibility(TextUtils.isEmpty(mBGMPath) ? View.VISIBLE : View.GONE);
            mCameraFlipImg.setVisibility(View.GONE);
            mDeleteImg.setVisibility(View.VISIBLE);
            mSaveImg.setVisibility(View.VISIBLE);
        } else {
            mMusicSelectedImg.setVisibility(View.VISIBLE);
            mCameraFlipImg.setVisibility(View.VISIBLE);
            mDeleteImg.setVisibility(View.GONE);
            mSaveImg.setVisibility(View.GONE);
        }
        mCameraFlashImg.setVisibility(View.VISIBLE);
        mBackView.setVisibility(View.VISIBLE);
        mSpeedLevelControllerView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCameraFlashImg.getLayoutParams();
        if (mCameraFlipImg.getVisibility() == View.GONE) {
            if (mMusicSelectedImg.getVisibility() == View.GONE) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mCameraFlashImg.setLayoutParams(layoutParams);
            } else {
                // ALIGN_PARENT_RIGHT must be removed because the same params object keeps rules
                // from earlier calls.
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.LEFT_OF, mMusicSelectedImg.getId());
                mCameraFlashImg.setLayoutParams(layoutParams);
            }
        } else {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.LEFT_OF, mCameraFlipImg.getId());
            mCameraFlashImg.setLayoutParams(layoutParams);
        }
        mCameraFlashImg.setLayoutParams(layoutParams);
    }

    /**
     * Uploads the combined file at mUploadFilePath with a title typed into mCompleteEdit, which
     * cannot be blank. It first uploads the preview image and video, then registers the personal
     * show. On success it opens the user's home page and finishes.
     */
    public void uploadVideo() {
        final String videoName = mCompleteEdit.getText().toString().trim();
        if (TextUtils.isEmpty(videoName)) {
            ToastTool.showShort(PersonalShowRecordVideoActivity.this,
                    R.string.personal_show_please_input_video_title);
            return;
        }
        showUploading();
        final LocalVideoInfo localVideoInfo = new LocalVideoInfo();
        localVideoInfo.setPath(mUploadFilePath);
        UserUploadManager.getInstance().uploadVideoPreviewImageAndVideo(localVideoInfo, new UploadCallBack() {
            @Override
            public void finish(int requestId, Object data) {
                isStopUpload = false;
                String url = null;
                try {
                    // The video URL is read from the "url" key of the JSON result; if parsing
                    // fails, url stays null and is still passed on.
                    JSONObject logInJson = new JSONObject(data.toString());
                    url = logInJson.getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PersonalShowAPIManager.getInstance().uploadPersonalShow(url,
                        localVideoInfo.getUploadServiceImageUrl(), videoName, 0, 0, 0, new HomeCallBack() {

                            @Override
                            public void finish(Object response) {
                                ToastTool.showShort(PersonalShowRecordVideoActivity.this, R.string.personal_show_upload_video_succeed);
                                if (mUploadDialog != null && mUploadDialog.isShowing()) {
                                    mUploadDialog.dismiss();
                                }
                                // Opens the current user's home page by uid, then closes the
                                // recorder.
                                UserHomePageActivity.startActiviy(PersonalShowRecordVideoActivity.this, "" + BaseMainApp.getInstance().uid);
                                PersonalShowRecordVideoActivity.this.finish();
                            }

                            @Override
                            public void error(String responseError) {
                                ToastTool.showShort(PersonalShowRecordVideoActivity.this, responseError);
                                if (mUploadDialog != null && mUploadDialog.isShowing()) {
                                    mUploadDialog.dismiss();
                                }
                            }
                        });
            }

            @Override
            public void error(int errorCode, Object data) {
                // Error data of Integer -2 only closes the dialog, with no failure toast; any
                // other error shows the upload-failed message.
                if ((data instanceof Integer) && ((Integer) data) == -2) {
                    mUploadDialog.dismiss();
                    isStopUpload = false;
                    return;
                }
                ToastTool.showShort(PersonalShowRecordVideoActivity.this, R.string.upload_failed);
                isStopUpload = false;
                if (mUploadDialog != null && mUploadDialog.isShowing()) {
                    mUploadDialog.dismiss();
                }
            }

            @Override
            public void progress(int requestId, double progress) {
                // Progress runs from 0 to 1 and is shown as a whole percent; for example 0.375
                // becomes 37%.
                mProgressTxt.setText((int) (progress * 100D) + "%");
                mUploadProgressBar.setProgress((int) (progress * 100D));
            }

            @Override
            public boolean stopTask(int requestId) {
                // The manager checks this flag to learn whether the user has cancelled the upload.
                return isStopUpload;
            }
        });
    }


    /**
     * 录制的视频上传弹框
     */
    private void showUploading() {
        // A new dialog is built for each upload; it can be cancelled with back but not by touching
        // outside.
        mUploadDialog = new AlertDialog.Builder(PersonalShowRecordVideoActivity.this, R.style.dialog_bond).create();
        mUploadDialog.setCanceledOnTouchOutside(false);
        mUploadDialog.setCancelable(true);
        mUploadDialog.show();
        // The custom view is applied after show(), so it replaces the layout the AlertDialog
        // installs when first shown.
        mUploadDialog.setContentView(getUploadDialogView());
    }

    /**
     * Each call inflates a fresh view and rebinds the progress fields, so the upload callbacks
     * always update the dialog currently shown.
     */
    private View getUploadDialogView() {
        View dialogView = LayoutInflater.from(PersonalShowRecordVideoActivity.this).inflate(R.layout.dialog_upload_audios, null);
        mProgressTxt = (TextView) dialogView.findViewById(R.id.tv_progress);
        mUploadProgressBar = (ProgressBar) dialogView.findViewById(R.id.progress_down);
        mCancelOrSureTxt = (TextView) dialogView.findViewById(R.id.tv_sure);
        mProgressTxt.setText("0%");
        mUploadProgressBar.setMax(100);
        mUploadProgressBar.setProgress(0);
        mCancelOrSureTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling sets the stop flag for stopTask and closes the dialog at once,
                // without waiting for the upload to stop.
                isStopUpload = true;
                if (mUploadDialog != null && mUploadDialog.isShowing()) {
                    mUploadDialog.dismiss();
                }
            }
        });
        return dialogView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            // The camera is opened on every surface change; exceptions are only printed, and open
            // failures also reach cameraOpenFail.
            mCameraView.openCamera(PersonalShowRecordVideoActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the camera when the surface goes away, for example when the screen goes to the
        // background.
        mCameraView.freeCameraResource();
    }
}
