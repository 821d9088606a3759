/*
 * Uploads locally stored videos for the current uid one at a time: it uploads a preview image,
 * then uploads the video file to Qiniu with a freshly fetched token, then posts the video's
 * metadata to the app server. Control passes through nested callbacks from startUploadQueue to
 * uploadVideoPreviewImage, uploadOnlyOneVideo and uploadVideoInfoToServce, and the final finish or
 * error call updates the shared nextPosition and isUploadQueueOpened fields under the service's
 * lock. A failure schedules a retry after 3 seconds. A success only frees the queue, and the next
 * item starts on a later start command or retry.
 */
package com.melreto.social.upload;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.LocalVideoInfo;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.utils.DebugTool;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadService extends Service {

    /**
     * 1-based offset counted from the end of the stored list, so 1 selects the last record; it is
     * reset to 1 when no record exists at that offset.
     */
    private int nextPosition = 1;
    /**
     * True while an upload chain is in flight, so that a second chain cannot start until a
     * callback clears it.
     */
    private boolean isUploadQueueOpened = false;

    public UploadService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugTool.debug("UploadService onStart:" + this.isUploadQueueOpened);
        // This read is not synchronized; startUploadQueue checks the flag again under the lock.
        if(!this.isUploadQueueOpened)
            startUploadQueue();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 启动上传队列
     */
    public synchronized void startUploadQueue() {
        if (this.isUploadQueueOpened)
            return;
        try {
            LocalVideoInfo uploadVideoItem = nextUploadItem();
            if (uploadVideoItem != null) {
                // Set before the asynchronous chain begins, so repeated start commands during the
                // upload return early.
                this.isUploadQueueOpened = true;
                uploadVideoPreviewImage(uploadVideoItem, new UploadCallBack() {
                    @Override
                    public void finish(int id, Object message) {
                        // Locks the service so this update cannot interleave with the synchronized
                        // check in startUploadQueue.
                        synchronized (UploadService.this) {
                            nextPosition++;
                            isUploadQueueOpened = false;
                        }
                        DebugTool.debug("qiniu视频:" + "文件提交服务器成功了");
                    }

                    @Override
                    public void error(int id, Object error) {
                        synchronized (UploadService.this) {
                            isUploadQueueOpened = false;
                            // failDelayedStartUploadQueue also advances nextPosition, so the retry
                            // moves past the failed record; if position 1 fails, the retry picks
                            // the second-to-last record.
                            failDelayedStartUploadQueue();
                        }
                    }

                    @Override
                    public void progress(int id, double progress) {
                        DebugTool.debug("qiniu视频:" + id + ",progress:" + progress);
                    }

                    @Override
                    public boolean stopTask(int id) {
                        return false;
                    }
                });
            } else {
                // Reached when the list is empty or nextPosition is past its start, so the next
                // start scans again from the last record.
                this.isUploadQueueOpened = false;
                this.nextPosition = 1;
            }
        } catch (Exception e) {
            // Covers exceptions thrown before any callback, for example from the database query or
            // from frame extraction.
            e.printStackTrace();
            this.isUploadQueueOpened = false;
            failDelayedStartUploadQueue();
        }
    }

    /****
     *上传预览图,成功后再上传视频
     */
    public void uploadVideoPreviewImage(final LocalVideoInfo uploadItem, final UploadCallBack callBack){
        Bitmap image = null;
        // A frame is extracted only when no preview path is stored; the time argument is in
        // microseconds.
        if(TextUtils.isEmpty(uploadItem.getUploadPreviewImagePath())) {
            image = getVideoFrame(uploadItem.getPath(),1);
        }
        UploadCallBack uploadImageCallBack = new UploadCallBack() {
            @Override
            public void finish(int ret, Object message) {
                DebugTool.debug("qiniu视频:" + "上传图片成功了，开始上传视频");
                try {
                    // The image response must be JSON with a "url" field; if parsing fails, the
                    // cover is left unchanged and the video upload still goes ahead.
                    uploadItem.setUploadServiceImageUrl(new JSONObject(message.toString()).getString("url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                uploadOnlyOneVideo(uploadItem, callBack);
            }

            @Override
            public void error(int ret, Object message) {
                DebugTool.debug("qiniu视频:" + "上传图片失败了：" + message.toString());
                callBack.error(ret,message);
            }

            @Override
            public void progress(int id, double progress) {
                callBack.progress(id,progress);
            }

            @Override
            public boolean stopTask(int id) {
                return false;
            }
        };
        // If frame extraction returned null, the stored preview path is uploaded instead.
        if(image!=null)UserUploadManager.getInstance().uploadOnlyImageToQNService(image, uploadImageCallBack);
        else UserUploadManager.getInstance().uploadOnlyImageToQNService(uploadItem.getUploadPreviewImagePath(), uploadImageCallBack);
    }

    /****
     *上传视频,上传结束后回调到 上传视频信息到app2服务器
     */
    public void uploadOnlyOneVideo(final LocalVideoInfo uploadItem,final UploadCallBack callBack){
        final String path = uploadItem.getPath();
        // A new UploadManager is built for each video, using the shared configuration.
        final UploadManager uploadManager = new UploadManager(UserUploadManager.getInstance().getConfiguration());
        // Only the MIME type and the CRC-check flag are set; no progress handler is passed, so
        // progress is reported only for the preview image.
        final UploadOptions uploadOptions = new UploadOptions(null, uploadItem.getMimeType(), true, null,null);
        final File file = new File(path);
        DebugTool.debug("qiniu:开始：");
        UserUploadManager.getInstance().refreshQNToken(2, file.getAbsolutePath(), new UploadRequestCallBack() {
            @Override
            public void finish(Object message) {
                DebugTool.debug("qiniu:成功获取token");
                // A null key is passed and the fetched token is used for the upload.
                uploadManager.put(file, null, message.toString(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // 614 is Qiniu's status for an already existing target, and it is treated
                        // as success here too.
                        if (info.statusCode == 200|| info.statusCode == 614) {
                            DebugTool.debug("qiniu:七牛上传一个视频成功了：" + response.toString());
                            String url = null;
                            try {
                                // If data.fileInfo.key is missing, url stays null and is still
                                // posted to the server.
                                url = response.getJSONObject("data").getJSONObject("fileInfo").getString("key");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // info.id, the Qiniu response's request id, is sent as the "id"
                            // parameter.
                            uploadVideoInfoToServce(url, info.id, uploadItem, callBack);
                        } else {
                            // The model id is parsed with Integer.valueOf, and the HTTP status
                            // code is passed as the error message.
                            callBack.error(Integer.valueOf(uploadItem.getModelId()),info.statusCode);
                        }
                    }
                }, uploadOptions);
            }
            @Override
            public void error(Object message) {
                callBack.error(Integer.valueOf(uploadItem.getModelId()),"qiniu token get fail");
            }
        });
    }

    /****
     *上传视频信息到app2服务器
     */
    public void uploadVideoInfoToServce(String url, String id,final LocalVideoInfo uploadVideoInfo, final UploadCallBack callBack){
        Map<String,Object> params = new HashMap<String, Object>();
        // The session uid and token come from the application singleton; the other fields come
        // from the queued record.
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("url", url);
        params.put("id", id);
        params.put("videoName", uploadVideoInfo.getUploadFileName());
        params.put("description", uploadVideoInfo.getUploadDescription());
        params.put("category", uploadVideoInfo.getUploadVideoCategory());
        params.put("keyword", uploadVideoInfo.getUploadKeyword());
        params.put("cover", uploadVideoInfo.getUploadServiceImageUrl());
        params.put("source", uploadVideoInfo.getUploadSource());
        params.put("remark", uploadVideoInfo.getUploadRemark());
        OkHttpManager.postAsyn("/app2/video/add_upload_video", params, new ResultCallBack(UploadService.this, 3, AutoType.class) {
            @Override
            protected void resultCallBack(JSONObject response) {
                DebugTool.debug("qiniu："+"上传到自己服务器失败了");
                // This success path ends the chain by passing the response JSON to the queue's
                // finish callback.
                callBack.finish(Integer.valueOf(uploadVideoInfo.getModelId()),response.toString());
            }
            @Override
            protected void resultErrorCallBack(int ret) {
                callBack.error(Integer.valueOf(uploadVideoInfo.getModelId()),"qiniu:ret:"+ret);
            }
        });
    }


    /****
     * 失败延迟3秒后启动上传
     */
    public synchronized void failDelayedStartUploadQueue() {
        // The position is advanced before scheduling, so the delayed start selects the next
        // record.
        this.nextPosition++;
        TimerTask timerTask = new TimerTask()
        {
            public void run() {
                startUploadQueue();
            }
        };

        // A new Timer is made on each failure; its thread calls the synchronized startUploadQueue
        // after 3000 ms.
        Timer timer = new Timer();
        timer.schedule(timerTask, 3000);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only runs through start commands.
        return null;
    }

    /**
     * 获取下一个要上传的记录
     */
    private LocalVideoInfo nextUploadItem() {
        String uid = BaseMainApp.getInstance().uid;
        // Loads every stored video record whose uid matches the current user; the uid is placed
        // inside the quoted LIKE clause.
        CustomGroup<LocalVideoInfo> localVideoGroup = PersistentUtils.getModelList(LocalVideoInfo.class," uid like '" + uid + "'");
        if(localVideoGroup == null)
            return null;
        int videoCount = localVideoGroup.size();
        if (videoCount >= this.nextPosition) {
            // Walks backward from the end of the list: with 5 records, position 1 gives index 4
            // and position 2 gives index 3.
            return localVideoGroup.get((localVideoGroup.size() - this.nextPosition));
        }
        return null;
    }

    //获取某一帧位图
    public static Bitmap getVideoFrame(String uri, int frameTime) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(uri);
        // Returns the sync frame closest to frameTime microseconds, so a value of 1 yields a frame
        // at or near the start of the video.
        return retriever.getFrameAtTime(frameTime, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }
}
