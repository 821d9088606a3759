/*
 * Drives a two-voice recording studio built over a backing track. It decodes the backing track to
 * a WAV file, records microphone input into one of two voice-track WAV files, mixes the tracks for
 * preview playback, and edits a track by moving, cutting or deleting a time range. Playback,
 * recording writes and edits go through the MelretoAudio singleton. Slow steps run on new threads
 * and report back to the RecordingStudioModelImpl through mHandler. A microphone thread starts in
 * the constructor and passes data on only while isAudioRecordWrite is set, which happens once the
 * backing track reports its play event during a take. Times arrive in milliseconds and are
 * multiplied by 1000 for the SDK, while mCurrentTime is kept in microseconds.
 */
package com.melreto.social.main.recordingstudio.model;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.text.TextUtils;

import com.melreto.social.R;
import com.melreto.social.base.Constant;
import com.melreto.social.main.recordingstudio.impl.RecordingStudioModelImpl;
import com.melreto.social.main.recordingstudio.model.bean.AudioTrackType;
import com.melreto.social.main.tidalpat.record.manager.TidalPatRecordManager;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.FileUtils;
import com.melreto.social.video.AudioListener;
import com.melreto.social.video.MelretoAudio;
import com.melreto.social.video.WaveInfo;
import com.melreto.social.video.WavePlayListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 录音棚MODEL
 */

public class RecordingStudioModel {

    /**
     * Receives the playback, recording, editing and loading callbacks and is set once in the
     * constructor. Several track-selection methods instead notify the impl passed to them as an
     * argument.
     */
    RecordingStudioModelImpl mRecordingStudioModelImpl;

    ///////////////////////////////////////// 常量 /////////////////////////////////////////

    //音频采样率
    static final int audioSampleRate = 44100;

    ///////////////////////////////////////// 成员 /////////////////////////////////////////

    //音频数据路径
    private String mBGMPath;
    /**
     * Voice track 1 WAV path. It stays empty until initData supplies one or the first take on this
     * track creates one. Each successful move, cut or delete replaces it with the new file.
     */
    private String mAudioTrackPath1;
    /**
     * Voice track 2 WAV path, kept the same way as track 1. removeAudioTrack and resetRecord set
     * it back to empty, which drops it from every playback mix.
     */
    private String mAudioTrackPath2;
    /**
     * Output file of the preview move built by moveMusicAndPlay. While it is non-empty, it stands
     * in for the active track's file during preview. It is emptied whenever the pending move
     * changes, is applied or is cleared, so the next preview rebuilds it.
     */
    private String mTempAuditionPath;

    // 音轨m序列 记录打开了哪几轨m
    private ArrayList<AudioTrackType> mOpenAudioTrackMArray = new ArrayList<>();
    // 音轨s 当前播放音轨
    private AudioTrackType mCurrentAudioTrackOpenS;
    // 音轨 当前激活的音轨
    private AudioTrackType mCurrentAudioTrack = AudioTrackType.AUDIO_TRACK_1;

    // 录音线程
    private AudioRecorder mAudioRecorder;
    // 当前时间 单位微秒
    private double mCurrentTime;
    // 最长录制时长 单位毫秒
    private long mMaxRecordTime;
    // 当前是否正在录制
    private boolean isAudioRecording;
    // 当前是否正录到wav中
    private boolean isAudioRecordWrite;
    // 当前是否在播放音乐
    private boolean isAuditionPlaying;
    /**
     * True from startRecordingPlayBGM until stopRecordingPlayBGM. A second start during one take
     * therefore does not launch the backing track twice, and a stop without a start does not call
     * wavePlayStop.
     */
    boolean isBGMPlaying;
    // 是否有麦克风权限
    private boolean isAudioPermission = true;
    // 录制的起始位置 单位毫秒
    private long mRecordStartTime;

    // Handler
    private Handler mHandler = new Handler();

    // 跳过区间
    private long mJumpStart;
    /**
     * Skip range in milliseconds for the active track during preview. Both ends must be non-zero
     * for it to apply, so a range starting at 0 counts as no range. Every edit method clears it
     * first.
     */
    private long mJumpEnd;

    // 修改背景音乐起点终点和长度变化记录
    private long mChangeMusicOldStartPosition;
    /**
     * Pending move of the active track, in milliseconds: the range from old start to old end is to
     * be placed at new start to new end. playAudition and editJumpPosition treat a zero old end or
     * new end as no move pending.
     */
    private long mChangeMusicOldEndPosition;
    private long mChangeMusicNewStartPosition;
    private long mChangeMusicNewEndPosition;

    //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 构造方法
     *
     * @param recordingStudioModel 录音棚对应EVENT
     */
    public RecordingStudioModel(RecordingStudioModelImpl recordingStudioModel) {

        // 实现类
        this.mRecordingStudioModelImpl = recordingStudioModel;

        // 录制实例
        if(mAudioRecorder == null ) {
            // Starting the thread here opens the microphone for the model's whole life rather than
            // per take. Samples are thrown away until isAudioRecordWrite turns true, and
            // releaseRecord ends the loop.
            mAudioRecorder = new AudioRecorder();
            mAudioRecorder.startRecord();
        }
    }

    /**
     * 初始化数据
     *
     * @param audioTrack1Path 音轨1音频文件保存路径
     * @param audioTrack2Path 音轨2音频文件保存路径
     */
    public void initData(final String audioTrack1Path, final String audioTrack2Path) {

        // 音轨1
        if (TextUtils.isEmpty(this.mAudioTrackPath1)) {
            // initData only fills a path that is still empty. Calling it again after a take or an
            // edit keeps the current file instead of pointing back at the caller's path.
            this.mAudioTrackPath1 = audioTrack1Path;
        }

        // 音轨2
        if (TextUtils.isEmpty(this.mAudioTrackPath2)) {
            this.mAudioTrackPath2 = audioTrack2Path;
        }
    }

    /**
     * 切换音轨S
     *
     * @param audioTrackType          选中音轨
     * @param recordingStudioModelImpl 实现类
     */
    public void changeAudioTrackS(AudioTrackType audioTrackType, RecordingStudioModelImpl recordingStudioModelImpl) {

        // 是否更换了音轨
        boolean isNeedChangeAuditionState = false;

        // 如果更换了音轨的话
        if (this.mCurrentAudioTrackOpenS != audioTrackType) {
            // Picking the track that is already soloed counts as no change, and the else branch
            // below then turns solo off, so a repeated tap toggles it. Picking another track makes
            // it the solo and clears every mute. If preview is playing, it restarts at
            // mCurrentTime divided by 1000, so 12,500,000 µs restarts at 12,500 ms with the new
            // mix.
            isNeedChangeAuditionState = true;
        }

        // 关闭之前选中的音轨s
        recordingStudioModelImpl.onChangeAudioTrackS(audioTrackType, this.mCurrentAudioTrackOpenS != audioTrackType);

        // 如果切换了音轨
        if (isNeedChangeAuditionState) {
            // 赋值
            this.mCurrentAudioTrackOpenS = audioTrackType;
            // 清空开启m的音轨
            this.mOpenAudioTrackMArray.clear();

        } else { // 如果没有切换
            // 清空选择的音轨
            this.mCurrentAudioTrackOpenS = null;
        }

        // 如果之前正在播放
        if (this.isAuditionPlaying) {
            // 重置试听
            this.resetPlayAudition((long) (this.mCurrentTime / 1000.0));
        }

        // 声音界面刷新
        recordingStudioModelImpl.onChangeAudioTrackM(this.mOpenAudioTrackMArray);
    }

    /**
     * 切换音轨m
     *
     * @param audioTrackType          选中音轨
     * @param recordingStudioModelImpl 实现类
     */
    public void changeAudioTrackM(AudioTrackType audioTrackType, RecordingStudioModelImpl recordingStudioModelImpl) {

        // 如果当前轨道已经选中，去掉选中状态
        if (this.mOpenAudioTrackMArray.contains(audioTrackType)) {
            // 删除对应号码
            this.mOpenAudioTrackMArray.remove(audioTrackType);
            // 如果之前正在播放
            if (this.isAuditionPlaying) {
                // 重置试听
                this.resetPlayAudition((long) (this.mCurrentTime / 1000.0));
            }

        } else { // 如果不在列表中，添加进入列表

            // Each call toggles the track's membership in the mute list. In both branches a
            // running preview restarts at the current position, so the changed mix is heard at
            // once.
            this.mOpenAudioTrackMArray.add(audioTrackType);
            // 如果之前在播放，从初始位置重新开始播放
            if (this.isAuditionPlaying) {
                // 重置试听
                this.resetPlayAudition((long) (this.mCurrentTime / 1000.0));
            }
        }
        // 如果开启m的音轨等于音轨总数
        if(this.mOpenAudioTrackMArray.size() >= AudioTrackType.getTypeCount()) {
            // 提示
            recordingStudioModelImpl.onChangeAudioTrackMToast(AppUtil.getString(R.string.recording_studio_close_all_m));
        }

        // 关闭之前选中的音轨
        if (this.mCurrentAudioTrackOpenS != null) {
            // Muting cancels any solo, so a solo and a fresh mute are not kept at the same time.
            // The toast above fires once the list holds at least getTypeCount entries.
            recordingStudioModelImpl.onChangeAudioTrackS(this.mCurrentAudioTrackOpenS, false);
            this.mCurrentAudioTrackOpenS = null;
        }

        // The UI receives the whole mute list rather than just the change, so it can redraw every
        // mute control from one state.
        recordingStudioModelImpl.onChangeAudioTrackM(this.mOpenAudioTrackMArray);
    }

    /**
     * 关闭音轨s
     *
     * @param audioTrackType 音轨
     * @param recordingStudioModelImpl 实现类
     */
    public void coloseAudioTrackS(AudioTrackType audioTrackType, RecordingStudioModelImpl recordingStudioModelImpl) {

        // 仅限于当前有选中过的音轨
        if (this.mCurrentAudioTrackOpenS == audioTrackType) {

            // Reached only when the given type equals the current solo. The null check stops a
            // null argument that matches an empty solo from sending a callback.
            if (this.mCurrentAudioTrackOpenS != null) {
                // 关闭之前选中的音轨
                recordingStudioModelImpl.onChangeAudioTrackS(this.mCurrentAudioTrackOpenS, false);
                this.mCurrentAudioTrackOpenS = null;
            }
        }
    }

    /**
     * 激活音轨
     *
     * @param audioTrackType          音轨m切换显示
     * @param recordingStudioModelImpl 实现类
     */
    public void activateAudioTrack(AudioTrackType audioTrackType,
                                   RecordingStudioModelImpl recordingStudioModelImpl) {

        // 是否需要更改音轨，激活音轨
        boolean isNeedActivate = false;

        // 如果当前音轨为原先没有激活的音轨
        if (this.mCurrentAudioTrack != audioTrackType) {
            // activateAudioTrack always notifies the impl and passes whether the active track
            // actually changed. The active track chooses the recording target, the file a move
            // replaces, and which track gets the skip range in preview.
            isNeedActivate = true;
        }

        // 如果需要更改音轨
        if (isNeedActivate) {
            // 音轨赋值
            this.mCurrentAudioTrack = audioTrackType;
        }

        // 音轨激活
        recordingStudioModelImpl.onChangeActivateAudioTrack(audioTrackType, isNeedActivate);
    }

    /**
     * 添加音轨
     *
     * @param recordingStudioModelImpl 实现类
     */
    public void addAudioTrack(RecordingStudioModelImpl recordingStudioModelImpl) {

        // 直接通知完成界面下一步工作
        recordingStudioModelImpl.onAddAudioTrackFinish();
    }

    /**
     * 删除音轨
     *
     * @param recordingStudioModelImpl 实现类
     */
    public void removeAudioTrack(RecordingStudioModelImpl recordingStudioModelImpl) {

        // 重置音轨2的录制
        this.mAudioTrackPath2 = "";
        // 激活音轨1
        this.mCurrentAudioTrack = AudioTrackType.AUDIO_TRACK_1;
        // Removing track 2 makes track 1 active, so later takes, moves and edits do not target a
        // track whose path is now empty.
        recordingStudioModelImpl.onChangeActivateAudioTrack(AudioTrackType.AUDIO_TRACK_1, true);

        // 删除音轨 如果音轨正在播放
        if (this.mCurrentAudioTrackOpenS == AudioTrackType.AUDIO_TRACK_2) {
            // A solo or mute on track 2 is dropped as well, so neither selection refers to the
            // removed track. The mute list is re-sent only if it actually changed.
            recordingStudioModelImpl.onChangeAudioTrackS(this.mCurrentAudioTrackOpenS, false);
            this.mCurrentAudioTrackOpenS = null;
        }

        // 删除音轨 如果音轨为开启M状态
        if (this.mOpenAudioTrackMArray.contains(AudioTrackType.AUDIO_TRACK_2)) {
            this.mOpenAudioTrackMArray.remove(AudioTrackType.AUDIO_TRACK_2);
            recordingStudioModelImpl.onChangeAudioTrackM(this.mOpenAudioTrackMArray);
        }

        // 通知界面完成成功
        recordingStudioModelImpl.onRemoveAudioTrackFinish();
    }

    /**
     * 加载背景音乐时长
     *
     * @param musicURL                音乐地址
     * @param recordingStudioModelImpl 实现类
     */
    public void getMusicDuration(String musicURL, final RecordingStudioModelImpl recordingStudioModelImpl) {

        // A separate MediaPlayer is used only to read the duration in milliseconds. That value
        // becomes mMaxRecordTime, which bounds startRecord, the automatic stop in AudioRecorder
        // and the end-of-track check in preview.
        final MediaPlayer BGMMediaPlayer = new MediaPlayer();
        try {

            //创建MediaPlayer对象并设置音乐URL
            BGMMediaPlayer.setDataSource(musicURL);

            //创建监听器MediaPlayer.OnPreparedListener监听音频准备完毕事件
            BGMMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer player) {

                    // 最长录制时长
                    mMaxRecordTime = BGMMediaPlayer.getDuration();
                    // 通知界面音乐时长加载完毕
                    recordingStudioModelImpl.onLoadMusicDurationFinish(BGMMediaPlayer.getDuration());
                }
            });

            //同步准备
            BGMMediaPlayer.prepare();

        } catch (IOException e) {
            // On IOException only the stack trace is printed, and mMaxRecordTime keeps its
            // previous value. On a first load that value is 0, and startRecord then refuses any
            // start time of 0 or more.
            e.printStackTrace();
        }
    }

    /**
     * 加载背景音乐
     *
     * @param musicURL                音乐URL
     * @param recordingStudioModelImpl 实现类
     */
    public void getAccompanyData(final String musicURL, final RecordingStudioModelImpl recordingStudioModelImpl) {

        // 加载页面刷新
        recordingStudioModelImpl.onShowLoadingView(true);

        // Decoding runs off the calling thread. The loading view shown above is hidden in both
        // onComplete and onError, each posted through mHandler so the impl is only called on the
        // handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // 创建存放音频的文件夹
                final File tempFolder = new File(Constant.RECORD_AUDIO_PATH_TEMP);
                if (!tempFolder.exists()) {
                    // mkdirs creates the whole temp folder tree before any output path inside it
                    // is handed to the SDK.
                    tempFolder.mkdirs();
                }

                // 设置背景音乐保存地址
                if (TextUtils.isEmpty(mBGMPath)) {
                    // The backing-track path is chosen once and reused, so later loads write to
                    // the same path. Until the first load sets it, playAudition refuses to play.
                    mBGMPath = Constant.RECORD_AUDIO_PATH_TEMP + File.separator + "Accompany_" + System.currentTimeMillis() + ".wav";
                }

                // audioRead is given the source URL and the WAV output path. Its completion hands
                // back the file path and a resampled buffer, and both are forwarded unchanged to
                // the impl.
                DebugTool.debug("RecordingStudioModel", "audioRead,开始解析背景音乐");
                // SDK接口 解析转码背景音乐
                MelretoAudio.getInstance().audioRead(musicURL, mBGMPath, new AudioListener() {
                    @Override
                    public void onComplete(final String filePath, final short[] reSampleBuffer) {

                        // UI线程刷新
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                DebugTool.debug("RecordingStudioModel", "audioRead,解析背景音乐成功了");

                                // 加载页面刷新
                                recordingStudioModelImpl.onShowLoadingView(false);
                                // 通知界面音乐文件解析完毕
                                recordingStudioModelImpl.onLoadAccompanyDataFinish(filePath, reSampleBuffer);
                            }
                        });
                    }

                    @Override
                    public void onError(final String filePath, final String errorMsg) {

                        // UI线程刷新
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                DebugTool.debug("RecordingStudioModel", "audioRead,解析背景音乐失败了");

                                // 加载页面刷新
                                recordingStudioModelImpl.onShowLoadingView(false);
                                recordingStudioModelImpl.onLoadAccompanyDataError(errorMsg);
                            }
                        });
                    }

                    @Override
                    public void onProgress(String s, int i) {

                    }
                });
            }
        }).start();
    }

    /**
     * 重置试听
     * 如果当前正在播放试听
     *
     * @param startTime 开始时间
     */
    public void resetAudition(final long startTime) {

        // 当前是否正在播放
        if (this.isAuditionPlaying) {
            // 停止播放
            stopAudition();
            // 开始播放
            playAudition(startTime);
        }
    }

    /**
     * 重置播放试听
     * 如果当前没有正在播放，则开始播放
     *
     * @param startTime 开始时间
     */
    public void resetPlayAudition(final long startTime) {

        // 当前是否正在播放
        if (this.isAuditionPlaying) {
            // 停止播放
            stopAudition();
            // 开始播放
            playAudition(startTime);
        } else { // 如果没有在播放
            // 开始播放
            playAudition(startTime);
            // Starting from idle marks preview as playing only after playAudition returns. In the
            // playing branch, the flag simply stays true across the stop and restart.
            this.isAuditionPlaying = true;
        }
    }

    /**
     * 重置停止试听
     * 如果当前正在播放，则停止播放
     */
    public void resetStopAudition() {

        // The flag is cleared before stopAudition because stopAudition never touches it.
        // changeRecordStatus and changeAudition read it to decide what to allow next.
        if (this.isAuditionPlaying) {
            this.isAuditionPlaying = false;
            // 停止播放
            stopAudition();
        }
    }

    /**
     * 改变播放状态
     *
     * @param startTime 开始时间
     */
    public void changeAudition(long startTime) {

        // 无论是否播放，如果正在录制，返回
        if (this.isAudioRecordWrite || this.isAudioRecording) {
            // Playback and recording both go through MelretoAudio wavePlayStart and wavePlayStop,
            // so playback is refused while a take is armed or being written.
            mRecordingStudioModelImpl.onAuditionPlayError(AppUtil.getString(R.string.recording_studio_recording_hint));
            return;
        }

        // 更改播放标识
        this.isAuditionPlaying = !this.isAuditionPlaying;

        // 改变播放状态
        if (this.isAuditionPlaying) { // 开始播放
            // The flag was flipped before this call, so a start from idle already reads as playing
            // while playAudition builds its mix. The SDK's onPlayEvent later sets it true again.
            playAudition(startTime);
        } else { // 停止播放
            // stopAudition does not change the flag; the toggle above has already cleared it.
            stopAudition();
        }
    }

    /**
     * 开始播放
     *
     * @param startTime 开始时间
     */
    private void playAudition(long startTime) {

        // 如果没有背景音乐 返回
        if (TextUtils.isEmpty(this.mBGMPath)) {
            // Without a decoded backing track there is nothing to mix, so preview reports failure.
            // mBGMPath is only set by getAccompanyData.
            mRecordingStudioModelImpl.onAuditionPlayError(AppUtil.getString(R.string.recording_studio_audition_fail));
            // A pending move with no preview file yet sends control to moveMusicAndPlay. That
            // method builds the file and calls this method again, landing in the else branch,
            // which plays the moved file in place of the active track.
            return;
        }

        // 如果临时未移动音频文件不存在
        // 但是有移动信息存在
        if (TextUtils.isEmpty(this.mTempAuditionPath) &&
                this.mChangeMusicOldEndPosition != 0 && this.mChangeMusicNewEndPosition != 0) {

            // 先移动音轨再播放
            moveMusicAndPlay(startTime);

        } else { // 如果没有移动音轨

            // 设置播放时间
            this.mCurrentTime = startTime * 1000;

            // 合并音轨 临时数组
            final ArrayList<WaveInfo> waveInfos = new ArrayList<>();
            // 解析背景音乐 人声1 人声2
            if (this.mCurrentAudioTrackOpenS != null) { // 如果有单独试听 则选择对应音轨

                // Solo mode plays a single file. For a voice track, the preview move file replaces
                // it only when that track is the active one, because the move is always built from
                // the active track's file.
                String tempPath = "";
                switch (this.mCurrentAudioTrackOpenS) {
                    case AUDIO_TRACK:
                        tempPath = this.mBGMPath;
                        break;
                    case AUDIO_TRACK_1:
                        // 如果是移动之后的音频文件
                        if(!TextUtils.isEmpty(this.mTempAuditionPath) &&
                                this.mCurrentAudioTrack == AudioTrackType.AUDIO_TRACK_1) {
                            tempPath = this.mTempAuditionPath;
                        } else { // 如果是其他音频文件
                            tempPath = this.mAudioTrackPath1;
                        }
                        break;
                    case AUDIO_TRACK_2:
                        // 如果是移动之后的音频文件
                        if(!TextUtils.isEmpty(this.mTempAuditionPath) &&
                                this.mCurrentAudioTrack == AudioTrackType.AUDIO_TRACK_2) {
                            tempPath = this.mTempAuditionPath;
                        } else { // 如果是其他音频文件
                            tempPath = this.mAudioTrackPath2;
                        }
                        break;
                }

                if (!TextUtils.isEmpty(tempPath)) {
                    // 设置播放参数
                    WaveInfo info = new WaveInfo();
                    info.setWavePath(tempPath);
                    // Start times go to the SDK in microseconds; for example, 8,000 ms becomes
                    // 8,000,000.
                    info.setStartTime(startTime * 1000);
                    // The backing track plays at half volume and voice tracks at full volume. Solo
                    // mode does not consult the mute list.
                    double volume = 0.5;
                    if(!tempPath.equals(this.mBGMPath)) {
                        volume = 1;
                    }
                    info.setVolume(volume);
                    waveInfos.add(info);
                }

            } else { // 如果没有选择单独试听 则将所有非静音音轨混合

                // 设置播放参数 背景音乐
                WaveInfo info0 = new WaveInfo();
                // In mix mode the backing track is always added, at volume 0 when muted rather
                // than removed, so the list below can only be empty in solo mode.
                info0.setWavePath(this.mBGMPath);
                info0.setStartTime(startTime * 1000);
                double volume = 0.5;
                // 如果背景音乐被静音
                if (this.mOpenAudioTrackMArray.contains(AudioTrackType.AUDIO_TRACK)) {
                    volume = 0;
                }
                info0.setVolume(volume);
                waveInfos.add(info0);

                // 设置播放参数 人声1
                if (!TextUtils.isEmpty(this.mAudioTrackPath1)) {
                    // 如果播放时没有被静音
                    if (!this.mOpenAudioTrackMArray.contains(AudioTrackType.AUDIO_TRACK_1)) {
                        // A voice track joins the mix only when it has a path and is not muted. If
                        // it is the active track and a preview move file exists, that file is used
                        // instead.
                        WaveInfo info1 = new WaveInfo();
                        // 如果正在移动音频且移动的是音频1
                        if(!TextUtils.isEmpty(this.mTempAuditionPath) &&
                                this.mCurrentAudioTrack == AudioTrackType.AUDIO_TRACK_1) {
                            info1.setWavePath(this.mTempAuditionPath);
                        } else { // 如果没有在移动或者移动的不是音频1
                            info1.setWavePath(this.mAudioTrackPath1);
                        }
                        info1.setStartTime(startTime * 1000);
                        // 如果正在编辑跳过区间
                        if (this.mCurrentAudioTrack == AudioTrackType.AUDIO_TRACK_1) {
                            // The skip range applies only to the active track and only when both
                            // ends are non-zero. It is converted to microseconds, so 4,000–5,000
                            // ms becomes 4,000,000–5,000,000.
                            if (this.mJumpStart != 0 && this.mJumpEnd != 0) {
                                info1.setJump_start_time(this.mJumpStart * 1000);
                                info1.setJump_end_time(this.mJumpEnd * 1000);
                            }
                        }
                        info1.setVolume(1);
                        waveInfos.add(info1);
                    }
                }

                // 设置播放参数 人声2
                if (!TextUtils.isEmpty(this.mAudioTrackPath2)) {
                    // 如果播放时没有被静音
                    if (!this.mOpenAudioTrackMArray.contains(AudioTrackType.AUDIO_TRACK_2)) {
                        // Track 2 follows the same rules as track 1: path, mute state, preview
                        // move file and skip range are checked in the same order.
                        WaveInfo info2 = new WaveInfo();
                        // 如果正在移动音频且移动的是音频2
                        if(!TextUtils.isEmpty(this.mTempAuditionPath) &&
                                this.mCurrentAudioTrack == AudioTrackType.AUDIO_TRACK_2) {
                            info2.setWavePath(this.mTempAuditionPath);
                        } else { // 如果没有在移动或者移动的不是音频2
                            info2.setWavePath(this.mAudioTrackPath2);
                        }
                        info2.setStartTime(startTime * 1000);
                        // 如果正在编辑跳过区间
                        if (this.mCurrentAudioTrack == AudioTrackType.AUDIO_TRACK_2) {
                            if (this.mJumpStart != 0 && this.mJumpEnd != 0) {
                                info2.setJump_start_time(this.mJumpStart * 1000);
                                info2.setJump_end_time(this.mJumpEnd * 1000);
                            }
                        }
                        info2.setVolume(1);
                        waveInfos.add(info2);
                    }
                }
            }

            // 如果没有选择音轨
            if(waveInfos.isEmpty()) {
                // Only solo mode can reach this point, when the soloed voice track has no file
                // yet.
                mRecordingStudioModelImpl.onAuditionPlayError(AppUtil.getString(R.string.recording_studio_audition_fail));
                return;
            }

            // wavePlayStart is called from a new thread. Each listener callback reaches the impl
            // only through mHandler, while mCurrentTime and isAuditionPlaying are written directly
            // from the callback.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    DebugTool.debug("RecordingStudioModel", "wavePlayStart,开始试听音乐");
                    MelretoAudio.getInstance().wavePlayStart(waveInfos, new WavePlayListener() {

                        @Override
                        public void onPlayEvent() {

                            // The SDK's play event confirms the flag, which the caller may already
                            // have set.
                            isAuditionPlaying = true;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mRecordingStudioModelImpl.onAuditionPlayFinish();
                                }
                            });
                        }

                        @Override
                        public void onStopEvent() {

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    DebugTool.debug("RecordingStudioModel", "wavePlayStart,停止试听音乐");
                                    // 通知音乐播放完毕
                                    isAuditionPlaying = false;
                                    // 如果播放结束
                                    if (mCurrentTime >= (mMaxRecordTime * 1000) - 1000 * 1000) {
                                        // Preview counts as finished at the end when the last
                                        // reported time is within one second of the backing-track
                                        // length. With a 180,000 ms track the threshold is
                                        // 179,000,000 µs, so stopping at 179,500,000 µs calls
                                        // onAuditionStopMax; anything earlier calls
                                        // onAuditionStop.
                                        mRecordingStudioModelImpl.onAuditionStopMax();
                                    } else {
                                        mRecordingStudioModelImpl.onAuditionStop();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onErrorEvent(final String error) {

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DebugTool.debug("RecordingStudioModel", "wavePlayStart,试听音乐异常" + error);
                                    // 通知音乐播放错误
                                    mRecordingStudioModelImpl.onAuditionPlayError(AppUtil.getString(R.string.recording_studio_audition_fail) + "," + error);
                                }
                            });
                        }

                        @Override
                        public void onPauseEvent() {

                        }

                        @Override
                        public void onResumeEvent() {

                        }

                        @Override
                        public void onPlayTimeEvent(final long time) {

                            // Progress arrives in microseconds and is stored in mCurrentTime,
                            // which later restarts and stops divide by 1000. The UI gets
                            // milliseconds by integer division, so 12,345,678 becomes 12,345.
                            mCurrentTime = time;

                            // 通知播放进度变化
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mRecordingStudioModelImpl.onAuditionPlayProgress(time / 1000);
                                }
                            });
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * 移动背景音乐 并且开始播放
     */
    public void moveMusicAndPlay(final long startTime) {

        // 重置跳过区间
        this.mJumpStart = 0;
        this.mJumpEnd = 0;

        // 打开加载界面loading
        mRecordingStudioModelImpl.onShowLoadingView(true);

        // 如果没有移动背景音乐
        // 开始播放
        if (this.mChangeMusicOldStartPosition == this.mChangeMusicNewStartPosition &&
                this.mChangeMusicOldEndPosition == this.mChangeMusicNewEndPosition) {

            // 重置移动标志位
            this.mChangeMusicOldStartPosition = 0;
            // Equal old and new ranges mean the move changes nothing, so the pending move is
            // cleared and play starts at once. With the positions at zero, the recursive
            // playAudition call takes its normal branch instead of coming back here.
            this.mChangeMusicOldEndPosition = 0;
            this.mChangeMusicNewStartPosition = 0;
            this.mChangeMusicNewEndPosition = 0;
            this.mTempAuditionPath = "";

            // 开始播放
            playAudition(startTime);
            mRecordingStudioModelImpl.onShowLoadingView(false);
            return;
        }

        // The move runs on a new thread. The preview file gets a timestamped name, the source is
        // the active track's file, and audioMove receives the old and new ranges converted to
        // microseconds.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // 临时移动保存地址
                mTempAuditionPath = Constant.RECORD_AUDIO_PATH_TEMP + File.separator + "AudioTrack_Temp_" + System.currentTimeMillis() + ".wav";

                // 音频所在路径
                String audioInputPath = mAudioTrackPath1;

                // 得到当前播放音轨
                switch (mCurrentAudioTrack) {
                    case AUDIO_TRACK_1:
                        audioInputPath = mAudioTrackPath1;
                        break;
                    case AUDIO_TRACK_2:
                        audioInputPath = mAudioTrackPath2;
                        break;
                }

                DebugTool.debug("RecordingStudioModel", "audioMove,开始移动音频");

                // SDK接口 开始移动音轨
                int code = MelretoAudio.getInstance().audioMove(audioInputPath, mTempAuditionPath,
                        mChangeMusicOldStartPosition * 1000, mChangeMusicOldEndPosition * 1000,
                        mChangeMusicNewStartPosition * 1000, mChangeMusicNewEndPosition * 1000);

                // On success, playAudition is posted; because mTempAuditionPath is now set, it
                // plays the mix with the moved file. On failure the output is deleted, the path
                // cleared and no playback starts. In both cases the later post hides the loading
                // view, and it runs after the first post on the same handler.
                if (code == 0) { // 移动成功

                    DebugTool.debug("RecordingStudioModel", "audioMove,移动音频成功了");
                    // UI线程刷新
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            playAudition(startTime);
                        }
                    });
                } else { // 移动失败
                    DebugTool.debug("RecordingStudioModel", "audioMove,移动音频失败了");
                    FileUtils.deleteFile(mTempAuditionPath);
                    mTempAuditionPath = "";
                }
                // UI线程刷新
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRecordingStudioModelImpl.onShowLoadingView(false);
                    }
                });
            }
        }).start();
    }

    /**
     * 移动背景音乐
     */
    public void moveMusic() {

        // 合并跳过区间和移动区间
        if (this.mJumpStart != 0 && this.mJumpEnd != 0) {
            // A skip range made while a move is pending is folded into the move by shortening its
            // new end by the range length. Example: old 1,000–6,000, new start 3,000 and skip
            // 4,000–5,000 give a new end of 3,000 + 5,000 − 1,000 = 7,000.
            this.mChangeMusicNewEndPosition = this.mChangeMusicNewStartPosition
                    + (this.mChangeMusicOldEndPosition - this.mChangeMusicOldStartPosition)
                    - (this.mJumpEnd - this.mJumpStart);
        }

        // 重置跳过区间
        this.mJumpStart = 0;
        // The skip range has been consumed by the merge above, so it is cleared before the move is
        // applied.
        this.mJumpEnd = 0;

        // 打开加载界面loading
        mRecordingStudioModelImpl.onShowLoadingView(true);

        // 如果没有移动背景音乐
        // 直接通知移动完成
        if (this.mChangeMusicOldStartPosition == this.mChangeMusicNewStartPosition &&
                this.mChangeMusicOldEndPosition == this.mChangeMusicNewEndPosition) {

            // When the move changes nothing, the SDK is not called and the active track's current
            // file is reported as the result.
            mRecordingStudioModelImpl.onShowLoadingView(false);
            String filePath = this.mAudioTrackPath1;
            switch (this.mCurrentAudioTrack) {
                case AUDIO_TRACK_1:
                    filePath = this.mAudioTrackPath1;
                    break;
                case AUDIO_TRACK_2:
                    filePath = this.mAudioTrackPath2;
                    break;
            }
            mRecordingStudioModelImpl.onMoveMusicFinish(this.mCurrentAudioTrack, filePath);
            return;
        }

        // The output name carries the track number and a timestamp. An empty source path ends the
        // work with onMoveMusicError.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // 移动 保存地址
                String musicPath = Constant.RECORD_AUDIO_PATH_TEMP + File.separator + "AudioTrack_Temp_" + System.currentTimeMillis() + ".wav";

                // 音频所在路径
                String audioInputPath = mAudioTrackPath1;

                // 得到当前播放音轨
                switch (mCurrentAudioTrack) {
                    case AUDIO_TRACK_1:
                        audioInputPath = mAudioTrackPath1;
                        musicPath = Constant.RECORD_AUDIO_PATH_TEMP + File.separator + "AudioTrack_1_" + System.currentTimeMillis() + ".wav";
                        break;
                    case AUDIO_TRACK_2:
                        audioInputPath = mAudioTrackPath2;
                        musicPath = Constant.RECORD_AUDIO_PATH_TEMP + File.separator + "AudioTrack_2_" + System.currentTimeMillis() + ".wav";
                        break;
                }

                // 如果音频路径为空
                if (TextUtils.isEmpty(audioInputPath)) {
                    // UI线程刷新
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            mRecordingStudioModelImpl.onShowLoadingView(false);
                            mRecordingStudioModelImpl.onMoveMusicError(AppUtil.getString(R.string.recording_studio_combine_fail));
                        }
                    });
                    return;
                }

                DebugTool.debug("RecordingStudioModel", "audioMove,开始移动音频");

                // SDK接口 移动音轨
                final int result = MelretoAudio.getInstance().audioMove(audioInputPath, musicPath,
                        mChangeMusicOldStartPosition * 1000, mChangeMusicOldEndPosition * 1000,
                        mChangeMusicNewStartPosition * 1000, mChangeMusicNewEndPosition * 1000);

                // 清空移动音轨标志位
                mChangeMusicOldStartPosition = 0;
                // The pending move and any preview file are cleared whether or not audioMove
                // succeeded. The next preview therefore works from the stored track files.
                mChangeMusicOldEndPosition = 0;
                mChangeMusicNewStartPosition = 0;
                mChangeMusicNewEndPosition = 0;

                // 如果试听音频存在
                if (!TextUtils.isEmpty(mTempAuditionPath)) {
                    // 删除试听音频
                    FileUtils.deleteFile(mTempAuditionPath);
                }
                mTempAuditionPath = "";

                if (result == 0) { // 移动成功

                    DebugTool.debug("RecordingStudioModel", "audioMove,移动音频成功了");
                    // 删除之前文件 并且替换为最新文件
                    switch (mCurrentAudioTrack) {
                        case AUDIO_TRACK_1:
                            // On success the old file is deleted, and the track path points at the
                            // new file that onMoveMusicFinish reports.
                            FileUtils.deleteFile(mAudioTrackPath1);
                            mAudioTrackPath1 = musicPath;
                            break;
                        case AUDIO_TRACK_2:
                            FileUtils.deleteFile(mAudioTrackPath2);
                            mAudioTrackPath2 = musicPath;
                            break;
                    }

                    // The posted Runnable needs an effectively final variable, and musicPath is
                    // reassigned above, so a final copy is taken.
                    final String finalMusicPath = musicPath;
                    // UI线程刷新
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            mRecordingStudioModelImpl.onShowLoadingView(false);
                            mRecordingStudioModelImpl.onMoveMusicFinish(mCurrentAudioTrack, finalMusicPath);
                        }
                    });
                } else { // 移动失败

                    DebugTool.debug("RecordingStudioModel", "audioMove,移动音频失败了");
                    // UI线程刷新
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            mRecordingStudioModelImpl.onShowLoadingView(false);
                            mRecordingStudioModelImpl.onMoveMusicError(AppUtil.getString(R.string.recording_studio_combine_fail));
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 停止试听
     */
    public void stopAudition() {

        // stopAudition stops the SDK player and tells the UI, but leaves isAuditionPlaying alone.
        // Callers manage the flag themselves, as resetStopAudition does before the call and
        // resetAudition does around it.
        DebugTool.warn("stopAudition!!!:" + this.isAuditionPlaying);

        DebugTool.debug("RecordingStudioModel", "wavePlayStop,停止播放音频");
        MelretoAudio.getInstance().wavePlayStop();
        DebugTool.debug("RecordingStudioModel", "wavePlayStop,停止播放音频成功了");

        // 通知界面停止
        mRecordingStudioModelImpl.onAuditionStop();
    }

    //////////////////////////////////// 录音 /////////////////////////////////////

    /**
     * 切换录制状态
     *
     * @param time 右侧声浪开始时间
     */
    public void changeRecordStatus(final long time) {

        // 如果当前正在播放音乐 不允许录制
        if (this.isAuditionPlaying) {
            // A take is refused while preview is flagged as playing, so preview has to be stopped
            // first.
            mRecordingStudioModelImpl.onRecordError(AppUtil.getString(R.string.recording_studio_audition_hint));
            return;
        }

        // 改变录制状态
        if(this.isAudioRecordWrite) { // 停止正在录制
            // The toggle is keyed on isAudioRecordWrite, which only turns true after the backing
            // track's play event. A call made between startRecord and that event therefore goes to
            // startRecord again rather than stopping.
            stopRecord();
        } else { // 开始激活音轨录制
            startRecord(time);
        }
    }

    /**
     * 开始录制
     * @param recordStartTime 录制开始时间
     */
    private void startRecord(final long recordStartTime) {

        // 如果录制起始时间超过音乐总时长 返回
        if(recordStartTime >= this.mMaxRecordTime) {
            // Start times at or past the backing-track length are ignored with no callback. While
            // mMaxRecordTime is still 0, every start time of 0 or more ends here.
            return;
        }
        // 录制标志位
        this.mRecordStartTime = recordStartTime;
        // mCurrentTime is moved to the start point in microseconds, so 5,000 ms gives 5,000,000,
        // and the recorder thread counts progress from there.
        this.mCurrentTime = recordStartTime * 1000;
        // isAudioRecording is set before init, so changeAudition refuses preview straight away.
        // Each init failure below sets it back to false.
        this.isAudioRecording = true;

        // 创建存放音频的文件夹
        final File tempFolder = new File(Constant.RECORD_AUDIO_PATH_TEMP);
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }

        // 开始录制
        switch (mCurrentAudioTrack) {

            case AUDIO_TRACK_1:

                // 设置录音保存地址
                if (TextUtils.isEmpty(mAudioTrackPath1)) {
                    // A track's path is created on its first take and then kept, so later takes on
                    // that track pass the same file to waveRecordInit.
                    mAudioTrackPath1 = Constant.RECORD_AUDIO_PATH_TEMP + File.separator + "AudioTrack_1_" + System.currentTimeMillis() + ".wav";
                }

                DebugTool.debug("RecordingStudioModel", "waveRecordInit,开始录制音频1");
                // SDK接口 初始化波形声音录制 设置保存位置
                if (MelretoAudio.getInstance().waveRecordInit(mAudioTrackPath1) != 0) {
                    this.isAudioRecording = false;
                    // On init failure the return also skips startRecordingPlayBGM, so no backing
                    // track plays and isAudioRecordWrite never turns true.
                    mRecordingStudioModelImpl.onRecordError(AppUtil.getString(R.string.personal_show_record_video_record_init_fail));
                    return;
                }
                DebugTool.debug("RecordingStudioModel", "waveRecordInit,开始录制音频1成功了");
                // 通知界面 录制开始指令
                mRecordingStudioModelImpl.onStartRecord(this.mCurrentAudioTrack, mAudioTrackPath1, mRecordStartTime);
                break;

            case AUDIO_TRACK_2:

                // 设置录音保存地址
                if (TextUtils.isEmpty(mAudioTrackPath2)) {
                    mAudioTrackPath2 = Constant.RECORD_AUDIO_PATH_TEMP + File.separator + "AudioTrack_2_" + System.currentTimeMillis() + ".wav";
                }

                DebugTool.debug("RecordingStudioModel", "waveRecordInit,开始录制音频2");
                // SDK接口 初始化波形声音录制 设置保存位置
                if (MelretoAudio.getInstance().waveRecordInit(mAudioTrackPath2) != 0) {
                    this.isAudioRecording = false;
                    mRecordingStudioModelImpl.onRecordError(AppUtil.getString(R.string.personal_show_record_video_record_init_fail));
                    return;
                }
                DebugTool.debug("RecordingStudioModel", "waveRecordInit,开始录制音频2成功了");
                // 通知界面 录制开始指令
                mRecordingStudioModelImpl.onStartRecord(this.mCurrentAudioTrack, mAudioTrackPath2, mRecordStartTime);
                break;

            default:
                // When the backing track itself is the active track, no recording file is set up,
                // but the playback below still starts.
                break;
        }

        // 开始播放背景音乐
        startRecordingPlayBGM(recordStartTime);

        DebugTool.warn("mAudioTrackPath1:" + this.mAudioTrackPath1);
    }

    /**
     * 停止录制
     */
    private void stopRecord() {

        // 录制标志位
        this.isAudioRecordWrite = false;
        // Both flags drop before waveRecordStop, so the recorder thread stops passing buffers on
        // its next pass. The UI then gets the stop time in milliseconds taken from mCurrentTime,
        // before the backing track is stopped.
        this.isAudioRecording = false;

        DebugTool.debug("RecordingStudioModel", "waveRecordStop,停止录制音频");
        // SDK接口 停止录制
        MelretoAudio.getInstance().waveRecordStop();
        DebugTool.debug("RecordingStudioModel", "waveRecordStop,停止录制音频成功了");

        // 通知界面停止录制完毕
        mRecordingStudioModelImpl.onStopRecord((long) (this.mCurrentTime / 1000.0));

        // 停止播放背景音乐
        stopRecordingPlayBGM();
    }

    /**
     * 停止录制 录到最大时间
     */
    private void stopRecordMax(final short[] data, final long currentTimer) {

        // 录制标志位
        this.isAudioRecordWrite = false;
        // This is the same stop sequence as stopRecord, but it runs on the recorder thread when a
        // take passes the track length. The UI call is therefore posted through mHandler and
        // carries the last data buffer and the final time in milliseconds.
        this.isAudioRecording = false;

        DebugTool.debug("RecordingStudioModel", "waveRecordStop,停止录制音频");
        // SDK接口 停止录制
        MelretoAudio.getInstance().waveRecordStop();
        DebugTool.debug("RecordingStudioModel", "waveRecordStop,停止录制音频成功了");

        // UI线程刷新
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // 通知界面停止录制完毕
                mRecordingStudioModelImpl.onStopRecordMax(data, currentTimer);
            }
        });

        // 停止播放背景音乐
        stopRecordingPlayBGM();
    }

    /**
     * 开始播放背景音乐
     */
    public void startRecordingPlayBGM(final long recordStartTime) {

        // 如果正在播放不需要再重复播放
        if(this.isBGMPlaying) {
            return;
        }
        this.isBGMPlaying = true;

        // 设置播放参数 背景音乐
        WaveInfo info0 = new WaveInfo();
        // Backing-track playback starts 200 ms past the record start: a 5,000 ms start gives 5,200
        // ms, sent as 5,200,000 µs. The track 1 voice below uses the same offset.
        final long delayDuration = 200 + recordStartTime;
        info0.setStartTime((delayDuration) * 1000);
        // 如果背景音乐没有被标记为静音
        if (!this.mOpenAudioTrackMArray.contains(AudioTrackType.AUDIO_TRACK)) {
            // 如果没有单独播放音轨 或者试听背景音乐
            if (this.mCurrentAudioTrackOpenS == null || this.mCurrentAudioTrackOpenS == AudioTrackType.AUDIO_TRACK) {
                // The backing track is heard at half volume only when it is unmuted and either
                // nothing or the backing track itself is soloed. Otherwise it stays in the list at
                // volume 0 rather than being removed.
                info0.setVolume(0.5);
            } else { // 如果在单独试听其他音轨 背景音乐静音
                info0.setVolume(0.0);
            }
        } else { // 如果背景音乐被静音
            info0.setVolume(0);
        }
        info0.setWavePath(this.mBGMPath);

        // 播放数组
        ArrayList<WaveInfo> waveInfoArray = new ArrayList<>();
        waveInfoArray.add(info0);

        // 开启人声
        if (this.mCurrentAudioTrack == AudioTrackType.AUDIO_TRACK_2) {

            // 如果人声1存在 并且未标记为静音或者处于试听状态
            if (!this.mOpenAudioTrackMArray.contains(AudioTrackType.AUDIO_TRACK_1) ||
                    this.mCurrentAudioTrackOpenS == AudioTrackType.AUDIO_TRACK_1) {
                // 如果人声文件存在
                if (!TextUtils.isEmpty(this.mAudioTrackPath1)) {
                    // 设置播放参数 人声1
                    WaveInfo info = new WaveInfo();
                    // When recording track 2, track 1 plays along at full volume if it has a file
                    // and is unmuted or soloed. When recording track 1, only the backing track
                    // plays.
                    info.setStartTime((delayDuration) * 1000);
                    info.setVolume(1);
                    info.setWavePath(this.mAudioTrackPath1);
                    waveInfoArray.add(info);
                }
            }
        }

        DebugTool.debug("RecordingStudioModel", "wavePlayStart,开始播放背景音乐");
        // Of these callbacks, only onPlayEvent changes state: it sets isAudioRecordWrite, which
        // lets the recorder thread start writing microphone buffers.
        MelretoAudio.getInstance().wavePlayStart(waveInfoArray, new WavePlayListener() {
            @Override
            public void onStopEvent() {

                DebugTool.debug("RecordingStudioModel", "audioMove,停止播放背景音乐");
            }

            @Override
            public void onPauseEvent() {

            }

            @Override
            public void onPlayTimeEvent(long l) {

            }

            @Override
            public void onResumeEvent() {

            }

            @Override
            public void onPlayEvent() {

                // 背景音乐开始播放后开始写入录音
                isAudioRecordWrite = true;
            }

            @Override
            public void onErrorEvent(final String error) {

                DebugTool.debug("RecordingStudioModel", "audioMove,播放背景音乐异常" + error);
            }
        });
    }

    /**
     * 停止播放背景音乐
     */
    public void stopRecordingPlayBGM() {

        // 如果并没有在播放
        if(!this.isBGMPlaying) {
            return;
        }
        // The flag is cleared before wavePlayStop, so a repeated stop returns early.
        this.isBGMPlaying = false;

        DebugTool.debug("RecordingStudioModel", "wavePlayStop,停止播放背景音乐");
        // SDK接口 停止播放
        MelretoAudio.getInstance().wavePlayStop();
        DebugTool.debug("RecordingStudioModel", "wavePlayStop,停止播放背景音乐成功了");
    }

    ///////////////////////////////// 公共 //////////////////////////////////

    /**
     * 停止所有当前操作(录制 播放)
     */
    public void pauseAllStatus() {

        // 结束录制
        if(this.isAudioRecordWrite) {
            // stopRecord also stops the backing track and sends onStopRecord with the current
            // time.
            this.stopRecord();
        }

        // 停止播放
        if (this.isAuditionPlaying) {

            // Preview is stopped with a direct SDK call plus onAuditionStop. isAuditionPlaying is
            // not changed here.
            DebugTool.debug("RecordingStudioModel", "wavePlayStop,停止播放音频");
            // 停止播放
            MelretoAudio.getInstance().wavePlayStop();
            DebugTool.debug("RecordingStudioModel", "wavePlayStop,停止播放音频成功了");

            // 通知界面停止
            mRecordingStudioModelImpl.onAuditionStop();
        }
    }

    /**
     * 重置录制
     * 清除所有临时文件
     */
    public void resetRecord() {

        // 如果正在播放停止播放
        if (this.isAuditionPlaying) {

            DebugTool.debug("RecordingStudioModel", "wavePlayStop,停止播放音频");
            // 停止播放
            MelretoAudio.getInstance().wavePlayStop();
            DebugTool.debug("RecordingStudioModel", "wavePlayStop,停止播放音频成功了");

            // 通知界面停止
            mRecordingStudioModelImpl.onAuditionStop();
        }

        // 清除音轨1临时文件
        if (!TextUtils.isEmpty(this.mAudioTrackPath1)) {
            // Both voice files are deleted and their paths emptied, so the next take on each track
            // creates a new file name.
            File file = new File(this.mAudioTrackPath1);
            if (file.exists()) {
                file.delete();
            }
            this.mAudioTrackPath1 = "";
        }

        // 清除音轨2临时文件
        if (!TextUtils.isEmpty(this.mAudioTrackPath2)) {
            File file = new File(this.mAudioTrackPath2);
            if (file.exists()) {
                file.delete();
            }
            this.mAudioTrackPath2 = "";
        }

        // 关闭之前选中的音轨
        if (this.mCurrentAudioTrackOpenS != null) {
            // The solo is cleared with a callback, while the mute list and the backing-track file
            // are kept.
            this.mRecordingStudioModelImpl.onChangeAudioTrackS(this.mCurrentAudioTrackOpenS, false);
            this.mCurrentAudioTrackOpenS = null;
        }

        // 重置移动标志位
        this.mChangeMusicOldStartPosition = 0;
        // Clearing the pending move and the preview path means the next playAudition plays the
        // stored tracks without a move step.
        this.mChangeMusicOldEndPosition = 0;
        this.mChangeMusicNewStartPosition = 0;
        this.mChangeMusicNewEndPosition = 0;

        this.mTempAuditionPath = "";

        // 通知界面 重置当前界面
        mRecordingStudioModelImpl.onResetDataFinish();
    }

    /**
     * 关闭录制资源
     */
    public void releaseRecord() {

        // 停止录制
        this.mAudioRecorder.stopRecord();

        // 停止播放
        if (this.isAuditionPlaying) {

            // stopRecord above only ends the microphone loop; the thread itself then stops and
            // releases its AudioRecord. Preview is stopped here without any impl callback.
            DebugTool.debug("RecordingStudioModel", "wavePlayStop,停止播放音频");
            // 停止播放
            MelretoAudio.getInstance().wavePlayStop();
            DebugTool.debug("RecordingStudioModel", "wavePlayStop,停止播放音频成功了");
        }

        // 删除外部数据集
        TidalPatRecordManager.getInstance().setRecordingStudioInformationBean(null);
    }

    /**
     * 检测耳机状态
     *
     * @param recordingStudioModelImpl 实现类
     */
    public void checkHeadset(RecordingStudioModelImpl recordingStudioModelImpl) {

        // isWiredHeadsetOn is read through the application context's AudioManager and covers wired
        // headsets only.
        boolean isWiredHeadsetOn = ((AudioManager) AppUtil.getApplicationContext().getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
        // 通知界面耳机连接状态
        recordingStudioModelImpl.onWiredHeadsetOn(isWiredHeadsetOn);
    }

    /**
     * 跳过区间编辑
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public void editJumpPosition(final long startTime, final long endTime) {

        // 跳过区间编辑
        this.mJumpStart = startTime;
        // The skip range is stored as given, in milliseconds, and is clamped below when a move is
        // pending.
        this.mJumpEnd = endTime;

        // 如果有移动背景音乐行为
        if (this.mChangeMusicOldEndPosition != 0 && this.mChangeMusicNewEndPosition != 0) {
            // 如果选中的移动区间等于之前的移动区间
            // 说明删除的是之前补全的静音
            // 将选中的删除删除到补全静音起点
            // 而不是至移动区间的结束点
            if (this.mJumpEnd == this.mChangeMusicNewStartPosition
                    + (
                    this.mChangeMusicOldEndPosition - this.mChangeMusicOldStartPosition
            )
                    &&
                    this.mJumpEnd > this.mChangeMusicNewEndPosition) {
                // When the range ends exactly where the moved block would end at its old length,
                // and that point lies past the new end, the end is pulled back to the new end.
                // Example: old 1,000–6,000 and new 3,000–7,000; a range ending at 3,000 + 5,000 =
                // 8,000 is made to end at 7,000.
                this.mJumpEnd = this.mChangeMusicNewEndPosition;
            }
        }

    }

    /**
     * 更改背景音乐位置
     *
     * @param oldStartTime 原始起点时间
     * @param oldEndTime   原始结束时间
     * @param newStartTime 现在起点时间
     * @param newEndTime   现在结束时间
     */
    public void changeMusicPosition(long oldStartTime, long oldEndTime, long newStartTime, long newEndTime) {

        // This only records the move, in milliseconds; nothing is rendered until playAudition
        // previews it or moveMusic applies it. Clearing the preview path makes the next preview
        // rebuild its file from these values.
        this.mChangeMusicOldStartPosition = oldStartTime;
        this.mChangeMusicOldEndPosition = oldEndTime;
        this.mChangeMusicNewStartPosition = newStartTime;
        this.mChangeMusicNewEndPosition = newEndTime;

        // 清空临时存放
        this.mTempAuditionPath = "";
    }

    /**
     * 裁剪音频
     *
     * @param type      音轨
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public void cutMusic(final AudioTrackType type, final long startTime, final long endTime) {

        // 重置跳过区间
        this.mJumpStart = 0;
        this.mJumpEnd = 0;

        // 打开加载界面loading
        mRecordingStudioModelImpl.onShowLoadingView(true);

        // Cut and delete both call audioMove with new positions 0 and 0 and differ in bookkeeping.
        // Cut keeps any pending move and restarts a running preview; delete clears the pending
        // move.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // 移动 保存地址
                String musicPath = Constant.RECORD_AUDIO_PATH_TEMP + File.separator + "AudioTrack_Temp_" + System.currentTimeMillis() + ".wav";

                // 音频所在路径
                String audioInputPath = mAudioTrackPath1;

                // 得到当前播放音轨
                switch (type) {
                    // The track comes from the type argument, not from mCurrentAudioTrack. An
                    // empty source path reports onCutMusicError.
                    case AUDIO_TRACK_1:
                        audioInputPath = mAudioTrackPath1;
                        musicPath = Constant.RECORD_AUDIO_PATH_TEMP + File.separator + "AudioTrack_1_" + System.currentTimeMillis() + ".wav";
                        break;
                    case AUDIO_TRACK_2:
                        audioInputPath = mAudioTrackPath2;
                        musicPath = Constant.RECORD_AUDIO_PATH_TEMP + File.separator + "AudioTrack_2_" + System.currentTimeMillis() + ".wav";
                        break;
                }
                // 如果音频路径为空
                if (TextUtils.isEmpty(audioInputPath)) {
                    // UI线程刷新
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            mRecordingStudioModelImpl.onShowLoadingView(false);
                            mRecordingStudioModelImpl.onCutMusicError();
                        }
                    });
                    return;
                }

                DebugTool.debug("RecordingStudioModel", "audioMov,开始移动音频");

                // SDK接口 裁剪
                final int result = MelretoAudio.getInstance().audioMove(audioInputPath, musicPath,
                        startTime * 1000, endTime * 1000,
                        0, 0);
                DebugTool.warn("RecordingStudioModelCutMusic:" + result);

                // On success the old file is deleted and the new file becomes the track path;
                // otherwise the track path is left unchanged.
                if (result == 0) { // 移动成功
                    // 删除之前文件 并且替换为最新文件
                    switch (type) {
                        case AUDIO_TRACK_1:
                            FileUtils.deleteFile(mAudioTrackPath1);
                            mAudioTrackPath1 = musicPath;
                            break;
                        case AUDIO_TRACK_2:
                            FileUtils.deleteFile(mAudioTrackPath2);
                            mAudioTrackPath2 = musicPath;
                            break;
                    }
                }

                final String finalMusicPath = musicPath;
                // UI线程刷新
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        mRecordingStudioModelImpl.onShowLoadingView(false);

                        // After the callback, resetAudition restarts a running preview at
                        // mCurrentTime in milliseconds, so it picks up the edited file.
                        if (result != 0) {
                            DebugTool.debug("RecordingStudioModel", "audioMov,移动音频失败了");
                            mRecordingStudioModelImpl.onCutMusicError();
                        } else {
                            DebugTool.debug("RecordingStudioModel", "audioMov,移动音频成功了");
                            mRecordingStudioModelImpl.onCutMusicFinish(type, finalMusicPath);
                        }

                        // 重置播放时间
                        resetAudition((long) (mCurrentTime / 1000.0));
                    }
                });
            }
        }).start();
    }

    /**
     * 删除音频一部分
     *
     * @param type      音轨
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public void deleteMusic(final AudioTrackType type, final long startTime, final long endTime) {

        // 重置跳过区间
        this.mJumpStart = 0;
        this.mJumpEnd = 0;

        // 打开加载界面loading
        mRecordingStudioModelImpl.onShowLoadingView(true);

        new Thread(new Runnable() {
            @Override
            public void run() {

                // 移动 保存地址
                String musicPath = Constant.RECORD_AUDIO_PATH_TEMP + File.separator + "AudioTrack_Temp_" + System.currentTimeMillis() + ".wav";

                // 音频所在路径
                String audioInputPath = mAudioTrackPath1;

                // 得到当前播放音轨
                switch (type) {
                    case AUDIO_TRACK_1:
                        audioInputPath = mAudioTrackPath1;
                        musicPath = Constant.RECORD_AUDIO_PATH_TEMP + File.separator + "AudioTrack_1_" + System.currentTimeMillis() + ".wav";
                        break;
                    case AUDIO_TRACK_2:
                        audioInputPath = mAudioTrackPath2;
                        musicPath = Constant.RECORD_AUDIO_PATH_TEMP + File.separator + "AudioTrack_2_" + System.currentTimeMillis() + ".wav";
                        break;
                }
                // 如果音频路径为空
                if (TextUtils.isEmpty(audioInputPath)) {
                    // UI线程刷新
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            mRecordingStudioModelImpl.onShowLoadingView(false);
                            mRecordingStudioModelImpl.onDeleteMusicError(type);
                        }
                    });
                    return;
                }

                // 清空移动背景音乐
                mChangeMusicOldStartPosition = 0;
                mChangeMusicOldEndPosition = 0;
                mChangeMusicNewStartPosition = 0;
                mChangeMusicNewEndPosition = 0;
                mTempAuditionPath = "";

                DebugTool.debug("RecordingStudioModel", "audioMov,开始移动音频");

                // SDK接口 删除
                final int result = MelretoAudio.getInstance().audioMove(audioInputPath, musicPath,
                        startTime * 1000, endTime * 1000,
                        0, 0);

                if (result == 0) { // 移动成功
                    // 删除之前文件 并且替换为最新文件
                    switch (type) {
                        case AUDIO_TRACK_1:
                            FileUtils.deleteFile(mAudioTrackPath1);
                            mAudioTrackPath1 = musicPath;
                            break;
                        case AUDIO_TRACK_2:
                            FileUtils.deleteFile(mAudioTrackPath2);
                            mAudioTrackPath2 = musicPath;
                            break;
                    }
                }

                final String finalMusicPath = musicPath;
                // UI线程刷新
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        mRecordingStudioModelImpl.onShowLoadingView(false);

                        if (result != 0) {
                            DebugTool.debug("RecordingStudioModel", "audioMov,移动音频失败了");
                            mRecordingStudioModelImpl.onDeleteMusicError(type);
                        } else {
                            DebugTool.debug("RecordingStudioModel", "audioMov,移动音频成功了");
                            mRecordingStudioModelImpl.onDeleteMusicFinish(type, finalMusicPath);
                        }
                    }
                });
            }
        }).start();
    }

    ///////////////////////////////// Setter Getter /////////////////////////////////

    // 当前是否正在录制
    public boolean isRecording() {
        // Reports isAudioRecording, which is true from the start of startRecord until a stop or an
        // init failure. It also covers the gap before writing begins.
        return this.isAudioRecording;
    }

    // 当前是否正在播放
    public boolean isAuditionPlaying() {
        return this.isAuditionPlaying;
    }

    ///////////////////////////////////////// 线程 /////////////////////////////////////////

    /**
     * 录制线程
     */
    class AudioRecorder extends Thread {

        // 是否继续读取麦克风数据
        private boolean isRecord = true;

        AudioRecorder() {

        }

        /**
         * Thread.start throws if called twice on one thread, and the constructor is the only
         * caller.
         */
        void startRecord() {
            start();
        }

        @Override
        public void run() {

            try {

                // Opens the microphone for 44,100 Hz stereo 16-bit PCM, using the platform's
                // minimum buffer size.
                int minBufferSize = AudioRecord.getMinBufferSize(audioSampleRate, AudioFormat.CHANNEL_IN_STEREO,
                        AudioFormat.ENCODING_PCM_16BIT);
                AudioRecord recordInstance = new AudioRecord(MediaRecorder.AudioSource.MIC, audioSampleRate,
                        AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
                recordInstance.startRecording();

                // Permission is judged from the recording state after startRecording. A state
                // other than RECORDING or STOPPED, or STOPPED itself, clears isAudioPermission;
                // the thread then posts both error callbacks and ends.
                if (recordInstance.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING &&
                        recordInstance.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                    isAudioPermission = false;
                }
                // 开始录制后仍处于停止状态 说明没有麦克风权限
                if (recordInstance.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                    isAudioPermission = false;
                }

                if (!isAudioPermission) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mRecordingStudioModelImpl.onRecordError("");
                            mRecordingStudioModelImpl.onNotAudioPermission();
                        }
                    });
                    return;
                }

                int bufferReadResult;
                // Each pass fills a 4,096-byte buffer, which holds 1,024 stereo 16-bit frames.
                // read is called in a loop until the buffer is full, since one call may return
                // fewer bytes.
                byte[] byteBuffer = new byte[1024 * 4];

                while (this.isRecord) {

                    // 读取录音数据
                    bufferReadResult = 0;
                    while (bufferReadResult < 1024 * 4) {
                        int read = recordInstance.read(byteBuffer, bufferReadResult,
                                byteBuffer.length - bufferReadResult);
                        if (read < 0) {
                            recordInstance.release();
                            // A negative read result releases the recorder and throws, which ends
                            // the thread through the catch below.
                            throw new IllegalStateException("AudioRecord read failed: " + read);
                        }
                        bufferReadResult += read;
                    }

                    // 如果没有在写入录音 丢弃数据
                    if (!isAudioRecordWrite) {
                        // Buffers read while isAudioRecordWrite is false are dropped. This keeps
                        // the microphone flowing between takes without writing anything.
                        continue;
                    }

                    // SDK接口 波形声音录制
                    final short[] data = MelretoAudio.getInstance().waveRecord(byteBuffer,
                            mRecordStartTime * 1000, 1024);

                    // mRecordStartTime is passed to waveRecord in microseconds only with the first
                    // written buffer of a take; later buffers pass 0.
                    if (mRecordStartTime != 0) {
                        mRecordStartTime = 0;
                    }

                    // 计算当前进度
                    mCurrentTime += byteBuffer.length / 0.1764f;

                    // 如果录制完毕
                    if (mCurrentTime > mMaxRecordTime * 1000) {
                        // Progress grows by the buffer's play time. 44,100 frames × 4 bytes is
                        // 176,400 bytes per second, or 0.1764 bytes per microsecond, so 4,096
                        // bytes add about 23,220 µs. Once the total passes the track length in
                        // microseconds, the take ends through stopRecordMax.
                        stopRecordMax(data, (long) Math.ceil(mCurrentTime / 1000.0));
                    } else { // UI线程刷新

                        mHandler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // The posted Runnable reads mCurrentTime when it runs, not
                                        // when it is posted, and rounds it up to milliseconds, so
                                        // 23,220 µs shows as 24 ms.
                                        mRecordingStudioModelImpl.onRecordingTime(data, (long) Math.ceil(mCurrentTime / 1000.0));
                                    }
                                }
                        );
                    }
                }

                // Reached only after stopRecord has cleared isRecord and the current pass has
                // finished.
                recordInstance.stop();
                recordInstance.release();

            } catch (Exception e) {
                e.printStackTrace();

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception, including a failed read or a failed AudioRecord
                        // construction, is reported to the impl as a missing microphone
                        // permission.
                        mRecordingStudioModelImpl.onRecordError("");
                        mRecordingStudioModelImpl.onNotAudioPermission();
                    }
                });
            }
        }

        void stopRecord() {
            // This only sets the loop flag. The thread stops and releases the AudioRecord itself
            // once its loop sees the flag.
            isRecord = false;
        }
    }
}
