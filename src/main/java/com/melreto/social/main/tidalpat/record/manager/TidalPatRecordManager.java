/*
 * Publishes three kinds of recording: video drafts, studio audio works and demo audio, and deletes
 * their local files and database rows. Each upload method sets the shared isUploading flag, passes
 * the bean to UserUploadManager, reads "url" from the upload response, then posts the metadata
 * through uploadPersonalShow or uploadRecordingStudio. On success a deleteRecordDraft overload
 * clears the draft, and every outcome goes to the single TidalPatUploadListener that is set when
 * the callback runs. Topic id and name are kept between screens and cleared by
 * getCommitTidalPatTopicId. The delete overloads do their work on a new thread and report back
 * through a Handler created on the calling thread.
 */
package com.melreto.social.main.tidalpat.record.manager;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.Constant;
import com.melreto.social.bean.AutoType;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.recordingstudio.demostudio.model.bean.RecordingDemoBean;
import com.melreto.social.main.recordingstudio.model.bean.RecordingStudioInformationBean;
import com.melreto.social.main.tidalpat.record.bean.TidalPatRecordDraftBean;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.upload.UploadCallBack;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.BitmapUtil;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.FileUtils;
import com.melreto.social.video.MelretoVideo;
import com.melreto.social.video.VideoListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton, so the topic fields, the upload flags and the listener are shared by
 * every caller of getInstance. Two screens that both set a listener or start an upload affect each
 * other.
 */
public class TidalPatRecordManager {
    // 未存在话题Id
    public final static int NONEXISTENT_TOPIC_ID = 0;

    /**
     * Message code for a finished delete. Each delete overload's Handler maps it to
     * homeCallBack.finish, with the message text as the argument.
     */
    private final int HANDLER_DELETE_SUCCEED = 100;
    /**
     * Message code for a failed delete. Each delete overload's Handler maps it to
     * homeCallBack.error, passing the message text. The text is either the null-bean text or the
     * exception text.
     */
    private final int HANDLER_DELETE_FAIL = 101;

    // 全局话题id
    private int mTidalPatTopicId = NONEXISTENT_TOPIC_ID;
    // 保存话题名
    private String mTidalPatTopicName = "";

    // 录音室数据
    private RecordingStudioInformationBean mRecordingStudioInformationBean;
    // Demo录制
    private RecordingDemoBean mRecordingDemoBean;
    // 上传监听
    private TidalPatUploadListener mTidalPatUploadListener;
    // 是否正在上传
    private boolean isUploading;
    // 是否停止上传
    private boolean isStopUpload;

    /**
     * The no-argument constructor binds this Handler to the Looper of the thread that first calls
     * getInstance. The demo and studio error paths post cancel and fail through it, so those
     * listener calls run on that thread. Android throws a RuntimeException if that thread has no
     * Looper.
     */
    private Handler mHandler = new Handler();

    /**
     * Volatile so that another thread never sees the reference to a half-constructed instance
     * under the double-checked locking in getInstance.
     */
    private static volatile TidalPatRecordManager mInstance;

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private TidalPatRecordManager() {
    }

    /**
     * Double-checked locking. The outer null check skips the lock once the instance exists, and
     * the inner check under the class lock stops two racing threads from both constructing one.
     */
    public static TidalPatRecordManager getInstance() {
        if (mInstance == null) {
            synchronized (TidalPatRecordManager.class) {
                if (mInstance == null) {
                    mInstance = new TidalPatRecordManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Any id is stored as given. Only the NONEXISTENT_TOPIC_ID value also resets the name, so a
     * name set for an earlier topic does not outlive a cleared topic. Any other id keeps whatever
     * name is currently stored.
     */
    public void setTidalPatTopicId(int tidalPatTopicId) {
        mTidalPatTopicId = tidalPatTopicId;
        if (mTidalPatTopicId == NONEXISTENT_TOPIC_ID) {
            mTidalPatTopicName = "";
        }
    }

    public int getTidalPatTopicId() {
        return mTidalPatTopicId;
    }
    /**
     * Read-and-clear for the publishing step. It returns the current id, then resets the id to
     * NONEXISTENT_TOPIC_ID and the name to "". For example, after setTidalPatTopicId(7) the first
     * call returns 7 and a second call returns 0.
     */
    public int getCommitTidalPatTopicId() {
        int topicId = mTidalPatTopicId;
        mTidalPatTopicId = NONEXISTENT_TOPIC_ID;
        mTidalPatTopicName = "";
        return topicId;
    }

    /**
     * Stores the value as given, null included. Null is turned into "" only when the name is read.
     */
    public void setTidalPatTopicName(String tidalPatTopicName ) {
        this.mTidalPatTopicName = tidalPatTopicName;
    }

    /**
     * Turns a stored null into "" on read, so callers never get null back from this getter.
     */
    public String getTidalPatTopicName( ) {
        if(mTidalPatTopicName == null){
            mTidalPatTopicName = "";
        }
        return mTidalPatTopicName;
    }

    public void setRecordingStudioInformationBean(RecordingStudioInformationBean recordingStudioInformationBean) {
        mRecordingStudioInformationBean = recordingStudioInformationBean;
    }

    public RecordingStudioInformationBean getRecordingStudioInformationBean() {
        return mRecordingStudioInformationBean;
    }

    public void setRecordingDemoBean(RecordingDemoBean recordingDemoBean) {
        mRecordingDemoBean = recordingDemoBean;
    }

    public RecordingDemoBean getRecordingDemoBean() {
        return mRecordingDemoBean;
    }

    /**
     * Only one listener is held, and setting a new one replaces the old. The upload callbacks read
     * this field when they fire rather than capturing it at start, so a listener set during an
     * upload receives that upload's results.
     */
    public void setTidalPatUploadListener(TidalPatUploadListener tidalPatUploadListener) {
        mTidalPatUploadListener = tidalPatUploadListener;
    }

    /**
     * True from the guard in any upload method until the file upload's finish or error callback.
     * It is cleared before the metadata post starts, so it reads false while uploadPersonalShow or
     * uploadRecordingStudio is still pending.
     */
    public boolean isUploading() {
        return isUploading;
    }

    /**
     * 上传视频
     *
     * @param tidalPatRecordDraftBean
     * @param isSaveToLocal           是否保持到本地
     */
    public boolean uploadVideo(final TidalPatRecordDraftBean tidalPatRecordDraftBean, final boolean isSaveToLocal) {
        // Returns false and leaves the draft untouched when another upload of any kind is running.
        // Callers must check the return value to know that nothing started.
        if (isUploading) {
            return false;
        }
        isUploading = true;
        // The draft is written to the database before the file upload begins, so it is present for
        // the whole upload. It is removed only on the success path, through deleteRecordDraft.
        PersistentUtils.addModel(tidalPatRecordDraftBean);
        // 上传合成视频数据
        UserUploadManager.getInstance().uploadVideoPreviewImageAndVideoFromPersonalShow(tidalPatRecordDraftBean, new UploadCallBack() {
            @Override
            public void finish(int index, Object object) {
                // Both flags are reset before the response is parsed. A new upload can therefore
                // start while the metadata post below is still in flight.
                isStopUpload = false;
                isUploading = false;
                // If the body is not JSON or has no "url", the draft is kept, the failure is
                // reported and no publish request is sent.
                String videoUrl = null;
                try {
                    JSONObject body = new JSONObject(object.toString());
                    videoUrl = body.getString("url");

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The draft is re-added and the failure reported only when a listener is set.
                    // Without one, the failure is silent, but the row written before the upload
                    // remains.
                    if (mTidalPatUploadListener != null) {
                        PersistentUtils.addModel(tidalPatRecordDraftBean);
                        mTidalPatUploadListener.fail(AppUtil.getString(R.string.tidal_pat_upload_fail_save));
                    }
                    return;
                }

                // 上传个秀信息
                uploadPersonalShow(videoUrl, tidalPatRecordDraftBean.getVideoCover(), tidalPatRecordDraftBean.getVideoName(), tidalPatRecordDraftBean.getMusicId(), tidalPatRecordDraftBean.getTopicId(), tidalPatRecordDraftBean.getBattleId(), new HomeCallBack() {
                    @Override
                    public void finish(Object response) {
                        // 上传成功 删除草稿，非存本地时删除本地作品文件
                        TidalPatRecordManager.getInstance().deleteRecordDraft(tidalPatRecordDraftBean, !isSaveToLocal, null);
                        if (mTidalPatUploadListener != null) {
                            // The response is the int array built by uploadPersonalShow: element 0
                            // is the server id and element 1 is the integral value.
                            int[] uploadResult = (int[]) response;
                            mTidalPatUploadListener.finish(uploadResult[0], uploadResult[1], tidalPatRecordDraftBean);
                        }
                        // Runs the overlay off the calling thread. It reads the composed video and
                        // writes a new mp4 under Constant.RECORD_VIDEO_PATH, named with the
                        // current millisecond time. Progress and errors are only logged, and the
                        // listener has already been told of success.
                        if (isSaveToLocal) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    MelretoVideo recordVideo = new MelretoVideo();
                                    recordVideo.overlay(tidalPatRecordDraftBean.getVideoLocalUrl(), Constant.RECORD_VIDEO_PATH + File.separator + "Video_" + System.currentTimeMillis() + ".mp4",
                                            BitmapUtil.saveOverlayBitmapToLocal(),
                                            258, 30, new VideoListener() {
                                                @Override
                                                public void onProgress(String process, int rate) {
                                                    DebugTool.warn("MelretoVideoOverlay:" + rate);
                                                }

                                                @Override
                                                public void onComplete(String path) {
                                                    // The source video is deleted only after a completed
                                                    // overlay. After an error it stays on disk, because
                                                    // deleteRecordDraft was told not to remove it.
                                                    FileUtils.deleteFile(tidalPatRecordDraftBean.getVideoLocalUrl());
                                                }

                                                @Override
                                                public void onError(String process, String log) {
                                                    DebugTool.warn("MelretoVideoOverlay:" + log);
                                                }
                                            });
                                }
                            }).start();
                        }
                    }

                    @Override
                    public void error(String msg) {
                        // 上传失败 个秀存本地
                        if (mTidalPatUploadListener != null) {
                            // A failed metadata post keeps the draft by writing it again, and the
                            // user sees the same save message as for a failed file upload.
                            PersistentUtils.addModel(tidalPatRecordDraftBean);
                            mTidalPatUploadListener.fail(AppUtil.getString(R.string.tidal_pat_upload_fail_save));
                        }
                    }
                });
            }

            @Override
            public void progress(int index, double rate) {
                // The uploader's rate is multiplied by 100 for the listener. For example, a rate
                // of 0.42 is reported as 42.0.
                if (mTidalPatUploadListener != null)
                    mTidalPatUploadListener.progress((float) (rate * 100));
            }

            @Override
            public void error(int index, Object msg) {
                // Cleared first so that a failed or cancelled upload never blocks the next one.
                isUploading = false;
                // 主动暂停
                if (msg instanceof Integer && ((Integer) msg == -2)) {
                    isStopUpload = false;
                    if (mTidalPatUploadListener != null)
                        mTidalPatUploadListener.cancel();
                } else {
                    // 上传失败 存本地
                    isStopUpload = false;
                    if (mTidalPatUploadListener != null) {
                        PersistentUtils.addModel(tidalPatRecordDraftBean);
                        mTidalPatUploadListener.fail(AppUtil.getString(R.string.tidal_pat_upload_fail_save));
                    }
                }
            }

            @Override
            public boolean stopTask(int index) {
                // Gives the uploader the current stop request. Each finish and error path resets
                // isStopUpload to false, so the next upload starts without a pending stop.
                return isStopUpload;
            }
        });
        return true;
    }

    /**
     * 上传Demo
     *
     * @param recordingStudioInformationBean
     * @param isSaveToLocal                  是否保持到本地
     */
    public boolean uploadDemoAudio(final RecordingDemoBean recordingStudioInformationBean, final boolean isSaveToLocal) {
        // Demo uploads share the isUploading guard with the other two upload kinds. Unlike them,
        // the demo bean is never written to the database here, on success or on failure. Failures
        // use the fail_hint text instead of the fail_save text.
        if (isUploading) {
            return false;
        }
        isUploading = true;
        // The demo bean is passed to the same UserUploadManager method used for studio works, with
        // its own anonymous callback.
        UserUploadManager.getInstance().uploadAudioPreviewImageAndAudioFromRecordingStudio(recordingStudioInformationBean, new UploadCallBack() {
            @Override
            public void finish(int index, Object object) {
                // Flags are reset before parsing, as in the video flow, so the guard is open while
                // the metadata post runs.
                isStopUpload = false;
                isUploading = false;
                String audioUrl = null;
                try {
                    JSONObject body = new JSONObject(object.toString());
                    audioUrl = body.getString("url");

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response without a JSON "url" ends the demo flow here with a failure
                    // report. Nothing is persisted and no metadata is posted.
                    if (mTidalPatUploadListener != null) {
                        mTidalPatUploadListener.fail(AppUtil.getString(R.string.tidal_pat_upload_fail_hint));
                    }
                    return;
                }
                // 上传数据信息
                uploadRecordingStudio(audioUrl, recordingStudioInformationBean.getMusicId(), recordingStudioInformationBean.getMusicCover(),
                        recordingStudioInformationBean.getAudioName(), recordingStudioInformationBean.getLyricStr(), 0,
                        recordingStudioInformationBean.getDuration(), recordingStudioInformationBean.getActName(), new HomeCallBack() {
                            @Override
                            public void finish(Object response) {
                                // 上传成功 非存本地时删除本地作品文件
                                TidalPatRecordManager.getInstance().deleteRecordDraft(recordingStudioInformationBean, !isSaveToLocal, null);

                                if (mTidalPatUploadListener != null) {
                                    // The response is the Object array from uploadRecordingStudio,
                                    // holding an Integer id, an Integer integral and a String
                                    // share URL, in that order.
                                    Object[] uploadResult = (Object[]) response;
                                    mTidalPatUploadListener.audioDemoFinish((Integer) uploadResult[0], (Integer) uploadResult[1], (String) uploadResult[2], recordingStudioInformationBean);
                                }

                            }

                            @Override
                            public void error(String msg) {
                                // 上传失败
                                if (mTidalPatUploadListener != null) {
                                    // A metadata failure for a demo is only reported; the local
                                    // files stay and nothing is persisted.
                                    mTidalPatUploadListener.fail(AppUtil.getString(R.string.tidal_pat_upload_fail_hint));
                                }
                            }
                        });

            }

            @Override
            public void progress(int index, double rate) {
                if (mTidalPatUploadListener != null)
                    mTidalPatUploadListener.progress((float) (rate * 100));
            }

            @Override
            public void error(int index, Object msg) {
                // Demo and studio error callbacks post their listener calls through mHandler.
                // Cancel and fail therefore run on the thread that owns the singleton's Handler,
                // whatever thread the uploader calls back on.
                isUploading = false;
                // 主动暂停
                if (msg instanceof Integer && ((Integer) msg == -2)) {
                    isStopUpload = false;
                    if (mTidalPatUploadListener != null)
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mTidalPatUploadListener.cancel();
                            }
                        });
                } else {
                    // 上传失败
                    isStopUpload = false;
                    if (mTidalPatUploadListener != null && mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mTidalPatUploadListener.fail(AppUtil.getString(R.string.tidal_pat_upload_fail_hint));
                            }
                        });

                    }
                }
            }

            @Override
            public boolean stopTask(int index) {
                return isStopUpload;
            }
        });
        return true;
    }

    /**
     * 上传录音室作品
     *
     * @param recordingStudioInformationBean
     * @param isSaveToLocal                  是否保持到本地
     */
    public boolean uploadAudio(final RecordingStudioInformationBean recordingStudioInformationBean, final boolean isSaveToLocal) {
        // Unlike uploadVideo, the studio bean is not written to the database before the upload. It
        // is persisted only on the failure paths, and only when a listener is set.
        if (isUploading) {
            return false;
        }
        isUploading = true;
        // The studio bean goes to the same audio upload method that uploadDemoAudio uses.
        UserUploadManager.getInstance().uploadAudioPreviewImageAndAudioFromRecordingStudio(recordingStudioInformationBean, new UploadCallBack() {
            @Override
            public void finish(int index, Object object) {
                isStopUpload = false;
                isUploading = false;
                String audioUrl = null;
                try {
                    JSONObject body = new JSONObject(object.toString());
                    audioUrl = body.getString("url");

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mTidalPatUploadListener != null) {
                        // A bad upload response saves the work as a draft so it can be retried,
                        // and reports the fail_save text.
                        PersistentUtils.addModel(recordingStudioInformationBean);
                        mTidalPatUploadListener.fail(AppUtil.getString(R.string.tidal_pat_upload_fail_save));
                    }
                    return;
                }
                // 上传数据信息
                uploadRecordingStudio(audioUrl, recordingStudioInformationBean.getMusicId(), recordingStudioInformationBean.getMusicCover(),
                        recordingStudioInformationBean.getAudioName(), recordingStudioInformationBean.getLyricStr(), recordingStudioInformationBean.getBattleId(),
                        recordingStudioInformationBean.getDuration(), recordingStudioInformationBean.getActName(), new HomeCallBack() {
                            @Override
                            public void finish(Object response) {
                                // 上传成功 删除草稿，非存本地时删除本地作品文件
                                TidalPatRecordManager.getInstance().deleteRecordDraft(recordingStudioInformationBean, !isSaveToLocal, null);
                                // 释放数据内存
                                recordingStudioInformationBean.setAudioTrack1VoiceInfos("");
                                // Both voice-info strings are emptied before the listener sees the
                                // bean. Listener code must not rely on them after a successful
                                // upload.
                                recordingStudioInformationBean.setAudioTrack2VoiceInfos("");
                                if (mTidalPatUploadListener != null) {
                                    Object[] uploadResult = (Object[]) response;
                                    // The listener receives the server id, the integral value and
                                    // the share URL taken from the response's "message" field.
                                    mTidalPatUploadListener.audioFinish((Integer) uploadResult[0], (Integer) uploadResult[1], (String) uploadResult[2], recordingStudioInformationBean);
                                }
                                if (isSaveToLocal) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    }).start();
                                }
                            }

                            @Override
                            public void error(String msg) {
                                // 上传失败 加入数据库
                                if (mTidalPatUploadListener != null) {
                                    // The database write runs on its own thread, and fail is
                                    // reported at once without waiting. A screen reacting to fail
                                    // may not yet find the saved row.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            PersistentUtils.addModel(recordingStudioInformationBean);
                                        }
                                    }).start();
                                    mTidalPatUploadListener.fail(AppUtil.getString(R.string.tidal_pat_upload_fail_save));
                                }
                            }
                        });

            }

            @Override
            public void progress(int index, double rate) {
                // Same scaling as the video flow: a rate of 0.5 is reported as 50.0.
                if (mTidalPatUploadListener != null)
                    mTidalPatUploadListener.progress((float) (rate * 100));
            }

            @Override
            public void error(int index, Object msg) {
                isUploading = false;
                // 主动暂停
                if (msg instanceof Integer && ((Integer) msg == -2)) {
                    isStopUpload = false;
                    if (mTidalPatUploadListener != null)
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mTidalPatUploadListener.cancel();
                            }
                        });
                } else {
                    // 上传失败 存本地
                    isStopUpload = false;
                    if (mTidalPatUploadListener != null) {
                        // As in the metadata failure path, the row is written on a separate thread
                        // while fail is posted independently. The two have no fixed order.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                PersistentUtils.addModel(recordingStudioInformationBean);
                            }
                        }).start();
                        if (mHandler == null) {
                            return;
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mTidalPatUploadListener.fail(AppUtil.getString(R.string.tidal_pat_upload_fail_save));
                            }
                        });

                    }
                }
            }

            @Override
            public boolean stopTask(int index) {
                return isStopUpload;
            }
        });
        return true;
    }

    /**
     * 删除所有录音数据
     */
    public void deleteAllRecordDraft(@Nullable final HomeCallBack homeCallBack) {
        // An empty or null uid is treated as not logged in. It is reported through error only when
        // a callback was passed.
        if (TextUtils.isEmpty(BaseMainApp.getInstance().uid)) {
            // 未登录
            if (homeCallBack != null) {
                homeCallBack.error("need login");
            }
            return;
        }
        final String uid = BaseMainApp.getInstance().uid;
        // Loads every video draft whose userId column equals the current uid. The uid is placed
        // between single quotes in the where clause.
        final ArrayList<TidalPatRecordDraftBean> tidalPatRecordDraftBeen = PersistentUtils.getModelList(TidalPatRecordDraftBean.class, "userId = '" + uid + "'");
        // No drafts counts as success: the callback gets finish with a fixed text, not error.
        if (tidalPatRecordDraftBeen == null || tidalPatRecordDraftBeen.isEmpty()) {
            if (homeCallBack != null) {
                homeCallBack.finish("data is null");
            }
            return;
        }
        // Single-element arrays let the anonymous callbacks change the counts. Each per-draft
        // Handler is created on the thread that called this method, so all the callbacks run one
        // after another on that thread.
        final int[] failCount = {0};
        final int[] succeedCount = {0};
        for (TidalPatRecordDraftBean tidalPatRecordDraftBean : tidalPatRecordDraftBeen) {
            // The two-argument overload is used, which always deletes the composed video as well
            // as the segment files.
            deleteRecordDraft(tidalPatRecordDraftBean, new HomeCallBack() {
                @Override
                public void finish(Object response) {
                    synchronized (succeedCount) {
                        succeedCount[0]++;
                        // Only the callback that brings successes plus failures up to the list
                        // size reports, so the caller gets exactly one result. With 3 drafts, if
                        // one fails and the last to finish succeeds, this branch sees 2 + 1 = 3
                        // and reports "fail file count 1".
                        if (homeCallBack != null && succeedCount[0] + failCount[0] == tidalPatRecordDraftBeen.size()) {
                            // 完成
                            if (failCount[0] == 0) {
                                homeCallBack.finish("succeed");
                            } else {
                                homeCallBack.error("fail file count " + failCount[0]);
                            }
                        }
                    }
                }

                @Override
                public void error(String msg) {
                    synchronized (failCount) {
                        failCount[0]++;
                        // A failure that completes the count always reports error, with the total
                        // number of failed drafts.
                        if (homeCallBack != null && succeedCount[0] + failCount[0] == tidalPatRecordDraftBeen.size()) {
                            // 完成
                            homeCallBack.error("fail file count " + failCount[0]);
                        }
                    }
                }
            });
        }
    }
    /**
     * 删除所有录音数据
     */
    public void deleteAllAudioDraft(@Nullable final HomeCallBack homeCallBack) {
        // Same counting scheme as deleteAllRecordDraft, but over studio drafts for the current
        // uid. Each draft goes through the two-argument studio overload, which always deletes the
        // combined file.
        if (TextUtils.isEmpty(BaseMainApp.getInstance().uid)) {
            // 未登录
            homeCallBack.error("need login");
            return;
        }
        final String uid = BaseMainApp.getInstance().uid;
        final ArrayList<RecordingStudioInformationBean> tidalPatRecordDraftBeen = PersistentUtils.getModelList(RecordingStudioInformationBean.class, "userId = '" + uid + "'");
        if (tidalPatRecordDraftBeen == null || tidalPatRecordDraftBeen.isEmpty()) {
            homeCallBack.finish("data is null");
            return;
        }
        final int[] failCount = {0};
        final int[] succeedCount = {0};
        for (RecordingStudioInformationBean tidalPatRecordDraftBean : tidalPatRecordDraftBeen) {
            deleteRecordDraft(tidalPatRecordDraftBean, new HomeCallBack() {
                @Override
                public void finish(Object response) {
                    synchronized (succeedCount) {
                        succeedCount[0]++;
                        // Completion rule as above: the callback that brings successes plus
                        // failures up to the list size reports once, as error if any draft failed.
                        if (succeedCount[0] + failCount[0] == tidalPatRecordDraftBeen.size()) {
                            // 完成
                            if (failCount[0] == 0) {
                                homeCallBack.finish("succeed");
                            } else {
                                homeCallBack.error("fail file count " + failCount[0]);
                            }
                        }
                    }
                }

                @Override
                public void error(String msg) {
                    synchronized (failCount) {
                        failCount[0]++;
                        if (succeedCount[0] + failCount[0] == tidalPatRecordDraftBeen.size()) {
                            // 完成
                            homeCallBack.error("fail file count " + failCount[0]);
                        }
                    }
                }
            });
        }
    }

    /**
     * 删除视频数据
     *
     * @param tidalPatRecordDraftBean        数据
     * @param homeCallBack                        结果回调
     */
    public void deleteRecordDraft(final TidalPatRecordDraftBean tidalPatRecordDraftBean,
                                  @Nullable final HomeCallBack homeCallBack) {
        // 线后数据操作
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The worker thread still deletes when no callback is given; only the result
                // message is dropped.
                if (homeCallBack == null) {
                    return;
                }
                switch (msg.what) {
                    case HANDLER_DELETE_SUCCEED:
                        homeCallBack.finish(msg.obj.toString());
                        break;
                    case HANDLER_DELETE_FAIL:
                        homeCallBack.error(msg.obj.toString());
                        break;
                }
            }
        };
        // File and database work run on a new thread each call. Calling this several times runs
        // the deletions in parallel, and their results may arrive in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null bean becomes a failure message instead of an exception, so the caller
                // always hears back.
                if (tidalPatRecordDraftBean == null) {
                    Message message = handler.obtainMessage();
                    message.what = HANDLER_DELETE_FAIL;
                    message.obj = "数据异常";
                    handler.sendMessage(message);
                    return;
                }
                try {
                    ArrayList<String> pathList = tidalPatRecordDraftBean.getVideoLocalArrayFromList();
                    // With no recorded segment paths, only the database row is deleted, through
                    // the bean itself. No files are touched, including the composed video.
                    if (pathList == null || pathList.isEmpty()) {
                        PersistentUtils.delete(tidalPatRecordDraftBean);
                        Message message = handler.obtainMessage();
                        message.what = HANDLER_DELETE_SUCCEED;
                        message.obj = "succeed";
                        handler.sendMessage(message);
                        return;
                    }
                    // 删除视频文件
                    FileUtils.deleteFile(tidalPatRecordDraftBean.getVideoLocalUrl());

                    for (int i = 0; i < pathList.size(); i++) {
                        FileUtils.deleteFile(pathList.get(i));
                    }

                    // The row is found again by modelId, and only the first match is deleted. If
                    // no row matches, the result is still success.
                    String modelId = tidalPatRecordDraftBean.getModelId();
                    ArrayList<TidalPatRecordDraftBean> dataList = PersistentUtils.getModelList(TidalPatRecordDraftBean.class, "modelId = '" + modelId + "'");
                    if (dataList != null && dataList.size() > 0) {
                        PersistentUtils.delete(dataList.get(0));
                    }
                    Message message = handler.obtainMessage();
                    message.what = HANDLER_DELETE_SUCCEED;
                    message.obj = "succeed";
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = handler.obtainMessage();
                    message.what = HANDLER_DELETE_FAIL;
                    message.obj = "出现异常，请重试";
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * 删除视频数据
     *
     * @param tidalPatRecordDraftBean        数据
     * @param deleteLocalByUser                   是否删除本地视频由用户选择
     * @param homeCallBack                        结果回调
     */
    public void deleteRecordDraft(final TidalPatRecordDraftBean tidalPatRecordDraftBean,
                                  final boolean deleteLocalByUser,
                                  @Nullable final HomeCallBack homeCallBack) {
        // 线后数据操作
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (homeCallBack == null) {
                    return;
                }
                switch (msg.what) {
                    case HANDLER_DELETE_SUCCEED:
                        homeCallBack.finish(msg.obj.toString());
                        break;
                    case HANDLER_DELETE_FAIL:
                        homeCallBack.error(msg.obj.toString());
                        break;
                }
            }
        };
        // Same steps as the two-argument video overload, except that the composed video at
        // getVideoLocalUrl is deleted only when deleteLocalByUser is true. Segment files are
        // always deleted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (tidalPatRecordDraftBean == null) {
                    Message message = handler.obtainMessage();
                    message.what = HANDLER_DELETE_FAIL;
                    message.obj = "数据异常";
                    handler.sendMessage(message);
                    return;
                }
                try {
                    ArrayList<String> pathList = tidalPatRecordDraftBean.getVideoLocalArrayFromList();
                    // The empty-list shortcut runs before the deleteLocalByUser check, so in that
                    // case the composed video is kept even when deletion was requested.
                    if (pathList == null || pathList.isEmpty()) {
                        PersistentUtils.delete(tidalPatRecordDraftBean);
                        Message message = handler.obtainMessage();
                        message.what = HANDLER_DELETE_SUCCEED;
                        message.obj = "succeed";
                        handler.sendMessage(message);
                        return;
                    }
                    // 删除存本地时生产的视频文件
                    if (deleteLocalByUser) {
                        FileUtils.deleteFile(tidalPatRecordDraftBean.getVideoLocalUrl());
                    }
                    // 统一删除生产视频集合
                    for (int i = 0; i < pathList.size(); i++) {
                        FileUtils.deleteFile(pathList.get(i));
                    }
                    // 删除数据
                    String modelId = tidalPatRecordDraftBean.getModelId();
                    // Same modelId lookup as the other video overload: the first matching row is
                    // deleted, and finding none still reports success.
                    ArrayList<TidalPatRecordDraftBean> dataList = PersistentUtils.getModelList(TidalPatRecordDraftBean.class, "modelId = '" + modelId + "'");
                    if (dataList != null && dataList.size() > 0) {
                        PersistentUtils.delete(dataList.get(0));
                    }
                    Message message = handler.obtainMessage();
                    message.what = HANDLER_DELETE_SUCCEED;
                    message.obj = "succeed";
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = handler.obtainMessage();
                    message.what = HANDLER_DELETE_FAIL;
                    message.obj = "出现异常，请重试";
                    handler.sendMessage(message);
                }
            }
        }).start();
    }
    /**
     * 删除数据 录音室数据
     *
     * @param recordingStudioInformationBean        数据
     * @param homeCallBack                        结果回调
     */
    public void deleteRecordDraft(final RecordingStudioInformationBean recordingStudioInformationBean,
                                  @Nullable final HomeCallBack homeCallBack) {
        // 线后数据操作
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (homeCallBack == null) {
                    return;
                }
                switch (msg.what) {
                    case HANDLER_DELETE_SUCCEED:
                        homeCallBack.finish(msg.obj.toString());
                        break;
                    case HANDLER_DELETE_FAIL:
                        homeCallBack.error(msg.obj.toString());
                        break;
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (recordingStudioInformationBean == null) {
                    Message message = handler.obtainMessage();
                    message.what = HANDLER_DELETE_FAIL;
                    message.obj = "数据异常";
                    handler.sendMessage(message);
                    return;
                }
                try {
                    // Collects the first track path, the second track path and the BGM path, in
                    // that order, as returned by the getters.
                    ArrayList<String> pathList = new ArrayList<>();
                    pathList.add(recordingStudioInformationBean.getAudioTrack1Path());
                    pathList.add(recordingStudioInformationBean.getAudioTrack2Path());
                    pathList.add(recordingStudioInformationBean.getBGMLoadPath());
                    if (pathList.isEmpty()) {
                        PersistentUtils.delete(recordingStudioInformationBean);
                        Message message = handler.obtainMessage();
                        message.what = HANDLER_DELETE_SUCCEED;
                        message.obj = "succeed";
                        handler.sendMessage(message);
                        return;
                    }
                    // 删除合成文件
                    FileUtils.deleteFile(recordingStudioInformationBean.getCombinePath());

                    for (int i = 0; i < pathList.size(); i++) {
                        FileUtils.deleteFile(pathList.get(i));
                    }

                    // The studio row is looked up by modelId in the studio table, and only the
                    // first match is removed.
                    String modelId = recordingStudioInformationBean.getModelId();
                    ArrayList<RecordingStudioInformationBean> dataList = PersistentUtils.getModelList(RecordingStudioInformationBean.class, "modelId = '" + modelId + "'");
                    if (dataList != null && dataList.size() > 0) {
                        PersistentUtils.delete(dataList.get(0));
                    }
                    Message message = handler.obtainMessage();
                    message.what = HANDLER_DELETE_SUCCEED;
                    message.obj = "succeed";
                    handler.sendMessage(message);
                } catch (Exception e) {
                    // Any exception, including a failed deletion, is reported as a failure;
                    // changes made before it are kept.
                    e.printStackTrace();
                    Message message = handler.obtainMessage();
                    message.what = HANDLER_DELETE_FAIL;
                    message.obj = "出现异常，请重试";
                    handler.sendMessage(message);
                }
            }
        }).start();
    }
    /**
     * 删除数据 录音室数据
     *
     * @param recordingStudioInformationBean        数据
     * @param deleteLocalByUser                   是否删除本地视频由用户选择
     * @param homeCallBack                        结果回调
     */
    public void deleteRecordDraft(final RecordingStudioInformationBean recordingStudioInformationBean,
                                  final boolean deleteLocalByUser,
                                  @Nullable final HomeCallBack homeCallBack) {
        // 线后数据操作
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (homeCallBack == null) {
                    return;
                }
                switch (msg.what) {
                    case HANDLER_DELETE_SUCCEED:
                        homeCallBack.finish(msg.obj.toString());
                        break;
                    case HANDLER_DELETE_FAIL:
                        homeCallBack.error(msg.obj.toString());
                        break;
                }
            }
        };
        // Same steps as the two-argument studio overload, except that the combined file is deleted
        // only when deleteLocalByUser is true.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (recordingStudioInformationBean == null) {
                    Message message = handler.obtainMessage();
                    message.what = HANDLER_DELETE_FAIL;
                    message.obj = "数据异常";
                    handler.sendMessage(message);
                    return;
                }
                try {
                    ArrayList<String> pathList = new ArrayList<>();
                    pathList.add(recordingStudioInformationBean.getAudioTrack1Path());
                    pathList.add(recordingStudioInformationBean.getAudioTrack2Path());
                    pathList.add(recordingStudioInformationBean.getBGMLoadPath());
                    if (pathList.isEmpty()) {
                        PersistentUtils.delete(recordingStudioInformationBean);
                        Message message = handler.obtainMessage();
                        message.what = HANDLER_DELETE_SUCCEED;
                        message.obj = "succeed";
                        handler.sendMessage(message);
                        return;
                    }
                    // 删除存本地时生产的合成文件
                    if (deleteLocalByUser) {
                        // The upload flow passes !isSaveToLocal here, so a kept local copy keeps
                        // its combined file.
                        FileUtils.deleteFile(recordingStudioInformationBean.getCombinePath());
                    }
                    // 统一删除音轨文件
                    for (int i = 0; i < pathList.size(); i++) {
                        FileUtils.deleteFile(pathList.get(i));
                    }
                    // 删除数据
                    String modelId = recordingStudioInformationBean.getModelId();
                    // The row is deleted after the files, so an exception during file deletion
                    // leaves the row in place.
                    ArrayList<RecordingStudioInformationBean> dataList = PersistentUtils.getModelList(RecordingStudioInformationBean.class, "modelId = '" + modelId + "'");
                    if (dataList != null && dataList.size() > 0) {
                        PersistentUtils.delete(dataList.get(0));
                    }
                    Message message = handler.obtainMessage();
                    message.what = HANDLER_DELETE_SUCCEED;
                    message.obj = "succeed";
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = handler.obtainMessage();
                    message.what = HANDLER_DELETE_FAIL;
                    message.obj = "出现异常，请重试";
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * 删除数据 Demo数据
     *
     * @param recordingStudioInformationBean        数据
     * @param deleteLocalByUser                   是否删除本地视频由用户选择
     * @param homeCallBack                        结果回调
     */
    public void deleteRecordDraft(final RecordingDemoBean recordingStudioInformationBean,
                                  final boolean deleteLocalByUser,
                                  @Nullable final HomeCallBack homeCallBack) {
        // 线后数据操作
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (homeCallBack == null) {
                    return;
                }
                switch (msg.what) {
                    case HANDLER_DELETE_SUCCEED:
                        homeCallBack.finish(msg.obj.toString());
                        break;
                    case HANDLER_DELETE_FAIL:
                        homeCallBack.error(msg.obj.toString());
                        break;
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The demo overload only deletes files: the track path, the BGM path and, when
                // requested, the combined file. No database row is looked up or removed.
                if (recordingStudioInformationBean == null) {
                    Message message = handler.obtainMessage();
                    message.what = HANDLER_DELETE_FAIL;
                    message.obj = "数据异常";
                    handler.sendMessage(message);
                    return;
                }
                try {
                    ArrayList<String> pathList = new ArrayList<>();
                    // Demo beans have a single track path, paired with the BGM path.
                    pathList.add(recordingStudioInformationBean.getAudioTrackPath());
                    pathList.add(recordingStudioInformationBean.getBGMLoadPath());
                    if (pathList.isEmpty()) {
                        Message message = handler.obtainMessage();
                        message.what = HANDLER_DELETE_SUCCEED;
                        message.obj = "succeed";
                        handler.sendMessage(message);
                        return;
                    }
                    // 删除存本地时生产的合成文件
                    if (deleteLocalByUser) {
                        FileUtils.deleteFile(recordingStudioInformationBean.getCombinePath());
                    }
                    // 统一删除音轨文件
                    for (int i = 0; i < pathList.size(); i++) {
                        FileUtils.deleteFile(pathList.get(i));
                    }
                    Message message = handler.obtainMessage();
                    message.what = HANDLER_DELETE_SUCCEED;
                    message.obj = "succeed";
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = handler.obtainMessage();
                    message.what = HANDLER_DELETE_FAIL;
                    message.obj = "出现异常，请重试";
                    handler.sendMessage(message);
                }
            }
        }).start();
    }


    /**
     * 上传视频发布到个秀
     */
    public void uploadPersonalShow(String videoUrl, String coverUrl, String name, int musicId, int topicId, int battleId, HomeCallBack homeCallBack) {
        // Posts the video metadata asynchronously, with uid and token taken from BaseMainApp when
        // called. On success it expects integer "id" and "integral" fields and hands finish an int
        // array with those two values. If either field is missing, error receives "json fail".
        // homeCallBack must not be null, since both outcomes call it.
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("uid", BaseMainApp.getInstance().uid);
        parameter.put("token", BaseMainApp.getInstance().token);
        parameter.put("url", videoUrl);
        parameter.put("cover", coverUrl);
        parameter.put("name", name);
        parameter.put("musicId", musicId);
        parameter.put("battleId", battleId);
        parameter.put("topicId", topicId);

        // Server-side errors pass the server's data string straight to homeCallBack.error.
        OkHttpManager.postAsyn("/app3/media/add_personal_show", parameter, new ResultCallBack<AutoType>(BaseApplication.m_appContext, 3, AutoType.class) {
            @Override
            protected void resultCallBack(JSONObject data) {
                try {
                    int id = data.getInt("id");
                    int integral = data.getInt("integral");
                    int[] uploadResult = {id, integral};
                    homeCallBack.finish(uploadResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                    homeCallBack.error("json fail");
                }
            }

            @Override
            protected void resultErrorCallBack(int errorCode, String data) {
                homeCallBack.error(data);
            }
        });
    }

    /**
     * 上传录音到社区热门
     */
    public void uploadRecordingStudio(String audioUrl, int musicId, String musicCover, String name, String lrc, int battleId, long duration, String actName, HomeCallBack homeCallBack) {
        // Posts the audio metadata asynchronously. The long duration is sent as "formatDuration",
        // and "headset" records the audio output at the moment of posting.
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("uid", BaseMainApp.getInstance().uid);
        parameter.put("token", BaseMainApp.getInstance().token);
        parameter.put("url", audioUrl);
        parameter.put("musicId", musicId);
        parameter.put("cover", musicCover);
        parameter.put("name", name);
        parameter.put("lrc", lrc);
        parameter.put("battleId", battleId);
        parameter.put("formatDuration", duration);
        parameter.put("actName", actName);
        AudioManager audioManager = (AudioManager) AppUtil.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // A wired headset is sent as 2 and anything else, including a Bluetooth headset, as 1. The
        // value is read when the metadata is posted, not when the audio was recorded.
        if(audioManager.isWiredHeadsetOn()) {
            // 耳机
            parameter.put("headset", 2);
        }else{
            // 扬声器
            parameter.put("headset", 1);
        }
        OkHttpManager.postAsyn("/app3/media/add_rap", parameter, new ResultCallBack<AutoType>(BaseApplication.m_appContext, 3, AutoType.class) {
            @Override
            protected void resultCallBack(JSONObject data) {
                try {
                    int id=data.getInt("id");
                    int integral = data.getInt("integral");
                    // The share URL is read from the "message" field. Success yields an Object
                    // array of Integer id, Integer integral and String URL, which the upload flows
                    // cast back in that order.
                    String shareUrl = data.getString("message");
                    Object[] objects={id,integral,shareUrl};
                    homeCallBack.finish(objects);
                } catch (JSONException e) {
                    e.printStackTrace();
                    homeCallBack.error("json fail");
                }
            }

            @Override
            protected void resultErrorCallBack(int errorCode, String data) {
                // Server errors are passed through to the caller's error callback unchanged.
                homeCallBack.error(data);
            }
        });
    }

    /**
     * 上传结果监听
     */
    public interface TidalPatUploadListener {
        /**
         * 上传取消
         */
        void cancel();

        /**
         * 上传视频结果
         *
         * @param id                      id
         * @param integral                添加积分
         * @param tidalPatRecordDraftBean
         */
        void finish(int id, int integral, TidalPatRecordDraftBean tidalPatRecordDraftBean);

        /**
         * 上传音频结果
         *
         * @param id                             id
         * @param integral                       添加积分
         * @param message                        消息
         * @param recordingStudioInformationBean
         */
        void audioFinish(int id, int integral, String message, RecordingStudioInformationBean recordingStudioInformationBean);
        /**
         * 上传音频结果 demo
         *
         * @param id                             id
         * @param integral                       添加积分
         * @param message                        消息
         * @param recordingDemoBean
         */
        void audioDemoFinish(int id, int integral, String message, RecordingDemoBean recordingDemoBean);

        /**
         * 上传失败
         *
         * @param msg
         */
        void fail(String msg);

        /**
         * 进度
         *
         * @param rate
         */
        void progress(float rate);
    }

}
