/*
 * Drives a demo recording session over a backing track. A background thread opens the stereo
 * microphone as soon as the model is built and reads it in 4096-byte blocks for the model's whole
 * life, but hands blocks to MelretoAudio's wave recorder only while isAudioRecordWrite is set.
 * Starting a take opens a wave file and starts the accompaniment 200 ms after the chosen start,
 * and only the player's play event switches writing on, so the recording begins with the backing
 * track. getMusicDuration should run first, since its duration in milliseconds caps both the start
 * position and the recording loop. Results reach the RecordingDemoStudioModelImpl callbacks
 * through mHandler.
 */
package com.melreto.social.main.recordingstudio.demostudio.model;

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
import com.melreto.social.main.recordingstudio.demostudio.impl.RecordingDemoStudioModelImpl;
import com.melreto.social.main.tidalpat.record.manager.TidalPatRecordManager;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.video.AudioListener;
import com.melreto.social.video.MelretoAudio;
import com.melreto.social.video.WaveInfo;
import com.melreto.social.video.WavePlayListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class RecordingDemoStudioModel {
    /**
     * Blocks returned by waveRecord that are waiting to be sent as one batch; mDataSize is their
     * total short count.
     */
    private ArrayList<short[]> mAudioDatas;
    private Handler mHandler;
    //音频原始数据长度
    private int mDataSize;
    //当前录制时间
    private double mCurrentTime;
    /**
     * Start position in milliseconds; the reader thread passes it on the first written block only
     * and then sets it to zero.
     */
    private long mRecordStartTime;
    //伴奏路径
    private String mBGMPath;
    /**
     * Backing-track duration in milliseconds from getMusicDuration; until it is set it stays 0, so
     * startRecord returns at once for any start at or after 0.
     */
    private long mMaxRecordTime;
    //录制到的音乐路径
    private String mAudioTrackPath;
    /**
     * Set as soon as a take is requested, before the track is playing; isRecording reports this
     * flag.
     */
    private boolean isAudioRecording;
    /**
     * Set only by the player's play event; the reader thread writes blocks and advances time only
     * while this is true, and changeRecordStatus toggles on it.
     */
    private boolean isAudioRecordWrite;
    /**
     * Counts written blocks so that every two blocks are merged and sent in one onRecordingTime
     * call.
     */
    private int mCallBackCount = 0;
    RecordingDemoStudioModelImpl mRecordingDemoStudioModelImpl;
    static final int audioSampleRate = 44100;
    private boolean isAudioPermission = true;
    /**
     * Created and started once per model, so the microphone stays open from construction until
     * releaseRecord.
     */
    private AudioRecorder mAudioRecorder;

    public RecordingDemoStudioModel(RecordingDemoStudioModelImpl recordingDemoStudioModel) {
        this.mRecordingDemoStudioModelImpl = recordingDemoStudioModel;
        // The Handler binds to the constructing thread's looper, so every posted callback runs
        // there and the model must be built on a looper thread.
        mHandler = new Handler();
        mAudioDatas = new ArrayList<>();
        if (mAudioRecorder == null) {
            mAudioRecorder = new AudioRecorder();
            mAudioRecorder.startRecord();
        }
    }

    public void checkHeadset(RecordingDemoStudioModelImpl recordingStudioModel) {
        AudioManager audioManager = (AudioManager) AppUtil.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        recordingStudioModel.onWiredHeadsetOn(audioManager.isWiredHeadsetOn());
    }

    /**
     * Reads the track's duration in milliseconds through a MediaPlayer; a failure to open the
     * source is reported through onLoadMusicDurationError.
     */
    public void getMusicDuration(String musicPath, final RecordingDemoStudioModelImpl recordingStudioModel) {
        final MediaPlayer BGMMediaPlayer = new MediaPlayer();
        try {
            BGMMediaPlayer.setDataSource(musicPath);
            BGMMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mMaxRecordTime = BGMMediaPlayer.getDuration();
                    recordingStudioModel.onLoadMusicDurationFinish(BGMMediaPlayer.getDuration());
                }
            });
            BGMMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            recordingStudioModel.onLoadMusicDurationError("解析失败了,请重试");
        }
    }

    /**
     * Decodes the accompaniment into a wave file on a new thread, so the loading view is shown
     * first and both outcomes are posted back through mHandler to hide it.
     */
    public void getAccompanyData(final String adMusicData, final RecordingDemoStudioModelImpl recordingStudioModel) {
        recordingStudioModel.onShowLoadingView(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File audioTempFile = new File(Constant.RECORD_AUDIO_PATH_TEMP);
                if (!audioTempFile.exists()) {
                    audioTempFile.mkdirs();
                }
                //背景音乐路径
                if (TextUtils.isEmpty(mBGMPath)) {
                    // The path is chosen once and kept, so later calls decode into the same file
                    // that startRecordingPlayBGM plays.
                    mBGMPath = Constant.RECORD_AUDIO_PATH_TEMP + File.separator + "Accompany_" + System.currentTimeMillis() + ".wav";
                }
                DebugTool.debug("RecordingStudioModel", "audioRead,开始解析背景音乐");
                MelretoAudio.getInstance().audioRead(adMusicData, mBGMPath, new AudioListener() {
                    @Override
                    public void onComplete(final String waveData, short[] shorts) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DebugTool.debug("RecordingStudioModel", "audioRead,解析背景音乐成功了");
                                recordingStudioModel.onShowLoadingView(false);
                                recordingStudioModel.onLoadAccompanyDataFinish(waveData);
                            }
                        });
                    }

                    @Override
                    public void onProgress(String s, int i) {
                    }

                    @Override
                    public void onError(String s, final String s1) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DebugTool.debug("RecordingStudioModel", "audioRead,解析背景音乐失败了");
                                recordingStudioModel.onShowLoadingView(false);
                                recordingStudioModel.onLoadAccompanyDataError(s1);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Toggles on the write flag rather than isAudioRecording, so a call made after startRecord but
     * before the play event starts another take instead of stopping.
     */
    public void changeRecordStatus(long recordStartTime) {
        if (isAudioRecordWrite) {
            stopRecord();
        } else {
            startRecord(recordStartTime);
        }
    }

    private void startRecord(long recordStartTime) {
        // Example: with a 180000 ms track, a start of 180000 or more is ignored.
        if (recordStartTime >= mMaxRecordTime) {
            return;
        }
        mRecordStartTime = recordStartTime;
        // mCurrentTime is kept in microseconds, so a 5000 ms start becomes 5000000.
        mCurrentTime = recordStartTime * 1000;
        isAudioRecording = true;
        File audioTempFile = new File(Constant.RECORD_AUDIO_PATH_TEMP);
        if (!audioTempFile.exists()) {
            audioTempFile.mkdirs();
        }
        if (TextUtils.isEmpty(mAudioTrackPath)) {
            mAudioTrackPath = Constant.RECORD_AUDIO_PATH_TEMP + File.separator + "DemoAudioTrack_" + System.currentTimeMillis() + ".wav";
        }
        DebugTool.debug("RecordingStudioModel", "waveRecordInit,开始录制音频1");
        // A nonzero return means the wave file could not be opened; the take is abandoned before
        // any playback starts.
        if (MelretoAudio.getInstance().waveRecordInit(mAudioTrackPath) != 0) {
            isAudioRecording = false;
            mRecordingDemoStudioModelImpl.onRecordError(AppUtil.getString(R.string.personal_show_record_video_record_init_fail));
            return;
        }
        DebugTool.debug("RecordingStudioModel", "waveRecordInit,开始录制音频1成功了");
        mRecordingDemoStudioModelImpl.onStartRecord(mAudioTrackPath, mRecordStartTime);
        // Writing is not enabled here; it waits for the player's play event.
        startRecordingPlayBGM(recordStartTime);
        DebugTool.warn("mAudioTrackPath1:" + mAudioTrackPath);
    }

    /**
     * Clears both flags before stopping so the reader thread discards the next blocks, then
     * reports the elapsed time converted from microseconds to milliseconds.
     */
    private void stopRecord() {
        isAudioRecordWrite = false;
        isAudioRecording = false;
        DebugTool.debug("RecordingStudioModel", "waveRecordStop,停止录制音频");
        MelretoAudio.getInstance().waveRecordStop();
        DebugTool.debug("RecordingStudioModel", "waveRecordStop,停止录制音频成功了");
        // Posted because this method is also called from the reader thread when the take reaches
        // the end of the track.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRecordingDemoStudioModelImpl.onStopRecord((long) (mCurrentTime / 1000));
            }
        });
        stopRecordingPlayBGM();
    }

    public void releaseRecord() {
        // Only clears the loop flag; the thread finishes the block it is reading, then stops and
        // releases the AudioRecord.
        mAudioRecorder.stopRecord();
        TidalPatRecordManager.getInstance().setRecordingDemoBean(null);
    }

    /**
     * Stops an active take the same way stopRecord does but sends no onStopRecord callback.
     */
    public void pauseAllStatus() {
        if (isAudioRecordWrite) {
            isAudioRecordWrite = false;
            isAudioRecording = false;
            DebugTool.debug("RecordingStudioModel", "waveRecordStop,停止录制音频");
            MelretoAudio.getInstance().waveRecordStop();
            stopRecordingPlayBGM();
        }
    }

    public boolean isRecording() {
        return isAudioRecording;
    }

    /**
     * Guards against starting or stopping the player twice.
     */
    boolean isBGMPlaying;

    public void startRecordingPlayBGM(long startTime) {
        if (isBGMPlaying) {
            return;
        }
        // Example: a 5000 ms start plays the track from 5200 ms; if that passes the track length
        // the take is stopped at once.
        startTime = startTime + 200;
        if (startTime > mMaxRecordTime) {
            stopRecord();
            return;
        }
        isBGMPlaying = true;
        WaveInfo info = new WaveInfo();
        // The player takes its start time in microseconds, like mCurrentTime.
        info.setStartTime(startTime * 1000);
        info.setVolume(0.5);
        info.setWavePath(mBGMPath);
        ArrayList<WaveInfo> waveInfos = new ArrayList<>();
        waveInfos.add(info);
        DebugTool.debug("RecordingStudioModel", "wavePlayStart,开始播放背景音乐");
        MelretoAudio.getInstance().wavePlayStart(waveInfos, new WavePlayListener() {
            @Override
            public void onStopEvent() {
                DebugTool.debug("RecordingStudioModel", "audioMove,停止播放背景音乐");
            }

            @Override
            public void onErrorEvent(String s) {
                DebugTool.debug("RecordingStudioModel", "audioMove,播放背景音乐异常" + s);
            }

            @Override
            public void onPauseEvent() {
            }

            @Override
            public void onResumeEvent() {
            }

            @Override
            public void onPlayEvent() {
                // Playback has begun, so the reader thread starts passing microphone blocks to the
                // wave recorder from here.
                isAudioRecordWrite = true;
            }

            @Override
            public void onPlayTimeEvent(long l) {
            }
        });
    }

    public void stopRecordingPlayBGM() {
        if (!isBGMPlaying) {
            return;
        }
        isBGMPlaying = false;
        DebugTool.debug("RecordingStudioModel", "wavePlayStop,停止播放背景音乐");
        MelretoAudio.getInstance().wavePlayStop();
        DebugTool.debug("RecordingStudioModel", "wavePlayStop,停止播放背景音乐成功了");
    }

    /**
     * Stops any active take, deletes the recorded file and empties the path so the next
     * startRecord creates a new file name.
     */
    public void resetRecord() {
        if (isAudioRecordWrite) {
            isAudioRecordWrite = false;
            isAudioRecording = false;
            DebugTool.debug("RecordingStudioModel", "waveRecordStop,停止录制音频");
            MelretoAudio.getInstance().waveRecordStop();
            stopRecordingPlayBGM();
        }
        if (!TextUtils.isEmpty(mAudioTrackPath)) {
            File file = new File(mAudioTrackPath);
            if (file.exists()) {
                file.delete();
            }
            mAudioTrackPath = "";
        }
        mRecordingDemoStudioModelImpl.onResetDataFinish();
    }

    /**
     * Reader thread that owns the AudioRecord; it reads continuously and the outer flags decide
     * what is kept.
     */
    class AudioRecorder extends Thread {
        void startRecord() {
            start();
        }

        private boolean isRecord = true;

        void stopRecord() {
            isRecord = false;
        }

        @Override
        public void run() {
            try {
                // 44100 Hz, two channels, 16-bit PCM gives 176400 bytes per second, the rate the
                // time step below assumes.
                int bufferSize = AudioRecord.getMinBufferSize(audioSampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
                AudioRecord dataRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, audioSampleRate,
                        AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                dataRecord.startRecording();
                // Together with the next check, any state other than RECORDING after
                // startRecording is treated as a missing microphone permission.
                if (dataRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING && dataRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                    isAudioPermission = false;
                }
                if (dataRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                    isAudioPermission = false;
                }
                if (!isAudioPermission) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mRecordingDemoStudioModelImpl.onRecordError("");
                            mRecordingDemoStudioModelImpl.onNotAudioPermission();
                        }
                    });
                    return;
                }
                // 4096 bytes is 1024 stereo frames of two 2-byte samples, which is the frame count
                // passed to waveRecord.
                byte[] audioData = new byte[4096];
                while (true) {
                    if (!isRecord) {
                        dataRecord.stop();
                        dataRecord.release();
                        break;
                    }
                    int bufferReadResult = 0;
                    // read may return fewer bytes than asked, so it loops until the block is full;
                    // a negative result ends the thread through the catch below.
                    while (bufferReadResult < 4096) {
                        int read = dataRecord.read(audioData, bufferReadResult, audioData.length - bufferReadResult);
                        if (read < 0) {
                            dataRecord.release();
                            throw new IllegalStateException("AudioRecord read failed: " + read);
                        }
                        bufferReadResult += read;
                    }
                    if (isAudioRecordWrite) {
                        // The start offset is sent in microseconds with the first block of a take
                        // only.
                        short[] data = MelretoAudio.getInstance().waveRecord(audioData, mRecordStartTime * 1000, 1024);
                        if (mRecordStartTime != 0) {
                            mRecordStartTime = 0;
                        }
                        // bytes to microseconds at 44.1kHz, stereo, 16-bit
                        mCurrentTime += audioData.length / 0.1764f;
                        // Each block adds 4096 / 0.1764 ≈ 23220 µs; once the total passes the
                        // track length in microseconds the take is stopped and the block is not
                        // added to the batch.
                        if (mCurrentTime > mMaxRecordTime * 1000) {
                            RecordingDemoStudioModel.this.stopRecord();
                            // The loop keeps reading; with the write flag now cleared the
                            // following blocks are discarded.
                            continue;
                        }
                        mCallBackCount++;
                        mDataSize = mDataSize + data.length;
                        mAudioDatas.add(data);
                        // Two blocks, about 46 ms of audio, are merged into one new array so the
                        // posted runnable keeps its data after the list is cleared below.
                        if (mCallBackCount >= 2) {
                            mCallBackCount = 0;
                            final short[] datas = new short[mDataSize];
                            int currentTime = 0;
                            for (short[] shorts : mAudioDatas) {
                                System.arraycopy(shorts, 0, datas, currentTime, shorts.length);
                                currentTime += shorts.length;
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The time is rounded up to whole milliseconds.
                                    mRecordingDemoStudioModelImpl.onRecordingTime(datas, (long) Math.ceil(mCurrentTime / 1000));
                                }
                            });
                            mDataSize = 0;
                            mAudioDatas.clear();
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while opening or reading the microphone is reported as a record
                // error plus a permission prompt.
                e.printStackTrace();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRecordingDemoStudioModelImpl.onRecordError("");
                        mRecordingDemoStudioModelImpl.onNotAudioPermission();
                    }
                });
            }
        }
    }
}
