/*
 * Mixes a backing track with optional recorded-track and tidalPat layers, both for live audition
 * and for writing a combined file, then hands the result to an upload manager after a title check.
 * loadData fixes mMaxRecordTime from a MediaPlayer duration. playAudition and the stop methods
 * drive MelretoAudio playback and compare its play times against that value. combineAudio
 * optionally trims the backing track before combine writes the mix. Trimming, mixing and playback
 * run on new threads, and their results are posted through mHandler, so those callbacks arrive on
 * the thread that built this model.
 */
package com.melreto.social.main.recordingstudio.model;

import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;

import com.melreto.social.R;
import com.melreto.social.base.Constant;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.main.recordingstudio.impl.RecordingStudioUploadModelImpl;
import com.melreto.social.main.recordingstudio.model.bean.RecordingStudioInformationBean;
import com.melreto.social.main.tidalpat.record.bean.TidalPatUploadEvent;
import com.melreto.social.main.tidalpat.record.manager.TidalPatRecordManager;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.video.MelretoAudio;
import com.melreto.social.video.WaveInfo;
import com.melreto.social.video.WavePlayListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 录音室合成Model
 */

public class RecordingStudioUploadModel {
    /**
     * Callback target for loading, audition, combine and upload results.
     */
    private RecordingStudioUploadModelImpl mRecordingStudioUploadModel;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this model must
     * be built on a thread that has one; worker-thread results are posted through it.
     */
    private Handler mHandler;
    /**
     * Set by the changeAudition overloads and cleared by the player's stop event; stopAudition and
     * stopAuditionMax leave it unchanged.
     */
    private boolean isAuditionPlaying = false;
    /**
     * Track length in milliseconds when set by loadData; play times are compared against it
     * multiplied by 1000.
     */
    private long mMaxRecordTime;
    /**
     * Latest position from onPlayTimeEvent, written on the player thread and read by onStopEvent
     * to choose between the two stop callbacks.
     */
    private long mCurrentTime;

    public RecordingStudioUploadModel(RecordingStudioUploadModelImpl recordingStudioUploadModel) {
        mRecordingStudioUploadModel = recordingStudioUploadModel;
        mHandler = new Handler();
    }
    /**
     * 加载数据
     * @param audioTrackPath
     */
    public void loadData(String audioTrackPath) {
        // prepare() runs synchronously, and the duration is read in the prepared listener. Only an
        // IOException from setDataSource or prepare becomes onLoadMusicDurationError; other
        // exceptions propagate to the caller.
        final MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audioTrackPath);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Overwrites any value given earlier to setMaxRecordTime, so the order of
                    // these two calls decides which limit applies.
                    mMaxRecordTime = mediaPlayer.getDuration();
                    mRecordingStudioUploadModel.onLoadMusicDurationFinish(mediaPlayer.getDuration());
                }
            });
            mediaPlayer.prepare();
        } catch (IOException e) {
            mRecordingStudioUploadModel.onLoadMusicDurationError(AppUtil.getString(R.string.recording_studio_upload_load_data_fail));
            e.printStackTrace();
        }
    }
    /**
     * 改变试听
     * @param currentPlayPosition       当前播放进度
     * @param bgPath                    伴奏音乐地址
     * @param bgVolume                  伴奏音乐声音
     * @param audioTrackPath            小样音乐地址
     * @param audioTrackVolume          小样音乐声音
     * @param tidalPatPath              tidalPat 音乐地址
     * @param tidalPatVolume            tidalPat 音乐声音
     */
    public void changeAudition(long currentPlayPosition, String bgPath, float bgVolume, String audioTrackPath, float audioTrackVolume, String tidalPatPath, float tidalPatVolume) {
        // Flipping the flag makes this a toggle: false becomes true and starts playback from
        // currentPlayPosition, while true becomes false and stops.
        isAuditionPlaying = !isAuditionPlaying;
        if (isAuditionPlaying) {
            playAudition(currentPlayPosition, bgPath, bgVolume, audioTrackPath, audioTrackVolume, tidalPatPath, tidalPatVolume);
        } else {
            stopAudition();
        }
    }
    /**
     * 改变试听
     * @param isAudition                是否试听
     * @param currentPlayPosition       当前播放进度
     * @param bgPath                    伴奏音乐地址
     * @param bgVolume                  伴奏音乐声音
     * @param audioTrackPath            小样音乐地址
     * @param audioTrackVolume          小样音乐声音
     * @param tidalPatPath              tidalPat 音乐地址
     * @param tidalPatVolume            tidalPat 音乐声音
     */
    public void changeAudition(boolean isAudition, long currentPlayPosition, String bgPath, float bgVolume, String audioTrackPath, float audioTrackVolume, String tidalPatPath, float tidalPatVolume) {
        // A play request while already playing stops the current session first, so playback
        // restarts from the new position.
        if(isAuditionPlaying && isAudition){
            stopAudition();
        }
        isAuditionPlaying = isAudition;
        if (isAuditionPlaying) {
            playAudition(currentPlayPosition, bgPath, bgVolume, audioTrackPath, audioTrackVolume, tidalPatPath, tidalPatVolume);
        } else {
            // A false request always reaches stopAudition, so the view gets onAuditionStop even if
            // nothing was playing.
            stopAudition();
        }
    }
    /**
     * 判断当前是否正在播放
     * @return
     */
    public boolean isAuditionPlaying() {
        return isAuditionPlaying;
    }

    public void setMaxRecordTime(long maxRecordTime) {
        mMaxRecordTime = maxRecordTime;
    }
    /**
     * 合成音乐
     * @param isUpload                  是否上传
     * @param recordingStudioInformationBean     音乐信息
     * @param bgPath                    伴奏音乐地址
     * @param bgVolume                  伴奏音乐声音
     * @param audioTrackPath            小样音乐地址
     * @param audioTrackVolume          小样音乐声音
     * @param tidalPatPath              tidalPat 音乐地址
     * @param tidalPatVolume            tidalPat 音乐声音
     */
    public void combineAudio(final boolean isUpload, final RecordingStudioInformationBean recordingStudioInformationBean, final String bgPath, final float bgVolume, final String audioTrackPath, final float audioTrackVolume, final String tidalPatPath, final float tidalPatVolume){
        // The loading view is shown here and hidden in the posted success or error callbacks.
        mRecordingStudioUploadModel.onShowLoadingView(true);
        // Trimming happens only for uploads whose recording is shorter than the stated duration;
        // otherwise the backing track is mixed whole. For example, a duration of 200 and a record
        // duration of 150 with isUpload true take the trim branch.
        if(recordingStudioInformationBean.getRecordDuration() < recordingStudioInformationBean.getDuration() && isUpload){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DebugTool.debug("RecordingStudioUploadModel", "audioMove,开始裁剪音乐");
                    final String tempCutAudioPath = Constant.RECORD_AUDIO_PATH_TEMP + File.separator + "DemoAudioTrack_Temp_" + System.currentTimeMillis() + ".wav";
                    // With a duration of 200 and a record duration of 150, the call receives 0,
                    // 210000, 0 and 150000, and writes to a timestamped wav in the temp folder.
                    int result = MelretoAudio.getInstance().audioMove(bgPath, tempCutAudioPath, 0L, (recordingStudioInformationBean.getDuration() + 10L) * 1000L, 0L, recordingStudioInformationBean.getRecordDuration() * 1000L);
                    if(result == 0){
                        // On success the bean's duration is shortened to the recorded length, and
                        // combine continues on this worker thread using the trimmed file in place
                        // of bgPath.
                        recordingStudioInformationBean.setDuration(recordingStudioInformationBean.getRecordDuration());
                        combine(isUpload, recordingStudioInformationBean, tempCutAudioPath, bgVolume, audioTrackPath, audioTrackVolume, tidalPatPath, tidalPatVolume);
                    } else {
                        // Like the results posted in combine, these two callbacks run through
                        // mHandler rather than on this worker thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mRecordingStudioUploadModel.onShowLoadingView(false);
                                mRecordingStudioUploadModel.onAudioCombineError(isUpload, AppUtil.getString(R.string.recording_studio_combine_fail));
                            }
                        });
                    }
                }
            }).start();
        } else {
            combine(isUpload, recordingStudioInformationBean, bgPath, bgVolume, audioTrackPath, audioTrackVolume, tidalPatPath, tidalPatVolume);
        }
    }
    /**
     * Combine
     * @param isUpload
     * @param recordingStudioInformationBean
     * @param bgPath
     * @param bgVolume
     * @param audioTrackPath
     * @param audioTrackVolume
     * @param tidalPatPath
     * @param tidalPatVolume
     */
    public void combine(final boolean isUpload, final RecordingStudioInformationBean recordingStudioInformationBean, final String bgPath, final float bgVolume, final String audioTrackPath, final float audioTrackVolume, final String tidalPatPath, final float tidalPatVolume){
        // The backing track is always first, followed by the recorded track and the tidalPat layer
        // when their paths are non-empty; unlike playAudition, no start time is set.
        final ArrayList<WaveInfo> waveInfos = new ArrayList<>();
        WaveInfo waveInfo = new WaveInfo();
        waveInfo.setWavePath(bgPath);
        waveInfo.setVolume(bgVolume);
        waveInfos.add(waveInfo);

        if (!TextUtils.isEmpty(audioTrackPath)) {
            WaveInfo audioTrackWaveInfo = new WaveInfo();
            audioTrackWaveInfo.setWavePath(audioTrackPath);
            audioTrackWaveInfo.setVolume(audioTrackVolume);
            waveInfos.add(audioTrackWaveInfo);
        }

        if (!TextUtils.isEmpty(tidalPatPath)) {
            WaveInfo tidalPatWaveInfo = new WaveInfo();
            tidalPatWaveInfo.setWavePath(tidalPatPath);
            tidalPatWaveInfo.setVolume(tidalPatVolume);
            waveInfos.add(tidalPatWaveInfo);
        }
        if(waveInfos.isEmpty()){
            mRecordingStudioUploadModel.onAudioCombineError(isUpload, AppUtil.getString(R.string.recording_studio_combine_fail));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A millisecond timestamp in the file name keeps outputs from calls in different
                // milliseconds apart.
                final String combineFilePath = Constant.RECORD_AUDIO_PATH_TEMP + File.separator + "Combine_" + System.currentTimeMillis() + ".aac";
                DebugTool.debug("RecordingStudioUploadModel", "audioWrite,开始合成音乐");
                final int status = MelretoAudio.getInstance().audioWrite(waveInfos, combineFilePath);
                // The combine path is stored and the bean is persisted before the status is
                // checked, so both happen whether or not audioWrite returned 0.
                recordingStudioInformationBean.setCombinePath(combineFilePath);

                PersistentUtils.addModel(recordingStudioInformationBean);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRecordingStudioUploadModel.onShowLoadingView(false);
                        // Zero from audioWrite means success; any other value reports the shared
                        // combine-failure string.
                        if (status == 0) {
                            DebugTool.debug("RecordingStudioUploadModel", "audioWrite,合成音乐成功了");
                            mRecordingStudioUploadModel.onAudioCombineFinish(isUpload, combineFilePath);
                        } else {
                            DebugTool.debug("RecordingStudioUploadModel", "audioWrite,合成音乐失败了");
                            mRecordingStudioUploadModel.onAudioCombineError(isUpload, AppUtil.getString(R.string.recording_studio_combine_fail));
                        }
                    }
                });
            }
        }).start();
    }
    /**
     * 检测关键词
     * @param isSaveToLocal
     * @param recordingStudioInformationBean
     */
    public void checkKeywordAndUpload(final boolean isSaveToLocal, final RecordingStudioInformationBean recordingStudioInformationBean){
        // An empty audio name skips the server keyword check and goes straight to the upload step.
        if(TextUtils.isEmpty(recordingStudioInformationBean.getAudioName())){
            // TidalPatRecordManager takes one upload at a time; while it is busy, this request is
            // reported as an error.
            if(TidalPatRecordManager.getInstance().isUploading()){
                mRecordingStudioUploadModel.onAddUploadTaskError(AppUtil.getString(R.string.tidal_pat_upload_fail_because_uploading));
            } else {
                TidalPatRecordManager.getInstance().uploadAudio(recordingStudioInformationBean, isSaveToLocal);
                // After the task is handed off, a TidalPatUploadEvent is posted on the default
                // EventBus before the view is told the task was added.
                EventBus.getDefault().post(new TidalPatUploadEvent());
                mRecordingStudioUploadModel.onAddUploadTaskFinish();
            }
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("keyword", recordingStudioInformationBean.getAudioName());
        // The name is sent as the keyword parameter. A false answer leads to the same upload step
        // as above, while true rejects the title as sensitive.
        OkHttpManager.doGet("/app2/tools/check_is_sensitive", map, new PostUI<Boolean>() {
            @Override
            public void onSucceed(HttpResponseData<Boolean> data) {
                if(!data.getData()){
                    if(TidalPatRecordManager.getInstance().isUploading()){
                        mRecordingStudioUploadModel.onAddUploadTaskError(AppUtil.getString(R.string.tidal_pat_upload_fail_because_uploading));
                    } else {
                        TidalPatRecordManager.getInstance().uploadAudio(recordingStudioInformationBean, isSaveToLocal);
                        EventBus.getDefault().post(new TidalPatUploadEvent());
                        mRecordingStudioUploadModel.onAddUploadTaskFinish();
                    }
                } else {
                    mRecordingStudioUploadModel.onAddUploadTaskError(AppUtil.getString(R.string.tidal_pat_upload_title_sensitive));
                }
            }
            @Override
            public void onFailed(int status, String msg) {
                // Any request failure maps to the generic upload-failure string; status and msg
                // are not passed on.
                mRecordingStudioUploadModel.onAddUploadTaskError(AppUtil.getString(R.string.tidal_pat_upload_fail));
            }
        });
    }
    /**
     * 播放试听
     * @param currentPlayPosition       当前播放进度
     * @param bgPath                    伴奏音乐地址
     * @param bgVolume                  伴奏音乐声音
     * @param audioTrackPath            小样音乐地址
     * @param audioTrackVolume          小样音乐声音
     * @param tidalPatPath              tidalPat 音乐地址
     * @param tidalPatVolume            tidalPat 音乐声音
     */
    private void playAudition(long currentPlayPosition, final String bgPath, final float bgVolume, final String audioTrackPath, final float audioTrackVolume, final String tidalPatPath, final float tidalPatVolume) {
        // The backing track is required. A missing path fails at once, and isAuditionPlaying stays
        // as changeAudition set it.
        if (TextUtils.isEmpty(bgPath)) {
            mRecordingStudioUploadModel.onAuditionPlayError(AppUtil.getString(R.string.recording_studio_audition_fail));
            return;
        }
        // Multiplies the position by 1000 to get the player's time scale, so 5000 becomes 5000000.
        // Every layer gets this same start time, which keeps the layers aligned.
        final long startTime = currentPlayPosition * 1000l;
        DebugTool.warn("onPlayTimeEvent:startTime:" + startTime);
        final ArrayList<WaveInfo> waveInfos = new ArrayList<>();
        WaveInfo waveInfo = new WaveInfo();
        waveInfo.setWavePath(bgPath);
        waveInfo.setStartTime(startTime);
        waveInfo.setVolume(bgVolume);
        waveInfos.add(waveInfo);

        if (!TextUtils.isEmpty(audioTrackPath)) {
            WaveInfo audioTrackWaveInfo = new WaveInfo();
            audioTrackWaveInfo.setWavePath(audioTrackPath);
            audioTrackWaveInfo.setStartTime(startTime);
            audioTrackWaveInfo.setVolume(audioTrackVolume);
            waveInfos.add(audioTrackWaveInfo);
        }

        if (!TextUtils.isEmpty(tidalPatPath)) {
            WaveInfo tidalPatWaveInfo = new WaveInfo();
            tidalPatWaveInfo.setWavePath(tidalPatPath);
            tidalPatWaveInfo.setStartTime(startTime);
            tidalPatWaveInfo.setVolume(tidalPatVolume);
            waveInfos.add(tidalPatWaveInfo);
        }

        if(waveInfos.isEmpty()){
            mRecordingStudioUploadModel.onAuditionPlayError(AppUtil.getString(R.string.recording_studio_audition_fail));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                DebugTool.debug("RecordingStudioUploadModel", "wavePlayStart,开始播放音乐");
                // Playback starts on this new thread, and each listener event that reaches the
                // callback is posted through mHandler first.
                MelretoAudio.getInstance().wavePlayStart(waveInfos, new WavePlayListener() {
                    @Override
                    public void onPlayEvent() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mRecordingStudioUploadModel.onAuditionPlayFinish();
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
                    public void onStopEvent() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DebugTool.debug("RecordingStudioUploadModel", "wavePlayStart --> onStopEvent,停止播放音乐");
                                // Clearing the flag here is what ends a session started by
                                // changeAudition after stopAudition or stopAuditionMax.
                                isAuditionPlaying = false;
                                // A stop within 1000000 units of the end counts as reaching the
                                // limit. For example, an mMaxRecordTime of 180000 gives a
                                // threshold of 180000000, so a last time of 179000000 or more
                                // reports onAuditionStopMax.
                                if(mCurrentTime >= mMaxRecordTime * 1000 - 1000000){
                                    mRecordingStudioUploadModel.onAuditionStopMax();
                                }else{
                                    mRecordingStudioUploadModel.onAuditionStop();
                                }
                            }
                        });
                    }

                    @Override
                    public void onErrorEvent(final String errcode) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DebugTool.debug("RecordingStudioUploadModel", "wavePlayStart,播放音乐失败了");
                                mRecordingStudioUploadModel.onAuditionPlayError(AppUtil.getString(R.string.recording_studio_audition_fail) + "," + errcode);
                            }
                        });
                    }

                    @Override
                    public void onPlayTimeEvent(final long time) {
                        // Stored on the player thread before posting, so a stop event posted after
                        // it already sees this value.
                        mCurrentTime = time;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DebugTool.warn("onPlayTimeEvent:" + time);
                                // Progress is divided by 1000, which returns it to the same scale
                                // as currentPlayPosition.
                                mRecordingStudioUploadModel.onAuditionPlayProgress(time/1000);
                                // Reaching mMaxRecordTime times 1000 stops playback through
                                // stopAuditionMax; with 180000, that happens at a time of
                                // 180000000.
                                if(time >= mMaxRecordTime * 1000){
                                    stopAuditionMax();
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }
    /**
     * 停止试听
     */
    public void stopAudition() {
        DebugTool.debug("RecordingStudioUploadModel", "stopAudition,停止播放音乐");
        // The view is told directly through onAuditionStop, while isAuditionPlaying is left for
        // the player's stop event to clear.
        MelretoAudio.getInstance().wavePlayStop();
        DebugTool.debug("RecordingStudioUploadModel", "stopAudition,停止播放音乐成功了");
        mRecordingStudioUploadModel.onAuditionStop();
    }
    /**
     * 停止试听最大
     */
    public void stopAuditionMax() {
        // Performs the same stop as stopAudition but reports onAuditionStopMax; playAudition's
        // time handler calls it when the limit is reached.
        DebugTool.debug("RecordingStudioUploadModel", "stopAudition,停止播放音乐");
        MelretoAudio.getInstance().wavePlayStop();
        DebugTool.debug("RecordingStudioUploadModel", "stopAudition,停止播放音乐成功了");
        mRecordingStudioUploadModel.onAuditionStopMax();
    }
}
