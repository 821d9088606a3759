/*
 * Serves a demo recording studio's upload screen by reading a backing track's duration,
 * auditioning a recorded file mixed with an optional second track, trimming and mixing both into
 * one file, and queuing the result for upload after a keyword check. Every outcome goes back
 * through callbacks on the RecordingDemoStudioUploadModelImpl held at construction. Audio
 * trimming, mixing and playback run on new worker threads, and their results are posted through
 * mHandler so the callbacks run on the thread that built this model. The fields isAuditionPlaying,
 * mMaxRecordTime and mCurrentTime are shared between the public calls and the playback listener.
 * loadData or setMaxRecordTime should run before an audition, because the progress and stop checks
 * compare positions against mMaxRecordTime.
 */
package com.melreto.social.main.recordingstudio.demostudio.model;

import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;

import com.melreto.social.R;
import com.melreto.social.base.Constant;
import com.melreto.social.main.recordingstudio.demostudio.impl.RecordingDemoStudioUploadModelImpl;
import com.melreto.social.main.recordingstudio.demostudio.model.bean.RecordingDemoBean;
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
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RecordingDemoStudioUploadModel {
    /**
     * Receives every result and error this model produces, whether it is called directly or posted
     * through mHandler.
     */
    private RecordingDemoStudioUploadModelImpl mRecordingStudioUploadModel;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the
     * constructing thread, and every posted callback runs there.
     */
    private Handler mHandler;
    /**
     * 歌曲的时长
     */
    private long mMaxRecordTime;
    /**
     * Set by both changeAudition overloads and cleared in the playback stop event; stopAudition
     * itself never resets it.
     */
    private boolean isAuditionPlaying;

    /**
     * Must be called on a thread that has a Looper, because new Handler() throws otherwise.
     */
    public RecordingDemoStudioUploadModel(RecordingDemoStudioUploadModelImpl recordingStudioUploadModelImpl) {
        mRecordingStudioUploadModel = recordingStudioUploadModelImpl;
        mHandler = new Handler();
    }

    /**
     * 初始化数据
     *
     * @param filePath
     */
    public void loadData(String filePath) {
        // This player is used only to read the file's duration, which MediaPlayer.getDuration
        // reports in milliseconds.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMaxRecordTime = mediaPlayer.getDuration();
                    mRecordingStudioUploadModel.onLoadMusicDurationFinish(mediaPlayer.getDuration());
                }
            });
            // prepare() blocks the calling thread until the file is parsed; an IOException from it
            // or from setDataSource is reported through onLoadMusicDurationError.
            mediaPlayer.prepare();
        } catch (IOException e) {
            mRecordingStudioUploadModel.onLoadMusicDurationError(AppUtil.getString(R.string.recording_studio_upload_load_data_fail));
            e.printStackTrace();
        }
    }

    /**
     * 试听录制的录音
     * @param startTime
     * @param aacFile
     * @param aacVolume
     * @param orderAudioPath
     * @param orderAudioVolume
     */
    public void changeAudition(long startTime, String aacFile, float aacVolume, String orderAudioPath, float orderAudioVolume) {
        // Flips the flag, so the first call plays and the next call stops; for example, false
        // becomes true and playback starts, and a second call sets false and stops.
        isAuditionPlaying = !isAuditionPlaying;
        if (isAuditionPlaying) {
            playAudition(startTime,aacFile,aacVolume,orderAudioPath,orderAudioVolume);
        } else {
            stopAudition();
        }
    }

    /**
     * 设置当前的试听状态
     * @param isPlay
     */
    public void changeAudition(boolean isPlay, long startTime, String aacFile, float aacVolume, String orderAudioPath, float orderAudioVolume) {
        //如果正在播放又要求播放,那么先停止掉这条音乐
        if(isAuditionPlaying && isPlay){
            // Stops the running session first, so that a new wavePlayStart does not begin while
            // the previous session is still active.
            stopAudition();
        }
        // When isPlay is false, stopAudition runs even if nothing is playing, so onAuditionStop
        // still reaches the callback.
        isAuditionPlaying = isPlay;
        if (isAuditionPlaying) {
            playAudition(startTime,aacFile,aacVolume,orderAudioPath,orderAudioVolume);
        } else {
            stopAudition();
        }
    }

    /**
     * 获取当前的试听状态
     * @return
     */
    public boolean isAuditionPlaying() {
        return isAuditionPlaying;
    }

    /**
     * 设置最大的录制时间
     *
     * @param maxRecordTime
     */
    public void setMaxRecordTime(long maxRecordTime) {
        // Replaces the duration stored by loadData; playAudition's end-of-track checks multiply
        // this value by 1000.
        mMaxRecordTime = maxRecordTime;
    }

    /**
     * 合并录音
     */
    public void combineAudio(final boolean isUpload,final  RecordingDemoBean recordingStudioInformationBean, final String aacFile, final float aacVolume, final String orderAudioPath, final float orderAudioVolume) {
        //显示Loading弹窗
        mRecordingStudioUploadModel.onShowLoadingView(true);
        //判断是否需要截取音频
        if (recordingStudioInformationBean.getRecordDuration() < recordingStudioInformationBean.getDuration()) {
            //截取音乐文件
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //临时路径
                    String outPath = Constant.RECORD_AUDIO_PATH_TEMP + File.separator + "DemoAudioTrack_Temp_" + System.currentTimeMillis() + ".wav";
                    // Trims the recorded file into a fresh temp path; for example, duration 60 and
                    // record duration 45 pass the arguments 0, 61000, 0 and 45000, and a result of
                    // 0 is treated as success.
                    int result = MelretoAudio.getInstance().audioMove(aacFile, outPath, 0L, (recordingStudioInformationBean.getDuration() + 1L) * 1000L, 0L, recordingStudioInformationBean.getRecordDuration() * 1000L);
                    // On success, combine runs on this worker thread and then starts its own
                    // thread for the mix.
                    if(result == 0){
                        //把最后的时长改为跟录音的一样，为了进行合并
                        recordingStudioInformationBean.setDuration(recordingStudioInformationBean.getRecordDuration());
                        //开始合成音频
                        combine(isUpload,recordingStudioInformationBean,outPath,aacVolume,orderAudioPath,orderAudioVolume);
                    }else {
                        // These failure callbacks are posted to mHandler like the results in
                        // combine.
                        mHandler.post(new Runnable() {
                            // The loading view opened at the start of combineAudio is closed
                            // before the error is reported, so it never stays visible after a
                            // failed trim.
                            @Override
                            public void run() {
                                mRecordingStudioUploadModel.onShowLoadingView(false);
                                mRecordingStudioUploadModel.onAudioCombineError(isUpload,AppUtil.getString(R.string.recording_studio_combine_fail));
                            }
                        });
                    }
                }
            }).start();
        } else {
            //不需要截取音频,直接开始合成音频
            combine(isUpload, recordingStudioInformationBean, aacFile, aacVolume, orderAudioPath, orderAudioVolume);
        }
    }

    /**
     * 开始合成音频
     *
     * @param isUpload
     * @param recordingStudioInformationBean
     * @param aacFile
     * @param aacVolume
     * @param orderAudioPath
     * @param orderAudioVolume
     */
    private void combine(final boolean isUpload,final  RecordingDemoBean recordingStudioInformationBean, final String aacFile, final float aacVolume, final String orderAudioPath, final float orderAudioVolume) {

        // The recorded track always goes first in the list, and the optional second track is added
        // after it.
        final List<WaveInfo> audioTracks = new ArrayList<WaveInfo>();
        //添加aac并且设置音量
        WaveInfo aacTrack = new WaveInfo();
        aacTrack.setWavePath(aacFile);
        aacTrack.setVolume(aacVolume);
        audioTracks.add(aacTrack);

        //添加音频并且设置音量
        if (!TextUtils.isEmpty(orderAudioPath)) {
            WaveInfo orderAudioTrack = new WaveInfo();
            orderAudioTrack.setWavePath(orderAudioPath);
            orderAudioTrack.setVolume(orderAudioVolume);
            audioTracks.add(orderAudioTrack);
        }

        if (audioTracks.isEmpty()) {
            mRecordingStudioUploadModel.onAudioCombineError(isUpload,AppUtil.getString(R.string.recording_studio_combine_fail));
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The timestamp in the name gives each mix its own file, so repeated combines do
                // not overwrite earlier output.
                final String outPath = Constant.RECORD_AUDIO_PATH_TEMP + File.separator + "Combine_" + System.currentTimeMillis() + ".aac";
                //复用工具类：合并
                DebugTool.debug("RecordingStudioUploadModel", "audioWrite,开始合成音乐");
                // audioWrite blocks this worker thread until the tracks are mixed; a status of 0
                // means success.
                final int status = MelretoAudio.getInstance().audioWrite(audioTracks, outPath);
                //保存合并后的数据
                recordingStudioInformationBean.setCombinePath(outPath);
                // The loading view is hidden on both outcomes before the result callback fires,
                // all on the handler's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRecordingStudioUploadModel.onShowLoadingView(false);
                        if (status == 0) {
                            DebugTool.debug("RecordingStudioUploadModel", "audioWrite,合成音乐成功了");
                            mRecordingStudioUploadModel.onAudioCombineFinish(isUpload,outPath);
                        } else {
                            DebugTool.debug("RecordingStudioUploadModel", "audioWrite,合成音乐失败了");
                            mRecordingStudioUploadModel.onAudioCombineError(isUpload,AppUtil.getString(R.string.recording_studio_combine_fail));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 检查关键字并且上传
     *
     * @param isSaveToLocalOnly
     * @param recordingStudioInformationBean
     */
    public void checkKeywordAndUpload(final boolean isSaveToLocalOnly, final RecordingDemoBean recordingStudioInformationBean) {
        // With an empty name there is nothing to check, so the server keyword check is skipped and
        // the upload is queued directly.
        if (TextUtils.isEmpty(recordingStudioInformationBean.getAudioName())) {
            // Only one upload may run at a time; while the manager reports an upload in progress,
            // the new task is refused with an error.
            if (TidalPatRecordManager.getInstance().isUploading()) {
                mRecordingStudioUploadModel.onAddUploadTaskError(AppUtil.getString(R.string.tidal_pat_upload_fail_because_uploading));
            } else {
                //添加上传任务
                TidalPatRecordManager.getInstance().uploadDemoAudio(recordingStudioInformationBean, isSaveToLocalOnly);
                // After the task is queued, a TidalPatUploadEvent is sent to EventBus subscribers.
                EventBus.getDefault().post(new TidalPatUploadEvent());
                mRecordingStudioUploadModel.onAddUploadTaskFinish();
            }
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("keyword", recordingStudioInformationBean.getAudioName());
            // Sends the name as the keyword query parameter; a response of true marks the name as
            // sensitive and blocks the upload.
            OkHttpManager.doGet("/app2/tools/check_is_sensitive", map, new PostUI<Boolean>() {
                @Override
                public void onSucceed(HttpResponseData<Boolean> responseData) {
                    if (!responseData.getData()) {
                        if (TidalPatRecordManager.getInstance().isUploading()) {
                            mRecordingStudioUploadModel.onAddUploadTaskError(AppUtil.getString(R.string.tidal_pat_upload_fail_because_uploading));
                        } else {
                            TidalPatRecordManager.getInstance().uploadDemoAudio(recordingStudioInformationBean, isSaveToLocalOnly);
                            EventBus.getDefault().post(new TidalPatUploadEvent());
                            mRecordingStudioUploadModel.onAddUploadTaskFinish();
                        }
                    } else {
                        mRecordingStudioUploadModel.onAddUploadTaskError(AppUtil.getString(R.string.tidal_pat_upload_title_sensitive));
                    }
                }

                @Override
                public void onFailed(int code, String message) {
                    // On a network or server failure the task is not queued and a generic upload
                    // failure is reported.
                    mRecordingStudioUploadModel.onAddUploadTaskError(AppUtil.getString(R.string.tidal_pat_upload_fail));
                }
            });
        }
    }


    /**
     * Holds the last position reported by the playback listener; it is written from the player's
     * callback and read in the stop event to choose between the two stop callbacks.
     */
    private long mCurrentTime;
    /**
     * 开始播放音乐
     * @param aacFile
     * @param aacVolume
     * @param orderAudioPath
     * @param orderAudioVolume
     */
    private void playAudition(long startTime, String aacFile, float aacVolume, String orderAudioPath, float orderAudioVolume) {
        //如果没有aac那么就无法播放
        if (TextUtils.isEmpty(aacFile)) {
            mRecordingStudioUploadModel.onAuditionPlayError(AppUtil.getString(R.string.recording_studio_audition_fail));
            return;
        }
        //开始播放时间

        final long startMs = startTime * 1000;

        // startTime is multiplied by 1000 and given to every track's setStartTime so both tracks
        // begin at the same offset; for example, 5 becomes 5000.
        DebugTool.warn("onPlayTimeEvent:startTime:" + startMs );
        //需要同时播放的音轨
        final List<WaveInfo> audioTracks = new ArrayList<WaveInfo>();
        //添加aac并且设置音量
        WaveInfo aacTrack = new WaveInfo();
        aacTrack.setWavePath(aacFile);
        aacTrack.setStartTime(startMs);
        aacTrack.setVolume(aacVolume);
        audioTracks.add(aacTrack);

        //添加音频并且设置音量
        if (!TextUtils.isEmpty(orderAudioPath)) {
            WaveInfo orderAudioTrack = new WaveInfo();
            orderAudioTrack.setWavePath(orderAudioPath);
            orderAudioTrack.setStartTime(startMs);
            orderAudioTrack.setVolume(orderAudioVolume);
            audioTracks.add(orderAudioTrack);
        }

        if (audioTracks.isEmpty()) {
            mRecordingStudioUploadModel.onAuditionPlayError(AppUtil.getString(R.string.recording_studio_audition_fail));
            return;
        }
        //子线程播放音乐
        new Thread(new Runnable() {
            @Override
            public void run() {
                // wavePlayStart runs on this new thread, and each listener event is posted to
                // mHandler so the callbacks run on the model's thread.
                DebugTool.debug("RecordingStudioUploadModel", "wavePlayStart,开始播放音乐");
                //用于录制合并后的音乐进行试听
                MelretoAudio.getInstance().wavePlayStart(audioTracks, new WavePlayListener() {
                    @Override
                    public void onPlayTimeEvent(final long currentTimeMillis) {
                        //回调播放进度
                        mCurrentTime = currentTimeMillis;
                        // Progress is reported divided by 1000, so a position of 12345 is shown as
                        // 12.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DebugTool.warn("onPlayTimeEvent:"+ currentTimeMillis);
                                mRecordingStudioUploadModel.onAuditionPlayProgress(currentTimeMillis / 1000);
                                // Ends playback once the position reaches mMaxRecordTime times
                                // 1000; for example, mMaxRecordTime 60000 gives a limit of
                                // 60000000.
                                if(currentTimeMillis >= mMaxRecordTime * 1000){
                                    stopAuditionMax();
                                }
                            }
                        });
                    }

                    @Override
                    public void onStopEvent() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DebugTool.debug("RecordingStudioUploadModel", "wavePlayStart --> onStopEvent,停止播放音乐");
                                // Clearing the flag here means the next toggle through
                                // changeAudition starts playback again.
                                isAuditionPlaying = false;
                                // A stop within 1000000 of the limit counts as reaching the end;
                                // for example, mMaxRecordTime 60000 gives a threshold of 59000000,
                                // and any earlier stop reports onAuditionStop instead.
                                if (mCurrentTime >= (mMaxRecordTime * 1000 - 1000000)) {
                                    mRecordingStudioUploadModel.onAuditionStopMax();
                                } else {
                                    mRecordingStudioUploadModel.onAuditionStop();
                                }
                            }
                        });
                    }

                    @Override
                    public void onErrorEvent(final String errorMessage) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DebugTool.debug("RecordingStudioUploadModel", "wavePlayStart,播放音乐失败了");
                                // The message from the audio library is added after a comma to the
                                // localized failure text.
                                mRecordingStudioUploadModel.onAuditionPlayError(AppUtil.getString(R.string.recording_studio_audition_fail) + "," + errorMessage);
                            }
                        });
                    }

                    // Resume events are ignored, because this model never pauses playback.
                    @Override
                    public void onResumeEvent() {

                    }

                    // Pause events are ignored for the same reason.
                    @Override
                    public void onPauseEvent() {

                    }

                    @Override
                    public void onPlayEvent() {
                        //开始播放了
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Tells the callback that playback has actually started, which
                                // happens later than the changeAudition call that requested it.
                                mRecordingStudioUploadModel.onAuditionPlayFinish();
                            }
                        });
                    }
                });
            }
        }).start();

    }

    /**
     * 停止播放音乐
     */
    public void stopAudition() {
        //复用工具类：停止播放
        DebugTool.debug("RecordingStudioUploadModel", "stopAudition,停止播放音乐");
        // Runs on the caller's thread, and onAuditionStop is called directly rather than posted,
        // so the callback comes before this method returns.
        MelretoAudio.getInstance().wavePlayStop();
        DebugTool.debug("RecordingStudioUploadModel", "stopAudition,停止播放音乐成功了");
        mRecordingStudioUploadModel.onAuditionStop();
    }

    /**
     * 停止播放音乐
     */
    public void stopAuditionMax() {
        //复用工具类：停止播放
        DebugTool.debug("RecordingStudioUploadModel", "stopAudition,停止播放音乐");
        // Called from the progress check when the limit is reached; it stops the player the same
        // way stopAudition does but reports onAuditionStopMax so the screen can treat the stop as
        // reaching the end.
        MelretoAudio.getInstance().wavePlayStop();
        DebugTool.debug("RecordingStudioUploadModel", "stopAudition,停止播放音乐成功了");
        mRecordingStudioUploadModel.onAuditionStopMax();
    }
}
