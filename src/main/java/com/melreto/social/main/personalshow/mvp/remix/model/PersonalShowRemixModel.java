/*
 * Runs a sample-pad remix screen: it fetches the list of sample packs, checks for each pack under
 * MIXTURE_PATH, downloads and unzips missing ones, and parses a pack's params.json into six style
 * groups that it hands to the PersonalShowRemixModelImpl callback. Toggling samples adds them to
 * mCurrentMixtureInfos, which a background AudioMixerThread slices beat by beat, mixes, plays
 * through an AudioTrack and, while recording, appends to a WAV file. In FREESTYLE mode a second
 * thread records the microphone to its own WAV file, and saving merges that voice with the mix.
 * The UI thread, the mixer thread, a 10 ms Timer and the voice thread share plain boolean flags,
 * and mHandler carries their UI updates back to the handler's thread. initRemixPlay must run
 * before remixPlayChange, bgmPlay, cancelDownload or startRecordRemix, because those use
 * mAudioTrack or mPersonalShowRemixModelImpl, which it sets.
 */
package com.melreto.social.main.personalshow.mvp.remix.model;

import android.annotation.SuppressLint;
import android.app.Service;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melreto.social.R;
import com.melreto.social.base.Constant;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.personalshow.manager.PersonalShowAPIManager;
import com.melreto.social.main.personalshow.model.MixtureInfo;
import com.melreto.social.main.personalshow.model.MixtureParentInfo;
import com.melreto.social.main.personalshow.model.MixtureStateType;
import com.melreto.social.main.personalshow.mvp.remix.impl.PersonalShowRemixModelImpl;
import com.melreto.social.main.personalshow.utils.AudioMixer;
import com.melreto.social.main.personalshow.utils.MusicAssistUtil;
import com.melreto.social.main.personalshow.utils.WAVMoreFileUtils;
import com.melreto.social.main.personalshow.utils.WaveFileUtils;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.FileUtils;
import com.melreto.social.utils.NetUtil;
import com.melreto.social.utils.StringUtil;
import com.melreto.social.utils.ZipUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class PersonalShowRemixModel {

    /**
     * remix 变量
     */
    private AudioTrack mAudioTrack;
    /**
     * Starts true, so the first bgmPlay switches to playing. The mixer thread only produces audio
     * while this is false.
     */
    private boolean isPause = true;
    /**
     * True from startRecordRemix until stopRecordRemix. The mixer thread, the progress timer and
     * the voice thread all poll it to decide whether to keep writing.
     */
    private boolean isRecord;//是否录制
    /**
     * Set only by exit(). It ends the mixer thread's loop and the voice thread's loop for good.
     */
    private boolean isExit;
    /**
     * When true, it halts mixing, record-time counting and voice writes without ending any thread.
     */
    private boolean isLeaveView;
    private boolean isExitView = false;//是否退出页面
    /**
     * True while a recording is paused. remixPlayChange also sets it when the last sample is
     * removed, so that bgmPlay reports plain PLAY rather than RECORD_PLAY when playback resumes.
     */
    private boolean isPauseRecordRemix;
    /**
     * Recorded milliseconds, advanced by 10 on each counted 10 ms timer tick. A value of 5000
     * enables saving, and 60000 is the cap.
     */
    private int mRecordTime = 0;//记录录制时长
    /**
     * The message codes handled by mHandler.
     */
    private final int HANDLER_INDICATOR_POSITION = 102;
    private final int HANDLER_COMBINE_DIALOG_DISSMISS = 103;
    private final int HANDLER_RECORD_PROGRESS_MAX = 104;
    private final int HANDLER_RECORD_CAN_SAVE = 105;
    /**
     * Timestamp-named WAV file that receives the mixed sample output from the mixer thread during
     * a recording.
     */
    private String mCurrentRecordPath = "";//当前录制保存的路径;
    /**
     * Voice WAV file written by the voice thread, used only in FREESTYLE mode.
     */
    private String mCurrentRecordVoicePath = "";//当前录制人声保存的路径;
    /**
     * stopRecordRemix joins this thread before mixing, so the voice WAV is already closed when
     * mixVoiceAndBGM reads it.
     */
    private Thread mVoiceThread;
    private BaseDownloadTask mDownloadTask;
    private PersonalShowRemixModelImpl mPersonalShowRemixModelImpl;
    /**
     * Pack list from getRemixPack. checkRemixAndLoad and callBackRemixResPack index into it by
     * position.
     */
    private ArrayList<MixtureParentInfo> mMixtureParentInfos = new ArrayList<>();//缓存采样信息
    /**
     * Samples that are currently switched on. The UI thread adds and removes entries while the
     * mixer thread iterates over them.
     */
    private ArrayList<MixtureInfo> mCurrentMixtureInfos = new ArrayList<>();//当前正在播放的音频

    /*** 模式变量*/
    private PersonalShowMode mCurrentPersonalShowMode;
    /**
     * Folder of the loaded pack. loadData reads params.json from it and does nothing while it is
     * empty.
     */
    private String mCurrentFilePath;

    /**
     * Pausing through this flag keeps the mixer and voice threads alive, so playback resumes once
     * it is cleared.
     */
    public void setLeaveView(boolean leaveView) {
        isLeaveView = leaveView;
    }

    public void setCurrentPersonalShowMode(PersonalShowMode currentPersonalShowMode, PersonalShowRemixModelImpl personalShowRemixModel) {
        // The callback is told about the new mode at once. FREESTYLE makes startRecordRemix also
        // record the microphone and makes a saving stop merge the voice.
        this.mCurrentPersonalShowMode = currentPersonalShowMode;
        personalShowRemixModel.onChangeMode(this.mCurrentPersonalShowMode);
    }

    /**
     * 加载所有的缓存文件
     */
    public void loadFilePack(final PersonalShowRemixModelImpl personalShowRemixModel) {
        // Without a network the error string is reported and no request is made. On success the
        // pack list is replaced and pack 0 is checked. An empty list produces no callback at all.
        if (!NetUtil.isNetworkAvailable(AppUtil.getApplicationContext())) {
            personalShowRemixModel.loadFileError(AppUtil.getApplicationContext().getString(R.string.personal_show_download_fail_not_net));
        } else {
            PersonalShowAPIManager.getInstance().getRemixPack(new HomeCallBack() {
                @Override
                public void finish(Object obj) {
                    mMixtureParentInfos = (ArrayList<MixtureParentInfo>) obj;
                    if (mMixtureParentInfos.size() > 0) {
                        checkRemixAndLoad(0, personalShowRemixModel);
                    }
                }

                @Override
                public void error(String errorStr) {
                    personalShowRemixModel.loadFileError(errorStr);
                }
            });
        }
    }

    /**
     * 检测本地是否存在资源包 存在则加载 否则提示下载
     */
    public void checkRemixAndLoad(final int position, final PersonalShowRemixModelImpl personalShowRemixModel) {
        // position must be a valid index into mMixtureParentInfos. A pack counts as present when
        // an entry directly under MIXTURE_PATH has exactly the pack's name.
        MixtureParentInfo mixtureParentInfo = mMixtureParentInfos.get(position);
        File[] files = new File(Constant.MIXTURE_PATH).listFiles();
        boolean isExistFile = false;//判断本地是否存在资源 如果不存在直接提示用户网络下载
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (mixtureParentInfo.getName().equals(files[i].getName())) {
                    isExistFile = true;
                }
            }
        }
        // A missing pack opens the download dialog instead of loading. The last argument is true
        // when MIXTURE_PATH lists nothing at all, meaning no pack is cached locally.
        if (files == null || files.length <= 0 || !isExistFile) {
            personalShowRemixModel.showNullDataDownloadDialog(mixtureParentInfo.getName(), mixtureParentInfo.getFileSize(), mixtureParentInfo.getRemoteUrl(), files == null || files.length <= 0);
        } else {
            mCurrentFilePath = Constant.MIXTURE_PATH + File.separator + mixtureParentInfo.getName();
            loadData(personalShowRemixModel);
        }
    }

    /**
     * 解析数据
     *
     * @param personalShowRemixModel
     */
    public void loadData(final PersonalShowRemixModelImpl personalShowRemixModel) {
        if (!TextUtils.isEmpty(mCurrentFilePath)) {
            // A running recording is stopped with saving before the samples feeding it are
            // replaced.
            if (isRecord) {
                stopRecordRemix(true, personalShowRemixModel);
            }
            mCurrentMixtureInfos.clear();
            //解析文件
            DebugTool.warn("PersonalShow:Path:" + mCurrentFilePath);
            // Gson needs the TypeToken to build an ArrayList of MixtureInfo, because the generic
            // element type is erased at runtime.
            String psramsStr = FileUtils.getLocalFileFormJsonString(mCurrentFilePath + "/params.json");
            Type type = new TypeToken<ArrayList<MixtureInfo>>() {
            }.getType();
            ArrayList<MixtureInfo> allMixtureInfos = new Gson().fromJson(psramsStr, type);
            //初始化6类数据
            HashMap<Integer, ArrayList<MixtureInfo>> mixtrueInfos = new HashMap<>();
            ArrayList<MixtureInfo> mRedMixtureInfos = new ArrayList<>();
            ArrayList<MixtureInfo> mYellowMixtureInfos = new ArrayList<>();
            ArrayList<MixtureInfo> mGreenMixtureInfos = new ArrayList<>();
            ArrayList<MixtureInfo> mBlueMixtureInfos = new ArrayList<>();
            ArrayList<MixtureInfo> mBlue1MixtureInfos = new ArrayList<>();
            ArrayList<MixtureInfo> mPurpleMixtureInfos = new ArrayList<>();
            //根据StyleID的不同分类
            for (int i = 0; i < allMixtureInfos.size(); i++) {
                MixtureInfo mixtureInfo = allMixtureInfos.get(i);
                // Each entry goes through WaveFileUtils.loadAudio before grouping, including
                // entries whose style id matches no group.
                WaveFileUtils.loadAudio(mixtureInfo);
                // Style ids 0 to 5 pick a group; for example, an entry with id 3 lands in the list
                // stored under key 3. Any other id is loaded but left out of the map.
                switch (mixtureInfo.getStyleId()) {
                    case 0:
                        mRedMixtureInfos.add(mixtureInfo);
                        break;
                    case 1:
                        mYellowMixtureInfos.add(mixtureInfo);
                        break;
                    case 2:
                        mGreenMixtureInfos.add(mixtureInfo);
                        break;
                    case 3:
                        mBlueMixtureInfos.add(mixtureInfo);
                        break;
                    case 4:
                        mBlue1MixtureInfos.add(mixtureInfo);
                        break;
                    case 5:
                        mPurpleMixtureInfos.add(mixtureInfo);
                        break;
                }
            }
            // The map always holds keys 0 to 5, even when some of their lists are empty.
            mixtrueInfos.put(0, mRedMixtureInfos);
            mixtrueInfos.put(1, mYellowMixtureInfos);
            mixtrueInfos.put(2, mGreenMixtureInfos);
            mixtrueInfos.put(3, mBlueMixtureInfos);
            mixtrueInfos.put(4, mBlue1MixtureInfos);
            mixtrueInfos.put(5, mPurpleMixtureInfos);
            personalShowRemixModel.loadResDataFinish(mixtrueInfos);
        }
    }

    /**
     * 下载采样包加载采样资源
     *
     * @param url
     * @param personalShowRemixModel
     */
    public void downloadRemixResPack(final String name, final String url, final PersonalShowRemixModelImpl personalShowRemixModel) {
        if (!NetUtil.isNetworkAvailable(AppUtil.getApplicationContext())) {
            personalShowRemixModel.downloadError(AppUtil.getApplicationContext().getString(R.string.personal_show_download_fail_not_net));
        } else {
            // The zip file is named after the pack, and the unzipped folder is expected to carry
            // the same name.
            final String zipPath = Constant.MIXTURE_ZIP_PATH + File.separator + name + ".zip";
            mDownloadTask = FileDownloader.getImpl()
                    .create(url)
                    .setPath(zipPath)
                    .setCallbackProgressTimes(100)
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            personalShowRemixModel.downloadProgress(task, soFarBytes, totalBytes);
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            personalShowRemixModel.downloadCompleted();
                            // The unzip runs 100 ms after completion through a Handler. If the
                            // unzip throws, the exception is only printed, and neither loadData
                            // nor fileLoadCompleted runs.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ZipUtil.unZipFolder(zipPath, Constant.MIXTURE_PATH);
                                        mCurrentFilePath = Constant.MIXTURE_PATH + File.separator + name;//zip包中的文件夹名
                                        loadData(personalShowRemixModel);
                                        personalShowRemixModel.fileLoadCompleted();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 100);
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            // Every download failure is reported with the same generic string,
                            // whatever the cause.
                            personalShowRemixModel.downloadError(AppUtil.getApplicationContext().getString(R.string.personal_show_download_fail));
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                        }
                    });
            // The task is kept in mDownloadTask so that cancelDownload can pause it.
            mDownloadTask.start();
        }
    }

    /**
     * 取消下载
     */
    public void cancelDownload() {
        // The download is paused rather than removed. The callback is then told whether
        // MIXTURE_PATH has no packs at all.
        if (mDownloadTask != null)
            mDownloadTask.pause();
        File[] files = new File(Constant.MIXTURE_PATH).listFiles();
        mPersonalShowRemixModelImpl.cancelDownload(files == null || files.length <= 0);
    }

    /**
     * 分类获取缓存数据
     */
    public void callBackRemixResPack(PersonalShowRemixModelImpl personalShowRemixModelImpl) {
        // Names keep the order of mMixtureParentInfos, so a chosen menu index can be passed
        // straight to checkRemixAndLoad.
        String[] strings = new String[mMixtureParentInfos.size()];
        for (int i = 0; i < mMixtureParentInfos.size(); i++) {
            strings[i] = mMixtureParentInfos.get(i).getName();
        }
        personalShowRemixModelImpl.showRemixResPacksMenu(strings);
    }

    public void resetRemix(PersonalShowRemixModelImpl personalShowRemixModelImpl) {
        // Every active sample is marked STOP and dropped. If playback was running, bgmPlay flips
        // it to paused, and any recording is ended with saving.
        for (MixtureInfo mixtureInfo : mCurrentMixtureInfos) {
            mixtureInfo.setMixtureStateType(MixtureStateType.STOP);
        }
        mCurrentMixtureInfos.clear();
        if (!isPause) bgmPlay();
        if (isRecord) stopRecordRemix(true, personalShowRemixModelImpl);//恢复默认停止录音
    }

    public void initRemixPlay(PersonalShowRemixModelImpl personalShowRemixModelImpl) {
        //初始化AudioTrack
        MusicAssistUtil.pauseAndSaveState();
        // The minimum buffer size for 44.1 kHz mono 16-bit capture is also used as the AudioTrack
        // buffer size. The track starts in streaming mode and is fed only by the mixer thread.
        int bufferSizeInBytes = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes, AudioTrack.MODE_STREAM);
        mAudioTrack.play();
        // A new mixer thread starts on every call. Only exit() stops it.
        AudioMixerThread mixerThread = new AudioMixerThread();
        mixerThread.start();
        mPersonalShowRemixModelImpl = personalShowRemixModelImpl;
    }

    /**
     * 点击开关采样音 加入混音缓存中
     *
     * @param position
     */
    public void remixPlayChange(int position, MixtureInfo mixtureInfo, boolean isPlay) {
        // Turning a sample off rewinds it to beat 0, so it restarts from its first beat when
        // switched back on.
        if (!isPlay) {
            mixtureInfo.setCurrentPosition(0);
            mPersonalShowRemixModelImpl.updateRemixLayouts();
        }
        mixtureInfo.setMixtureStateType(isPlay ? MixtureStateType.PLAY : MixtureStateType.STOP);
        if (isPlay) {
            mCurrentMixtureInfos.add(mixtureInfo);
        } else {
            mCurrentMixtureInfos.remove(mixtureInfo);
        }
        // Playback is toggled only when it disagrees with the sample count. For example, while
        // paused with no samples, adding one gives a size of 1 and starts playback; while playing,
        // removing the last one pauses playback and also marks the recording paused.
        if ((isPause && mCurrentMixtureInfos.size() > 0) || (!isPause && mCurrentMixtureInfos.size() <= 0)) {
            if (mCurrentMixtureInfos.size() <= 0) isPauseRecordRemix = true;
            bgmPlay();
        }
    }

    public void bgmPlay() {
        // Each call flips the play state. Starting to play during an unpaused recording is
        // reported as RECORD_PLAY instead of PLAY.
        isPause = !isPause;
        PersonalShowPlayMode personalShowPlayMode = isPause ? PersonalShowPlayMode.PAUSE : PersonalShowPlayMode.PLAY;
        if (personalShowPlayMode == PersonalShowPlayMode.PLAY && isRecord && !isPauseRecordRemix) {
            personalShowPlayMode = PersonalShowPlayMode.RECORD_PLAY;
        }
        mPersonalShowRemixModelImpl.onPlayStatusChange(personalShowPlayMode);
    }

    /**
     * 停止录制
     *
     * @param isSave
     * @param personalShowRemixModelImpl
     */
    public void stopRecordRemix(final boolean isSave, PersonalShowRemixModelImpl personalShowRemixModelImpl) {
        // Nothing happens unless recording. The flags are cleared first, so the mixer, the timer
        // and the voice loop stop feeding the files before the mix WAV is closed.
        if (isRecord) {
            isRecord = false;
            isPauseRecordRemix = false;
            try {
                WAVMoreFileUtils.getInstance().stopWrite(mCurrentRecordPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            personalShowRemixModelImpl.recordRemixStop(isSave);
            // A discarding stop deletes the mix WAV. A saving stop keeps it and, in FREESTYLE
            // mode, merges it with the voice.
            if (!isSave) {
                FileUtils.deleteFile(mCurrentRecordPath);
            } else {
                mRecordTime = 0;
                if (mCurrentPersonalShowMode == PersonalShowMode.FREESTYLE) {//合并人声
                    if (mVoiceThread != null) {
                        try {
                            // Waiting for the voice thread ensures it has stopped the recorder and
                            // closed the voice WAV before mixVoiceAndBGM reads it.
                            mVoiceThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    mixVoiceAndBGM(personalShowRemixModelImpl);
                }
            }
        }
    }

    /**
     * 改变录制状态
     *
     * @param personalShowRemixModelImpl
     */
    public void changeRecordRemixStatus(PersonalShowRemixModelImpl personalShowRemixModelImpl) {
        // Recording requires at least one active sample. Otherwise the button pauses or resumes a
        // running recording, or starts a new one.
        boolean isPlay = false;
        if (mCurrentMixtureInfos.size() > 0) {
            isPlay = true;
        }
        if (!isPlay) {
            personalShowRemixModelImpl.recordError(StringUtil.getResString(R.string.personal_show_not_check_audio));
        } else {
            if (isRecord) {
                pauseRecordRemix(personalShowRemixModelImpl);
            } else {
                startRecordRemix(personalShowRemixModelImpl);
            }
        }
    }


    /**
     * 暂停录制
     */
    public void pauseRecordRemix(PersonalShowRemixModelImpl personalShowRemixModel) {
        // Sets isPause directly to match the recording pause, which stops or resumes mixer output
        // without going through bgmPlay or onPlayStatusChange.
        isPauseRecordRemix = !isPauseRecordRemix;
        if (isPauseRecordRemix) {
            isPause = true;
            personalShowRemixModel.recordRemixPause();
        } else {
            isPause = false;
            personalShowRemixModel.recordRemixStart();
        }
    }

    /**
     * 开始录制
     */
    public void startRecordRemix(final PersonalShowRemixModelImpl personalShowRemixModelImpl) {
        try {
            // All three flags are set so the mixer starts producing output and writes it to the
            // new file.
            isRecord = true;
            isPauseRecordRemix = false;
            isPause = false;
            try {
                // The mix file is named with the current time in milliseconds, and its folder is
                // created if needed. A failure to open it is only printed, and recording
                // continues.
                mCurrentRecordPath = Constant.MIXTURE_RECORD_PATH + File.separator + System.currentTimeMillis() + ".wav";
                File file = new File(Constant.MIXTURE_RECORD_PATH);
                if (!file.exists()) file.mkdirs();
                WAVMoreFileUtils.getInstance().startWrite(mCurrentRecordPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // In FREESTYLE mode the microphone is also recorded to a separate timestamped file
            // under LOCAL_VOICE_PATH.
            if (mCurrentPersonalShowMode == PersonalShowMode.FREESTYLE) {
                mCurrentRecordVoicePath = Constant.LOCAL_VOICE_PATH + File.separator + "Voice_" + System.currentTimeMillis() + ".wav";
                File file = new File(Constant.LOCAL_VOICE_PATH);
                if (!file.exists()) file.mkdirs();
                recordVoice(mCurrentRecordVoicePath);
            }
            mPersonalShowRemixModelImpl.recordRemixStart();
            // Saving stays disabled until the timer reaches 5000.
            mPersonalShowRemixModelImpl.recordRemixCanSave(false);
            // The timer ticks every 10 ms and counts only while recording with nothing paused or
            // hidden. Starting from 0 in steps of 10, the value hits exactly 5000 after 500
            // counted ticks, which enables saving. From 60000 on, each counted tick sends
            // PROGRESS_MAX instead of counting.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (isRecord) {
                        if (!isPauseRecordRemix && !isPause && !isExitView && !isLeaveView) {//录制和播放都没处于暂停状态
                            if (mRecordTime == 5000) {
                                mHandler.sendEmptyMessage(HANDLER_RECORD_CAN_SAVE);
                            }
                            if (mRecordTime >= 60000) {
                                mHandler.sendEmptyMessage(HANDLER_RECORD_PROGRESS_MAX);
                            } else {
                                mRecordTime += 10;
                                // Progress is reported from the Timer's own thread, not the main
                                // thread.
                                personalShowRemixModelImpl.recordProgress(mRecordTime);
                            }
                        }
                    } else {
                        // Once recording ends, the timer cancels itself. A short-lived thread then
                        // waits 100 ms before setting the time to 0 and reporting it.
                        timer.cancel();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                mRecordTime = 0;
                                personalShowRemixModelImpl.recordProgress(mRecordTime);
                            }
                        }).start();
                    }
                }
            }, 0, 10);
        } catch (Exception e) {//录制异常处理
            DebugTool.warn("error:" + e.toString());
        }
    }

    public void exit() {
        isExit = true;
    }

    /**
     * 混音播放Thread
     */
    class AudioMixerThread extends Thread {
        @Override
        public void run() {
            while (true) {
                if (!isExit) {
                    if (!isExitView && !isLeaveView && !isPause && mCurrentMixtureInfos.size() > 0) {
                        try {
                            Iterator<MixtureInfo> it = mCurrentMixtureInfos.iterator();
                            ArrayList<byte[]> list = new ArrayList<byte[]>();
                            while (it.hasNext()) {
                                MixtureInfo mixtureInfo = it.next();
                                // The slice length is the data length divided by the beat count,
                                // lowered to an even number to keep whole 16-bit samples. For
                                // example, 90004 bytes over 4 beats gives 22501, then 22500. The
                                // slice offsets are then 0, 22500, 45000 and 67500.
                                int len = mixtureInfo.getData().length / mixtureInfo.getBeats();
                                if (len % 2 != 0) len--;//校验是否是偶数
                                int offset = mixtureInfo.getCurrentPosition() * len;
                                byte[] data = new byte[len];
                                ByteBuffer.wrap(mixtureInfo.getData(), offset, len).get(data);
                                list.add(data);
                                //更新数据
                                int currentBeats = mixtureInfo.getCurrentPosition();
                                // The position wraps after the last beat; with 4 beats it runs 0,
                                // 1, 2, 3, 0.
                                if (currentBeats >= mixtureInfo.getBeats() - 1) {
                                    currentBeats = 0;
                                } else {
                                    currentBeats++;
                                }
                                mixtureInfo.setCurrentPosition(currentBeats);
                            }
                            // Sent on every pass so the UI can redraw each sample's beat
                            // indicator.
                            mHandler.sendEmptyMessage(HANDLER_INDICATOR_POSITION);
                            if (list.size() > 0) {
                                byte[] outData = AudioMixer.mix(list);
                                // In streaming mode, write blocks until the data is queued, so the
                                // track's playback rate also paces this loop.
                                mAudioTrack.write(outData, 0, outData.length);
                                // The recording receives exactly the bytes that were played.
                                if (isRecord && !isPauseRecordRemix) {
                                    WAVMoreFileUtils.getInstance().pushData(mCurrentRecordPath, outData);
                                }
                            }
                            sleep(10);
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                SystemClock.sleep(10);
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    } else {
                        // Idle wait while playback is paused, the view is hidden or no sample is
                        // active.
                        try {
                            sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    break;
                }
            }
        }
    }


    /**
     * 混合人声和BGM
     *
     * @param personalShowRemixModel
     */
    public boolean mixVoiceAndBGM(PersonalShowRemixModelImpl personalShowRemixModel) {
        boolean isMixed;
        // The voice PCM is collected in a fixed 6 MB buffer. At 44.1 kHz mono 16-bit (88200 bytes
        // per second), 6291456 bytes hold about 71 seconds, which is above the 60 s recording cap.
        ByteBuffer voiceBuffer = ByteBuffer.allocate(6 * 1024 * 1024);

        try {
            /* 保存wav */
            File file = new File(Constant.MIXTURE_VOICE_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The merged result goes to a new timestamped Mix_ WAV file, opened before any data is
            // pushed.
            String mMixVoiceFilePath = Constant.MIXTURE_VOICE_PATH + "/Mix_" + System.currentTimeMillis() + ".wav";
            WAVMoreFileUtils.getInstance().startWrite(mMixVoiceFilePath);


            if (!TextUtils.isEmpty(mCurrentRecordVoicePath)) {
                FileInputStream fis = new FileInputStream(mCurrentRecordVoicePath);
                // The whole voice file is read in one call, and its first 44 bytes (the WAV
                // header) are skipped.
                int length = fis.available();
                byte[] streamData = new byte[length];
                fis.read(streamData);
                fis.close();
                voiceBuffer.put(streamData, 44, streamData.length - 44);//跳过WAV文件头
            }

            /**判断手机连接耳机 耳麦 扬声器*/
            AudioManager localAudioManager = (AudioManager) AppUtil.getApplicationContext().getSystemService(Service.AUDIO_SERVICE);
            /**
             * isWiredHeadsetOn()
             * 判断有线耳机是否连接
             */
            if (!TextUtils.isEmpty(mCurrentRecordPath) && localAudioManager.isWiredHeadsetOn()) {
                //获取所有的缓存
                FileInputStream fis = new FileInputStream(mCurrentRecordPath);
                byte[] bgmStreamData = new byte[fis.available()];
                fis.read(bgmStreamData);
                fis.close();
                //处理合并逻辑
                if (bgmStreamData.length - 44 <= voiceBuffer.position()) {//BGM时长不大于录音的场景
                    byte[] newBgmByte = new byte[bgmStreamData.length - 44];//定义新的缓存重新生成byte 同时去除录音的文件头
                    System.arraycopy(bgmStreamData, 44, newBgmByte, 0, newBgmByte.length);
                    byte[] voiceByte = new byte[voiceBuffer.position()];
                    voiceBuffer.flip();
                    voiceBuffer.get(voiceByte);
                    int position = 0;
                    while (true) {//按BGM长度分段循环混合录音
                        DebugTool.warn("MediaPlayer:position:" + position + ",newBgmByte.length * (position+1):" + (newBgmByte.length * (position + 1)) + ",voiceByte.length:" + voiceByte.length);
                        if (newBgmByte.length * (position + 1) > voiceByte.length) {//剩余长度不够一段BGM
                            byte[] newVoiceByte = new byte[voiceByte.length % newBgmByte.length];//新的录音数据缓存
                            byte[] bgmByte = new byte[voiceByte.length % newBgmByte.length];//新的BGM缓存
                            System.arraycopy(voiceByte, newBgmByte.length * position, newVoiceByte, 0, newVoiceByte.length);
                            System.arraycopy(newBgmByte, 0, bgmByte, 0, bgmByte.length);
                            // The factors 1 and 0.5f are passed for the voice slice and the mix
                            // slice respectively.
                            byte[] mixByte = AudioMixer.mix(newVoiceByte, bgmByte, 1, 0.5f);
                            WAVMoreFileUtils.getInstance().pushData(mMixVoiceFilePath, mixByte);
                            break;
                        } else {//不能越界
                            byte[] newVoiceByte = new byte[newBgmByte.length];//新的录音数据缓存
                            System.arraycopy(voiceByte, newVoiceByte.length * position, newVoiceByte, 0, newVoiceByte.length);
                            byte[] mixByte = AudioMixer.mix(newVoiceByte, newBgmByte, 1, 0.5f);
                            WAVMoreFileUtils.getInstance().pushData(mMixVoiceFilePath, mixByte);
                        }
                        position++;
                    }
                } else {//录音时长小于BGM的场合
                    // When the voice is shorter, flip followed by a full get leaves position()
                    // equal to the voice length again. That length sizes the slice taken from the
                    // mix just after its header, so both arrays match.
                    byte[] voiceByte = new byte[voiceBuffer.position()];
                    voiceBuffer.flip();
                    voiceBuffer.get(voiceByte);
                    byte[] newByte = new byte[voiceBuffer.position()];
                    System.arraycopy(bgmStreamData, 44, newByte, 0, newByte.length);
                    byte[] mixByte = AudioMixer.mix(voiceByte, newByte, 1, 0.5f);
                    WAVMoreFileUtils.getInstance().pushData(mMixVoiceFilePath, mixByte);
                }
                // The merged file is closed, and both temporary WAV files are deleted before
                // reporting a saved stop.
                WAVMoreFileUtils.getInstance().stopWrite(mMixVoiceFilePath);
                FileUtils.deleteFile(mCurrentRecordVoicePath);
                FileUtils.deleteFile(mCurrentRecordPath);
                voiceBuffer.clear();
                personalShowRemixModel.recordRemixStop(true);
                isMixed = true;
            } else {
                // Without a headset, or with no mix path, only the voice bytes are written, and
                // both temporary files are still deleted.
                byte[] voiceByte = new byte[voiceBuffer.position()];
                voiceBuffer.flip();
                voiceBuffer.get(voiceByte);
                WAVMoreFileUtils.getInstance().pushData(mMixVoiceFilePath, voiceByte);
                WAVMoreFileUtils.getInstance().stopWrite(mMixVoiceFilePath);
                FileUtils.deleteFile(mCurrentRecordPath);
                FileUtils.deleteFile(mCurrentRecordVoicePath);
                personalShowRemixModel.recordRemixStop(true);
                isMixed = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            FileUtils.deleteFile(mCurrentRecordVoicePath);
            FileUtils.deleteFile(mCurrentRecordPath);
            personalShowRemixModel.recordRemixStop(false);
            personalShowRemixModel.recordError(StringUtil.getResString(R.string.personal_show_remix_combine_fail));
            isMixed = false;
        } catch (IOException e) {
            e.printStackTrace();
            FileUtils.deleteFile(mCurrentRecordVoicePath);
            FileUtils.deleteFile(mCurrentRecordPath);
            personalShowRemixModel.recordRemixStop(false);
            personalShowRemixModel.recordError(StringUtil.getResString(R.string.personal_show_remix_combine_fail));
            isMixed = false;
        }
        return isMixed;
    }

    /**
     * 录制人声
     *
     * @param filePath
     */
    public void recordVoice(final String filePath) {
        try {
            // The capture format (44.1 kHz, mono, 16-bit) matches the AudioTrack and the format
            // mixVoiceAndBGM assumes.
            int bufferSizeInBytes = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            //新建一个Record用来录制音频
            final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
            //开始录制
            audioRecord.startRecording();
            // The recorder starts before the voice WAV is opened, and both are closed by the
            // thread when its loop ends.
            WAVMoreFileUtils.getInstance().startWrite(filePath);
            //新建一个线程
            mVoiceThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Only complete 4096-byte blocks are handled. A negative read leaves the block
                    // short, which ends recording.
                    byte[] data = new byte[4096];
                    // Clearing isRecord, calling exit() or a failed read ends this loop. The
                    // recorder is then stopped and released, and the voice WAV is closed.
                    while (isRecord && !isExit) {
                        int offset = 0, readSize;
                        try {
                            while (offset < 4096) {
                                readSize = audioRecord.read(data, offset, data.length - offset);
                                if (readSize < 0) break;
                                offset = offset + readSize;
                            }
                            if (offset < 4096) break;
                            // Blocks read while playback or the recording is paused, the view is
                            // hidden or no sample is active are dropped. This keeps the microphone
                            // drained, and the voice skips the same stretches as the mix.
                            if (!isExitView && !isPause && !isLeaveView && mCurrentMixtureInfos.size() > 0 && !isPauseRecordRemix) {
                                WAVMoreFileUtils.getInstance().pushData(filePath, data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        audioRecord.stop();
                        audioRecord.release();
                        WAVMoreFileUtils.getInstance().stopWrite(filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Stored so that stopRecordRemix can join it.
            mVoiceThread.start();
        } catch (Exception e) {//录制异常处理
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_INDICATOR_POSITION:
                    mPersonalShowRemixModelImpl.updateRemixLayouts();
                    break;
                case HANDLER_COMBINE_DIALOG_DISSMISS:
                    mPersonalShowRemixModelImpl.combineDialogDismiss();
                    break;
                case HANDLER_RECORD_PROGRESS_MAX:
                    // Several PROGRESS_MAX messages may already be queued. The check pauses the
                    // recording once and stops later messages from toggling it back to resumed.
                    if (!isPauseRecordRemix) {
                        pauseRecordRemix(mPersonalShowRemixModelImpl);
                        mPersonalShowRemixModelImpl.recordError(StringUtil.getResString(R.string.personal_show_record_voice_out_timer));
                    }
                    break;
                case HANDLER_RECORD_CAN_SAVE:
                    // Sent once the timer reaches 5000 ms, which allows the recording to be saved.
                    mPersonalShowRemixModelImpl.recordRemixCanSave(true);
                    break;
            }
        }
    };
}
