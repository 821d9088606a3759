/*
 * Uploads images, videos, audio and zipped log files to Qiniu storage through one app-wide
 * instance, and reports back through UploadCallBack. Every upload first asks the app server for a
 * fresh token with refreshQNToken, passing one of the UPLOAD_* type codes. Only inside that token
 * callback does it build the Qiniu put, using a Configuration from getConfiguration. Publishing
 * flows chain two uploads: a cover image goes through uploadFileToQNService, the "url" from its
 * returned fileInfo JSON is written back onto the item, and only then is the media file uploaded.
 * A successful put hands the caller the JSON text of the response's data.fileInfo object, and
 * failures reach the caller's error method with a status code or a message.
 */
package com.melreto.social.upload;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.Constant;
import com.melreto.social.base.ex.SingleHandler;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.LiveAudioSourceInfo;
import com.melreto.social.bean.LocalImageInfo;
import com.melreto.social.bean.LocalVideoInfo;
import com.melreto.social.bean.UploadVideoInfo;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.main.rapspecialist.bean.UploadMusicEvent;
import com.melreto.social.main.recordingstudio.demostudio.model.bean.RecordingDemoBean;
import com.melreto.social.main.recordingstudio.model.bean.RecordingStudioInformationBean;
import com.melreto.social.main.tidalpat.record.bean.TidalPatRecordDraftBean;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.FileUtils;
import com.melreto.social.utils.NetUtil;
import com.melreto.social.utils.StringUtil;
import com.melreto.social.utils.ZipUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 七牛上传服务工具类
 */
public class UserUploadManager {
    /**
     * Type codes sent as the "type" parameter of the token request in refreshQNToken. Each upload
     * method picks one: audio uploads send 4, personal-show videos send 5, and image covers send
     * 1.
     */
    public static final int UPLOAD_IMAGE = 1;
    public static final int UPLOAD_VIDEO = 2;
    public static final int UPLOAD_FILE = 3;
    public static final int UPLOAD_AUDIO = 4;
    public static final int UPLOAD_PERSONAL_SHOW = 5;


    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed instance and not a partly built one.
     */
    private static volatile UserUploadManager mInstance;
    /**
     * Application context read once in the constructor. It is used for the token request's
     * ResultCallBack and for starting UploadService. When it is null, uploadFileToQNService
     * refuses every image upload with "data error!".
     */
    private Context mContext;
    /**
     * 上传队列是否开启
     */
    private boolean isUploadQueueOpened = false;

    /**
     * Plain holder reached through setLocalVideoInfo and getLocalVideoInfo. No upload method in
     * this class reads it.
     */
    private LocalVideoInfo mLocalVideoInfo;

    /**
     * Takes BaseApplication.m_appContext at the moment of the first getInstance call. Because the
     * instance lives for the whole process, a later change to that field is never picked up.
     */
    private UserUploadManager() {
        mContext = BaseApplication.m_appContext;
    }

    /**
     * Double-checked locking. The outer null check skips the lock once the instance exists. The
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static UserUploadManager getInstance() {
        if (mInstance == null) {
            synchronized (UserUploadManager.class) {
                if (mInstance == null) {
                    mInstance = new UserUploadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Convenience overloads that all funnel into uploadFileToQNService. That method checks a
     * path's extension or compresses a Bitmap, requests an image token, and reports on position 0.
     * Without a callback the upload still runs, but its outcome is only written to the log.
     */
    public void uploadOnlyImageToQNService(String filePath) {
        uploadOnlyImageToQNService(filePath, null);
    }

    public void uploadOnlyImageToQNService(String filePath, final UploadCallBack uploadCallBack) {
        uploadFileToQNService(filePath, uploadCallBack);
    }

    public void uploadOnlyImageToQNService(int position, String filePath, final UploadCallBack uploadCallBack) {
        uploadFileToQNService(filePath, uploadCallBack);
    }

    /**
     * The Bitmap is compressed to JPEG only when the token arrives, so it must still be usable at
     * that point and not recycled in the meantime.
     */
    public void uploadOnlyImageToQNService(Bitmap bitmap) {
        uploadOnlyImageToQNService(bitmap, null);
    }

    public void uploadOnlyImageToQNService(Bitmap bitmap, final UploadCallBack uploadCallBack) {
        uploadFileToQNService(bitmap, uploadCallBack);
    }


    /**
     * 上传个人秀的视频 第一步：上传封面
     *
     * @param uploadItem
     * @param callBack
     */
    public void uploadVideoPreviewImageAndVideoFromPersonalShow(final LocalVideoInfo uploadItem, final UploadCallBack callBack) {
        // Each entry point logs the network state first: "WIFI" when Wi-Fi is open, "4G" for any
        // other available connection, otherwise the not-enabled text. This only affects the log
        // and never blocks the upload.
        DebugTool.pushLog("Upload:开始上传个人秀：当前网络：" + (NetUtil.isNetworkAvailable(AppUtil.getApplicationContext()) ? (NetUtil.isWifiOpen(AppUtil.getApplicationContext()) ? "WIFI" : "4G") : "未开启"));
        Bitmap videoPreImg = null;
        // With no preview path set, the sync frame closest to 1 microsecond of the video becomes
        // the cover. When a path is set, videoPreImg stays null and the path branch below is used
        // instead. That path must end in .png, .jpg, .jpeg or .JPEG, otherwise the chain stops
        // with an error.
        if(TextUtils.isEmpty(uploadItem.getUploadPreviewImagePath()))
            videoPreImg = getVideoFrame(uploadItem.getPath(), 1);
        // Callback for the cover step. It drops progress and its stopTask always returns false, so
        // the caller sees only the video step's progress and cannot cancel the cover upload.
        UploadCallBack imgCallBack = new UploadCallBack() {
            @Override
            public void finish(int position, Object o) {
                DebugTool.pushLog("Upload:个人秀:上传图片成功了，开始上传视频...");
                try {
                    // The image step hands back the fileInfo JSON text, and its "url" becomes the
                    // item's server image URL. If parsing fails, the stack trace is printed and
                    // the video upload still starts with the URL left unchanged.
                    uploadItem.setUploadServiceImageUrl(new JSONObject(o.toString()).getString("url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The video is uploaded only after the cover succeeded. A cover failure ends the
                // chain in error below and never starts the video.
                uploadOnlyOneVideoFromPersonalShow(uploadItem, callBack);
            }

            @Override
            public void error(int position, Object o) {
                DebugTool.pushLog("Upload:个人秀:上传图片失败了："+o.toString());
                // Passes the cover step's error object through unchanged. The position comes from
                // the image upload, which always reports 0.
                callBack.error(position, o);
            }

            @Override
            public void progress(int position, double progress) {

            }

            @Override
            public boolean stopTask(int postion) {
                return false;
            }
        };

        // The two branches take different paths in uploadFileToQNService. The Bitmap is sent as
        // JPEG bytes; the path is sent as a file after its extension check.
        if (null != videoPreImg) {
            UserUploadManager.getInstance().uploadOnlyImageToQNService(videoPreImg, imgCallBack);
        } else {
            UserUploadManager.getInstance().uploadOnlyImageToQNService(uploadItem.getUploadPreviewImagePath(), imgCallBack);
        }
    }

    /**
     * 上传录音棚的音频 第一步：上传封面
     *
     * @param uploadItem
     * @param callBack
     */
    public void uploadAudioPreviewImageAndAudioFromRecordingStudio(final RecordingStudioInformationBean uploadItem, final UploadCallBack callBack) {
        DebugTool.pushLog("Upload:开始上传录音棚：当前网络：" + (NetUtil.isNetworkAvailable(AppUtil.getApplicationContext()) ? (NetUtil.isWifiOpen(AppUtil.getApplicationContext()) ? "WIFI" : "4G") : "未开启"));
        if(!TextUtils.isEmpty(uploadItem.getMusicCover())&&(!uploadItem.getMusicCover().contains("http:")&&!uploadItem.getMusicCover().contains("https:"))){
            UploadCallBack imgCallBack = new UploadCallBack() {
                @Override
                public void finish(int position, Object o) {
                    DebugTool.pushLog("Upload:录音棚:上传图片成功了，开始上传视频...");
                    try {
                        // Replaces the local cover path on the bean with the uploaded image's URL,
                        // so later reads of getMusicCover return the remote address. On a parse
                        // error the local path stays in place.
                        uploadItem.setMusicCover(new JSONObject(o.toString()).getString("url"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Uploads the combined recording at getCombinePath with token type
                    // UPLOAD_AUDIO, and the caller's callback receives that result at position 0.
                    uploadOnlyOneAudio(uploadItem.getCombinePath(), callBack);
                }

                @Override
                public void error(int position, Object o) {
                    DebugTool.pushLog("Upload:录音棚:上传图片失败了："+o.toString());
                    callBack.error(position, o);
                }

                @Override
                public void progress(int position, double progress) {

                }

                @Override
                public boolean stopTask(int postion) {
                    return false;
                }
            };

            UserUploadManager.getInstance().uploadOnlyImageToQNService(uploadItem.getMusicCover(), imgCallBack);
        }else{
            // The cover is empty or already remote, so only the audio is uploaded and the caller's
            // callback gets a single result.
            uploadOnlyOneAudio(uploadItem.getCombinePath(), callBack);
        }

    }

    /**
     * 上传录音棚的音频 第一步：上传封面
     *
     * @param uploadItem
     * @param callBack
     */
    public void uploadAudioPreviewImageAndAudioFromRecordingStudio(final RecordingDemoBean uploadItem, final UploadCallBack callBack) {
        // Same two-step flow as the RecordingStudioInformationBean overload, applied to a
        // RecordingDemoBean. The rule for when the cover is uploaded, the URL write-back and the
        // audio step are identical.
        DebugTool.pushLog("Upload:开始上传录音棚：当前网络：" + (NetUtil.isNetworkAvailable(AppUtil.getApplicationContext()) ? (NetUtil.isWifiOpen(AppUtil.getApplicationContext()) ? "WIFI" : "4G") : "未开启"));
        if(!TextUtils.isEmpty(uploadItem.getMusicCover())&&(!uploadItem.getMusicCover().contains("http:")&&!uploadItem.getMusicCover().contains("https:"))){
            UploadCallBack imgCallBack = new UploadCallBack() {
                @Override
                public void finish(int position, Object o) {
                    DebugTool.pushLog("Upload:录音棚:上传图片成功了，开始上传视频...");
                    try {
                        uploadItem.setMusicCover(new JSONObject(o.toString()).getString("url"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    uploadOnlyOneAudio(uploadItem.getCombinePath(), callBack);
                }

                @Override
                public void error(int position, Object o) {
                    DebugTool.pushLog("Upload:录音棚:上传图片失败了："+o.toString());
                    callBack.error(position, o);
                }

                @Override
                public void progress(int position, double progress) {

                }

                @Override
                public boolean stopTask(int postion) {
                    return false;
                }
            };

            UserUploadManager.getInstance().uploadOnlyImageToQNService(uploadItem.getMusicCover(), imgCallBack);
        }else{
            uploadOnlyOneAudio(uploadItem.getCombinePath(), callBack);
        }

    }

    /**
     * 上传个人秀的视频 第一步：上传封面
     *
     * @param uploadItem
     * @param callBack
     */
    public void uploadVideoPreviewImageAndVideoFromPersonalShow(final TidalPatRecordDraftBean uploadItem, final UploadCallBack callBack) {
        DebugTool.pushLog("Upload:开始上传个人秀：当前网络：" + (NetUtil.isNetworkAvailable(AppUtil.getApplicationContext()) ? (NetUtil.isWifiOpen(AppUtil.getApplicationContext()) ? "WIFI" : "4G") : "未开启"));

        //本地文件上传
        if (TextUtils.isEmpty(uploadItem.getVideoCover())||(!TextUtils.isEmpty(uploadItem.getVideoCover())&&(!uploadItem.getVideoCover().contains("http:")&&!uploadItem.getVideoCover().contains("https:")))) {
            // A frame is taken from the video's local file only when videoCover is empty. A local
            // cover path is uploaded as a file instead.
            Bitmap videoPreImg = null;
            if(TextUtils.isEmpty(uploadItem.getVideoCover()))
                videoPreImg = getVideoFrame(uploadItem.getVideoLocalUrl(), 1);
            UploadCallBack imgCallBack = new UploadCallBack() {
                @Override
                public void finish(int position, Object o) {
                    DebugTool.pushLog("Upload:个人秀:上传图片成功了，开始上传视频...");
                    try {
                        // Writes the uploaded cover URL into videoCover. If that URL contains
                        // "http:" or "https:", a later call on the same draft skips the cover step
                        // and uploads only the video.
                        uploadItem.setVideoCover(new JSONObject(o.toString()).getString("url"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Continues with the draft-based video upload, which uses token type
                    // UPLOAD_PERSONAL_SHOW.
                    uploadOnlyOneVideoFromPersonalShow(uploadItem, callBack);
                }

                @Override
                public void error(int position, Object o) {
                    DebugTool.pushLog("Upload:个人秀:上传图片失败了："+o.toString());
                    callBack.error(position, o);
                }

                @Override
                public void progress(int position, double progress) {

                }

                @Override
                public boolean stopTask(int postion) {
                    return false;
                }
            };

            if (null != videoPreImg) {
                UserUploadManager.getInstance().uploadOnlyImageToQNService(videoPreImg, imgCallBack);
            } else {
                UserUploadManager.getInstance().uploadOnlyImageToQNService(uploadItem.getVideoCover(), imgCallBack);
            }
        } else {//七牛文件上传<第二步:上传视频文件>
            // The cover is already remote, so the draft is uploaded as it is and the callback sees
            // only the video result.
            uploadOnlyOneVideoFromPersonalShow(uploadItem, callBack);
        }
    }

    /**
     * 单独上传个人秀 第二步：上传视频
     *
     * @param uploadItem
     * @param callBack
     */
    public void uploadOnlyOneVideoFromPersonalShow(final TidalPatRecordDraftBean uploadItem, final UploadCallBack callBack) {
        // Uploads the draft's local video file as application/octet-stream under token type
        // UPLOAD_PERSONAL_SHOW. Progress, cancellation, success and errors all use position 0 on
        // the caller's callback, except for a token failure.
        String path = uploadItem.getVideoLocalUrl();

        // getConfiguration builds a new Configuration on each call. Every upload shares only the
        // recorder directory at BREAK_POINT_PATH, where resumable chunk records are kept.
        Configuration configuration = getConfiguration();

        final UploadManager uploadManager = new UploadManager(configuration);
        final File upfile = new File(path);
        // Forwards the SDK's upload fraction to the caller. The key string the SDK passes is
        // ignored.
        final UpProgressHandler upProgressHandler = new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                if (null != callBack) {
                    callBack.progress(0, v);
                }
            }
        };
        // The Qiniu SDK polls this signal while uploading; stopTask(0) returning true makes it
        // stop the transfer.
        final UpCancellationSignal cancellationSignal = new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return callBack.stopTask(0);
            }
        };
        // No extra parameters, a fixed binary MIME type and CRC checking off. The progress handler
        // and cancellation signal are attached through these options.
        final UploadOptions uploadOptions = new UploadOptions(null, "application/octet-stream", false, upProgressHandler, cancellationSignal);
        // The put happens only inside the token callback, so nothing is sent until the server has
        // issued a token for type 5. The token request itself carries only the type code, not the
        // file path.
        getInstance().refreshQNToken(UPLOAD_PERSONAL_SHOW, upfile.getAbsolutePath(), new UploadRequestCallBack() {
            @Override
            public void finish(Object token) {
                DebugTool.pushLog("Upload:个人秀：成功获取token");
                // A null key means the client does not choose the stored object's name.
                uploadManager.put(upfile, null, token.toString(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // Status 200 and 614 are both treated as success, and both read
                        // data.fileInfo from the response body.
                        if (info.statusCode == 200 || info.statusCode == 614) {
                            DebugTool.pushLog("Upload:个人秀：上传一个视频成功了：" + info.statusCode);
                            try {
                                // Passes the whole fileInfo object as JSON text, not just a key,
                                // so callers parse fields such as "url" themselves.
                                String qiniuKey = response.getJSONObject("data").getJSONObject("fileInfo").toString();
                                callBack.finish(0, qiniuKey);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                DebugTool.pushLog("Upload:个人秀：解析json失败：" + e.toString());
                                // A success status without data.fileInfo in the body becomes an
                                // error with the message "json fail" at position 0.
                                callBack.error(0, "json fail");
                            }
                        } else {
                            DebugTool.pushLog("Upload:个人秀：视频上传失败：" + info.statusCode + "," + info.error);
                            // Failures are delivered through SingleHandler's post, while success
                            // above calls finish directly. The error object is the Integer status
                            // code, not a message string.
                            SingleHandler.getsInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.error(0, info.statusCode);
                                }
                            });
                        }
                    }
                }, uploadOptions);

            }

            @Override
            public void error(Object error) {
                DebugTool.pushLog("Upload:个人秀：上传视频时获取token失败了:"+error.toString());
                // A token failure reports the draft's modelId parsed as an int as the position, or
                // 0 when modelId is empty. The message is always "qiniu token get fail".
                callBack.error(TextUtils.isEmpty(uploadItem.getModelId()) ? 0 : Integer.valueOf(uploadItem.getModelId()), "qiniu token get fail");
            }
        });
    }

    /**
     * 单独上传个人秀 第二步：上传视频
     *
     * @param uploadItem
     * @param callBack
     */
    public void uploadOnlyOneVideoFromPersonalShow(final LocalVideoInfo uploadItem, final UploadCallBack callBack) {
        // Same as the draft overload, except that the MIME type comes from the item's getMimeType.
        // On token failure, modelId is parsed without an empty check.
        String path = uploadItem.getPath();

        final UploadManager uploadManager = new UploadManager(getConfiguration());
        final File upfile = new File(path);
        final UpProgressHandler upProgressHandler = new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                if (null != callBack) {
                    callBack.progress(0, v);
                }
            }
        };
        final UpCancellationSignal cancellationSignal = new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return callBack.stopTask(0);
            }
        };
        final UploadOptions uploadOptions = new UploadOptions(null, uploadItem.getMimeType(), false, upProgressHandler, cancellationSignal);
        getInstance().refreshQNToken(UPLOAD_PERSONAL_SHOW, upfile.getAbsolutePath(), new UploadRequestCallBack() {
            @Override
            public void finish(Object token) {
                DebugTool.pushLog("Upload:个人秀：成功获取token");
                uploadManager.put(upfile, null, token.toString(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.statusCode == 200 || info.statusCode == 614) {
                            DebugTool.pushLog("Upload:个人秀：上传一个视频成功了：" + info.statusCode);
                            try {
                                String qiniuKey = response.getJSONObject("data").getJSONObject("fileInfo").toString();
                                callBack.finish(0, qiniuKey);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                DebugTool.pushLog("Upload:个人秀：解析json失败：" + e.toString());
                                callBack.error(0, "json fail");
                            }
                        } else {
                            DebugTool.pushLog("Upload:个人秀：视频上传失败：" + info.statusCode + "," + info.error);
                            SingleHandler.getsInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.error(0, info.statusCode);
                                }
                            });
                        }
                    }
                }, uploadOptions);

            }

            @Override
            public void error(Object error) {
                DebugTool.pushLog("Upload:个人秀：上传视频时获取token失败了:"+error.toString());
                callBack.error(Integer.valueOf(uploadItem.getModelId()), "qiniu token get fail");
            }
        });
    }

    /**
     * 上传视频时，先上传封面
     *
     * @param uploadItem
     * @param callBack
     */
    public void uploadVideoPreviewImageAndVideo(final LocalVideoInfo uploadItem, final UploadCallBack callBack) {
        // Cover then video for a regular video post. The structure matches the personal-show
        // LocalVideoInfo flow, but the second step is uploadOnlyOneVideo, which requests token
        // type UPLOAD_VIDEO instead of UPLOAD_PERSONAL_SHOW.
        DebugTool.pushLog("Upload:开始上传视频：当前网络：" + (NetUtil.isNetworkAvailable(AppUtil.getApplicationContext()) ? (NetUtil.isWifiOpen(AppUtil.getApplicationContext()) ? "WIFI" : "4G") : "未开启"));
        Bitmap videoPreImg = null;
        if(TextUtils.isEmpty(uploadItem.getUploadPreviewImagePath()))
            videoPreImg = getVideoFrame(uploadItem.getPath(), 1);
        UploadCallBack imgCallBack = new UploadCallBack() {
            @Override
            public void finish(int position, Object o) {
                DebugTool.pushLog("Upload:Video:上传视频封面成功了，开始上传视频");
                try {
                    uploadItem.setUploadServiceImageUrl(new JSONObject(o.toString()).getString("url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The video upload starts only from the cover's success callback. The item already
                // carries the cover URL when the video result reaches the caller.
                uploadOnlyOneVideo(uploadItem, callBack);
            }

            @Override
            public void error(int position, Object o) {
                DebugTool.pushLog("Upload:Video:上传视频封面失败了："+o.toString());
                callBack.error(position, o);
            }

            @Override
            public void progress(int position, double progress) {

            }

            @Override
            public boolean stopTask(int postion) {
                return false;
            }
        };

        if (null != videoPreImg) {
            UserUploadManager.getInstance().uploadOnlyImageToQNService(videoPreImg, imgCallBack);
        } else {
            UserUploadManager.getInstance().uploadOnlyImageToQNService(uploadItem.getUploadPreviewImagePath(), imgCallBack);
        }
    }

    /**
     * 单独上传一个视频
     *
     * @param uploadItem
     * @param callBack
     */
    public void uploadOnlyOneVideo(final LocalVideoInfo uploadItem, final UploadCallBack callBack) {
        // Uploads the item's file with its own MIME type under token type UPLOAD_VIDEO. On success
        // it logs the fileInfo text and passes it to finish at position 0.
        String path = uploadItem.getPath();

        final UploadManager uploadManager = new UploadManager(getConfiguration());
        final File upfile = new File(path);
        final UpProgressHandler upProgressHandler = new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                if (null != callBack) {
                    callBack.progress(0, v);
                }
            }
        };
        final UpCancellationSignal cancellationSignal = new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return callBack.stopTask(0);
            }
        };
        final UploadOptions uploadOptions = new UploadOptions(null, uploadItem.getMimeType(), false, upProgressHandler, cancellationSignal);
        DebugTool.pushLog("Upload:Video:开始上传视频");
        // Token type UPLOAD_VIDEO. The same server endpoint as every other upload hands out the
        // token, and only this type code differs.
        getInstance().refreshQNToken(UPLOAD_VIDEO, upfile.getAbsolutePath(), new UploadRequestCallBack() {
            @Override
            public void finish(Object token) {
                DebugTool.pushLog("Upload:Video:成功获取token");
                uploadManager.put(upfile, null, token.toString(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.statusCode == 200 || info.statusCode == 614) {
                            DebugTool.pushLog("Upload:Video:上传一个视频成功了："+info.statusCode);
                            try {
                                String qiniuKey = response.getJSONObject("data").getJSONObject("fileInfo").toString();
                                DebugTool.warn("qiniu:key：" + qiniuKey);
                                callBack.finish(0, qiniuKey);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                DebugTool.pushLog("Upload:Video:解析json失败了："+e.toString());
                                callBack.error(0, "json fail");
                            }
                        } else {
                            DebugTool.pushLog("Upload:Video:上传视频失败了："+info.statusCode + "," + info.error);
                            SingleHandler.getsInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.error(0, info.statusCode);
                                }
                            });
                        }
                    }
                }, uploadOptions);

            }

            @Override
            public void error(Object error) {
                DebugTool.pushLog("Upload:Video:获取token失败了"+error.toString());
                callBack.error(Integer.valueOf(uploadItem.getModelId()), "qiniu token get fail");
            }
        });
    }

    /**
     * 单独上传一个音频
     *
     * @param path
     * @param callBack
     */
    public void uploadOnlyOneAudio(String path, final UploadCallBack callBack) {
        // Uploads one file path as application/octet-stream with token type UPLOAD_AUDIO.
        // Progress, results and errors all use position 0, including a token failure.
        DebugTool.pushLog("Upload:Audio:开始上传音频："+"当前网络："+(NetUtil.isNetworkAvailable(AppUtil.getApplicationContext()) ? (NetUtil.isWifiOpen(AppUtil.getApplicationContext()) ? "WIFI" : "4G") : "未开启"));
        final UploadManager uploadManager = new UploadManager(getConfiguration());
        // The path is only wrapped here. Whether the file exists or can be read is first found out
        // by the Qiniu put, and that result comes back through the completion handler.
        final File upfile = new File(path);
        final UpProgressHandler upProgressHandler = new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                if (null != callBack) {
                    callBack.progress(0, v);
                }
            }
        };
        final UpCancellationSignal cancellationSignal = new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return callBack.stopTask(0);
            }
        };
        final UploadOptions uploadOptions = new UploadOptions(null, "application/octet-stream", false, upProgressHandler, cancellationSignal);
        getInstance().refreshQNToken(UPLOAD_AUDIO, upfile.getAbsolutePath(), new UploadRequestCallBack() {
            @Override
            public void finish(Object token) {
                DebugTool.pushLog("Upload:Audio:上传音频获取token成功了");
                uploadManager.put(upfile, null, token.toString(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.statusCode == 200 || info.statusCode == 614) {
                            DebugTool.pushLog("Upload:Audio:上传音频成功了："+info.statusCode);
                            try {
                                String qiniuKey = response.getJSONObject("data").getJSONObject("fileInfo").toString();
                                callBack.finish(0, qiniuKey);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                DebugTool.pushLog("Upload:Audio:解析json失败了："+e.toString());
                                callBack.error(0, "json fail");
                            }
                        } else {
                            DebugTool.pushLog("Upload:Audio:上传音频失败了"+info.statusCode + "," + info.error);
                            SingleHandler.getsInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.error(0, info.statusCode);
                                }
                            });
                        }
                    }
                }, uploadOptions);

            }

            @Override
            public void error(Object error) {
                DebugTool.pushLog("Upload:Audio:上传音频获取token失败了："+error.toString());
                callBack.error(Integer.valueOf(0), "qiniu token get fail");
            }
        });
    }

    /**
     * 单独上传一个视频文件
     *
     * @param path
     * @param callBack
     */
    public void uploadOnlyOneVideo(String path, final UploadCallBack callBack) {
        // Path variant of the video upload. The MIME type is derived from the path by
        // FileUtils.getMimeType instead of from an item, and a token failure reports position 0.
        DebugTool.pushLog("Upload:Video:开始上传视频："+"当前网络："+(NetUtil.isNetworkAvailable(AppUtil.getApplicationContext()) ? (NetUtil.isWifiOpen(AppUtil.getApplicationContext()) ? "WIFI" : "4G") : "未开启"));
        String fileMimeType = FileUtils.getMimeType(path);
        final UploadManager uploadManager = new UploadManager(getConfiguration());
        final File upfile = new File(path);
        final UpProgressHandler upProgressHandler = new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                if (null != callBack) {
                    callBack.progress(0, v);
                }
            }
        };
        final UpCancellationSignal cancellationSignal = new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return callBack.stopTask(0);
            }
        };
        final UploadOptions uploadOptions = new UploadOptions(null, fileMimeType, false, upProgressHandler, cancellationSignal);
        getInstance().refreshQNToken(UPLOAD_VIDEO, upfile.getAbsolutePath(), new UploadRequestCallBack() {
            @Override
            public void finish(Object token) {
                DebugTool.pushLog("Upload:Video:上传视频获取token成功了");
                uploadManager.put(upfile, null, token.toString(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.statusCode == 200 || info.statusCode == 614) {
                            DebugTool.pushLog("Upload:Video:上传视频成功了："+info.statusCode);
                            try {
                                String qiniuKey = response.getJSONObject("data").getJSONObject("fileInfo").toString();
                                callBack.finish(0, qiniuKey);
                            } catch (JSONException e) {
                                DebugTool.pushLog("Upload:Video:上传视频解析json失败了："+e.toString());
                                e.printStackTrace();
                                callBack.error(0, "json fail");
                            }
                        } else {
                            DebugTool.pushLog("Upload:Video:上传视频失败了："+info.statusCode);
                            SingleHandler.getsInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.error(0, info.statusCode);
                                }
                            });
                        }
                    }
                }, uploadOptions);

            }

            @Override
            public void error(Object error) {
                DebugTool.pushLog("Upload:Video:上传视频获取token失败了："+error.toString());
                callBack.error(Integer.valueOf(0), "qiniu token get fail");
            }
        });
    }


    /**
     * 发布直播音频整个流程：第一步：上传封面，第二步：上传音频
     *
     * @param uploadItem
     * @param callBack
     */
    public void uploadAudioPreviewImageAndAudio(final LiveAudioSourceInfo uploadItem, final UploadCallBack callBack) {
        // Cover then audio for a live audio item. When no preview path is set, getVideoFrame runs
        // on the audio path. If the retriever throws, a blank 50x50 bitmap is uploaded as the
        // cover. If it returns null, the empty preview path fails the extension check and the
        // chain ends in error.
        DebugTool.pushLog("Upload:Audio:开始上传音频和图片："+"当前网络："+(NetUtil.isNetworkAvailable(AppUtil.getApplicationContext()) ? (NetUtil.isWifiOpen(AppUtil.getApplicationContext()) ? "WIFI" : "4G") : "未开启"));
        Bitmap videoPreImg = null;
        if(TextUtils.isEmpty(uploadItem.getUploadPreviewImagePath()))
            videoPreImg = getVideoFrame(uploadItem.getPath(), 1);
        UploadCallBack imgCallBack = new UploadCallBack() {
            @Override
            public void finish(int position, Object o) {
                DebugTool.pushLog("Upload:Audio:上传图片成功了，开始上传音频：");
                try {
                    uploadItem.setUploadServiceImageUrl(new JSONObject(o.toString()).getString("url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    DebugTool.pushLog("Upload:Audio:上传图片成功了，开始上传音频：解析json失败了："+e.toString());
                }
                // Wraps the single item in a one-element list so the queue uploader is reused. The
                // caller's callback therefore receives the audio result at position 0.
                List<LiveAudioSourceInfo> tmpList = new ArrayList<LiveAudioSourceInfo>();
                tmpList.add(uploadItem);
                uplaodAudioToQNService(tmpList, callBack);
            }

            @Override
            public void error(int position, Object o) {
                DebugTool.pushLog("Upload:Audio:上传图片失败了："+o.toString());
                callBack.error(position, o);
            }

            @Override
            public void progress(int position, double progress) {

            }

            @Override
            public boolean stopTask(int postion) {
                return false;
            }
        };

        if (null != videoPreImg) {
            UserUploadManager.getInstance().uploadOnlyImageToQNService(videoPreImg, imgCallBack);
        } else {
            UserUploadManager.getInstance().uploadOnlyImageToQNService(uploadItem.getUploadPreviewImagePath(), imgCallBack);
        }
    }

    /**
     * 上传音频队列
     *
     * @param audioDatas
     */
    public void uplaodAudioToQNService(final List<LiveAudioSourceInfo> audioDatas, final UploadCallBack uploadCallBack) {
        DebugTool.pushLog("Upload:AudioList:开始上传音频队列："+"当前网络："+(NetUtil.isNetworkAvailable(AppUtil.getApplicationContext()) ? (NetUtil.isWifiOpen(AppUtil.getApplicationContext()) ? "WIFI" : "4G") : "未开启"));
        // Each list entry requests its own token at once, so the uploads run side by side and
        // callbacks can arrive out of list order; position tells them apart. An empty list only
        // logs and never calls the callback.
        for (int i = 0; i < audioDatas.size(); i++) {
            // Copied into a final local so each anonymous callback keeps its own index. The loop
            // variable i cannot be captured by them.
            final int position = i;
            refreshQNToken(UPLOAD_AUDIO, audioDatas.get(i).getPath(), new UploadRequestCallBack() {
                @Override
                public void finish(Object token) {
                    DebugTool.pushLog("Upload:AudioList:上传音频队列token成功：position："+position);
                    // The manager and options are built separately for each entry, and only after
                    // that entry's token has arrived.
                    UploadManager uploadManager = new UploadManager(getConfiguration());
                    final UploadOptions uploadOptions = new UploadOptions(null, "application/octet-stream", false, new UpProgressHandler() {
                        @Override
                        public void progress(String s, double v) {
                            if (null != uploadCallBack) {
                                uploadCallBack.progress(position, v);
                            }
                        }
                    }, new UpCancellationSignal() {
                        @Override
                        public boolean isCancelled() {
                            // stopTask is asked per index, so the caller can cancel one entry
                            // without stopping the others.
                            return uploadCallBack.stopTask(position);
                        }
                    });

                    UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.statusCode == 200 || info.statusCode == 614) {
                                DebugTool.pushLog("Upload:AudioList:上传音频队列成功：position："+position+","+info.statusCode);
                                // With a null callback, a successful upload is only logged.
                                if (null != uploadCallBack) {
                                    try {
                                        String qiniuKey = response.getJSONObject("data").getJSONObject("fileInfo").toString();
                                        uploadCallBack.finish(position, qiniuKey);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        DebugTool.pushLog("Upload:AudioList:上传音频队列解析json失败：position："+position);
                                        // Any exception while reading data.fileInfo becomes an
                                        // error at this position. Its message is "json fail"
                                        // followed by the response's JSON text.
                                        uploadCallBack.error(position, "json fail" + response.toString());
                                    }
                                }
                            } else {
                                DebugTool.pushLog("Upload:AudioList:上传音频队列失败：position："+position+","+info.statusCode);
                                SingleHandler.getsInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != uploadCallBack) {
                                            uploadCallBack.error(position, info.statusCode);
                                        }
                                    }
                                });
                            }
                        }
                    };

                    // Uploads by path string, read from the list when the token arrives. The entry
                    // must therefore still sit at that index by then.
                    uploadManager.put(audioDatas.get(position).getPath(), null, token.toString(), upCompletionHandler, uploadOptions);
                }

                @Override
                public void error(Object error) {
                    DebugTool.pushLog("Upload:AudioList:上传音频队列获取token失败：position："+position+","+error.toString());
                    // A token failure for one entry reports "get token fail" at that entry's
                    // position. Other entries carry on.
                    uploadCallBack.error(position, "get token fail");
                }
            });
        }

    }

    /**
     * 上传音乐
     *
     * @param lyric
     * @param callBack
     */
    public void upRapMusic(final UploadMusicEvent lyric, final UploadCallBack callBack) {
        // Music publishing. The cover is uploaded first, and only after it succeeds are the song
        // and an optional source song uploaded through uploadAudioToQNService.
        DebugTool.pushLog("Upload:Audio:开始上传音频和图片："+"当前网络："+(NetUtil.isNetworkAvailable(AppUtil.getApplicationContext()) ? (NetUtil.isWifiOpen(AppUtil.getApplicationContext()) ? "WIFI" : "4G") : "未开启"));
        UploadCallBack imgCallBack = new UploadCallBack() {
            @Override
            public void finish(int position, Object o) {
                DebugTool.pushLog("Upload:Audio:上传图片成功了，开始上传音频：");
                try {
                    // Stores the cover URL from the fileInfo JSON on the event. A parse failure is
                    // logged and the audio upload still follows.
                    lyric.setUploadImgUrl(new JSONObject(o.toString()).getString("url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    DebugTool.pushLog("Upload:Audio:上传图片成功了，开始上传音频：解析json失败了："+e.toString());
                }
                // The local song path becomes position 0 and the source song path position 1. A
                // null source song bean becomes "", which uploadAudioToQNService takes as no
                // second file. So the callback gets one finish without a source song and two with
                // one.
                UserUploadManager.getInstance().uploadAudioToQNService(lyric.getLocalSongBean().getPath(),
                        lyric.getSourceLocalSongBean() == null ? "" : lyric.getSourceLocalSongBean().getPath(), callBack);
            }

            @Override
            public void error(int position, Object o) {
                DebugTool.pushLog("Upload:Audio:上传图片失败了："+o.toString());
                callBack.error(position, o);
            }

            @Override
            public void progress(int position, double progress) {

            }

            @Override
            public boolean stopTask(int postion) {
                return false;
            }
        };
        // No cover means no upload at all. The callback gets "bitmap null" at position 0 and the
        // audio is never sent.
        if (null != lyric.getCover()) {
            getInstance().uploadOnlyImageToQNService(lyric.getCover(), imgCallBack);
        } else {
            callBack.error(0, "bitmap null");
        }

    }

    /**
     * 上传音频<位置0>，以及可选的文件<位置1>
     *
     * @param audioPath
     * @param filePath
     * @param uploadCallBack
     */
    public void uploadAudioToQNService(final String audioPath, final String filePath, final UploadCallBack uploadCallBack) {
        // Both token requests start at once, so the audio and the optional file upload in parallel
        // and may finish in either order. Each part reports on its own, at position 0 for the
        // audio and position 1 for the file, so one can succeed while the other fails.
        DebugTool.pushLog("Upload:AudioList:开始上传音频队列："+"当前网络："+(NetUtil.isNetworkAvailable(AppUtil.getApplicationContext()) ? (NetUtil.isWifiOpen(AppUtil.getApplicationContext()) ? "WIFI" : "4G") : "未开启"));
        // Position of the audio part in every callback. The optional file always uses the literal
        // 1.
        final int position = 0;
        refreshQNToken(UPLOAD_AUDIO, audioPath, new UploadRequestCallBack() {
            @Override
            public void finish(Object token) {
                UploadManager uploadManager = new UploadManager(getConfiguration());
                final UploadOptions uploadOptions = new UploadOptions(null, "application/octet-stream", false, new UpProgressHandler() {
                    @Override
                    public void progress(String s, double v) {
                        if (null != uploadCallBack) {
                            uploadCallBack.progress(position, v);
                        }
                    }
                }, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        return uploadCallBack.stopTask(position);
                    }
                });

                UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.statusCode == 200 || info.statusCode == 614) {
                            DebugTool.pushLog("Upload:AudioList:上传音频队列成功：position："+position+","+info.statusCode);
                            if (null != uploadCallBack) {
                                try {
                                    String qiniuKey = response.getJSONObject("data").getJSONObject("fileInfo").toString();
                                    DebugTool.pushLog("Upload:AudioList:上传音频队列成功：position："+position+",qiniuKey:"+qiniuKey);
                                    uploadCallBack.finish(position, qiniuKey);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    DebugTool.pushLog("Upload:AudioList:上传音频队列解析json失败：position："+position);
                                    uploadCallBack.error(position, "json fail" + response.toString());
                                }
                            }
                        } else {
                            DebugTool.pushLog("Upload:AudioList:上传音频队列失败：position："+position+","+info.statusCode);
                            SingleHandler.getsInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != uploadCallBack) {
                                        uploadCallBack.error(position, info.statusCode);
                                    }
                                }
                            });
                        }
                    }
                };

                // Puts the audio by path string with a null key and octet-stream options built in
                // this token callback.
                uploadManager.put(audioPath, null, token.toString(), upCompletionHandler, uploadOptions);
            }

            @Override
            public void error(Object error) {
                DebugTool.pushLog("Upload:AudioList:上传音频队列获取token失败：position："+position+","+error.toString());
                // An audio token failure reports "get token fail" at position 0. It does not stop
                // the file part below.
                uploadCallBack.error(0, "get token fail");
            }
        });
        // The second part runs only when filePath is non-empty; both null and "" skip it.
        if (!TextUtils.isEmpty(filePath)) {
            // The second file uses token type UPLOAD_FILE rather than the audio type.
            refreshQNToken(UPLOAD_FILE, filePath, new UploadRequestCallBack() {
                @Override
                public void finish(Object token) {
                    UploadManager uploadManager = new UploadManager(getConfiguration());
                    final UploadOptions uploadOptions = new UploadOptions(null, "application/octet-stream", false, new UpProgressHandler() {
                        @Override
                        public void progress(String s, double v) {
                            if (null != uploadCallBack) {
                                // Progress and cancellation for the second file are keyed to
                                // position 1, so the caller can tell them from the audio's.
                                uploadCallBack.progress(1, v);
                            }
                        }
                    }, new UpCancellationSignal() {
                        @Override
                        public boolean isCancelled() {
                            return uploadCallBack.stopTask(1);
                        }
                    });

                    UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.statusCode == 200 || info.statusCode == 614) {
                                DebugTool.pushLog("Upload:AudioList:上传文件队列成功：position："+position+","+info.statusCode);
                                if (null != uploadCallBack) {
                                    try {
                                        String qiniuKey = response.getJSONObject("data").getJSONObject("fileInfo").toString();
                                        DebugTool.pushLog("Upload:AudioList:上传文件队列成功：position："+position+",qiniuKey:"+qiniuKey);
                                        // The second file's fileInfo text goes to finish at
                                        // position 1.
                                        uploadCallBack.finish(1, qiniuKey);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        DebugTool.pushLog("Upload:AudioList:上传文件队列解析json失败：position："+position);
                                        uploadCallBack.error(1, "json fail" + response.toString());
                                    }
                                }
                            } else {
                                DebugTool.pushLog("Upload:AudioList:上传文件队列失败：position："+position+","+info.statusCode);
                                SingleHandler.getsInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != uploadCallBack) {
                                            uploadCallBack.error(1, info.statusCode);
                                        }
                                    }
                                });
                            }
                        }
                    };

                    uploadManager.put(filePath, null, token.toString(), upCompletionHandler, uploadOptions);
                }

                @Override
                public void error(Object error) {
                    DebugTool.pushLog("Upload:AudioList:上传音频队列获取token失败：position："+position+","+error.toString());
                    // A token failure for the second file reports at position 1, independent of
                    // the audio's outcome.
                    uploadCallBack.error(1, "get token fail");
                }
            });
        }

    }

    /**
     * 一次性上传一个或多个文件
     */
    public void uploadOnlyVideoToQNService(LocalVideoInfo info) {
        //1、先保存到数据库
        saveUploadItem(info);
        //2、如果上传队列服务没有开启，则开启
        if (!isUploadQueueOpened)
            startUploadQueue();
    }

    /**
     * 七牛：上传文件
     *
     * @param obj
     * @param uploadCallBack
     */
    private void uploadFileToQNService(@NonNull final Object obj, @Nullable final UploadCallBack uploadCallBack) {
        DebugTool.pushLog("Upload:Image:开始上传图片："+"当前网络："+(NetUtil.isNetworkAvailable(AppUtil.getApplicationContext()) ? (NetUtil.isWifiOpen(AppUtil.getApplicationContext()) ? "WIFI" : "4G") : "未开启"));
        // Without an application context nothing is attempted. The callback, if any, gets "data
        // error!" at position 0.
        if (null == mContext) {
            if (null != uploadCallBack) {
                DebugTool.pushLog("Upload:Image:数据异常！context is null");
                uploadCallBack.error(0, "data error!");
            }
            return;
        }
        //确定是哪种类型
        UploadFileType type = UploadFileType.FILE;

        // The MIME type defaults to image/jpg, and only a String path can change it below. A
        // Bitmap or a File keeps image/jpg whatever its actual content.
        String fileType = "image/jpg";
        if (obj instanceof String) {
            type = UploadFileType.STRING;
            // A path must end in .png, .jpg, .jpeg or .JPEG. Apart from .JPEG the match is
            // case-sensitive, so "a.PNG" or "a.JPG" is rejected with "file not jpg or png" and no
            // token is requested.
            if (!obj.toString().endsWith(".png") && !obj.toString().endsWith(".jpg")
                    && !obj.toString().endsWith(".jpeg")&&!obj.toString().endsWith(".JPEG")) {
                if (null != uploadCallBack) {
                    DebugTool.pushLog("Upload:Image:数据异常！file not jpg or png");
                    uploadCallBack.error(0, "file not jpg or png");
                }
                return;
            }

            // Examples: "c.png" gives image/png, "c.jpeg" or "c.JPEG" gives image/jpeg, and
            // "c.jpg" keeps the default image/jpg.
            if (obj.toString().endsWith(".png")) {
                fileType = "image/png";
            }

            if (obj.toString().endsWith(".jpeg")||obj.toString().endsWith(".JPEG")) {
                fileType = "image/jpeg";
            }
        }
        // Each check runs in turn and a later match overrides an earlier one. An object that is
        // neither String, Bitmap nor File keeps the FILE type.
        if (obj instanceof Bitmap) {
            type = UploadFileType.IMAGE;
        }
        if (obj instanceof File) {
            type = UploadFileType.FILE;
        }
        final UploadManager uploadManager = new UploadManager(getConfiguration());
        final UploadOptions uploadOptions = new UploadOptions(null, fileType, false, new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                DebugTool.debug("qiniu:key:" + s + ",percent:" + v);
                if (null != uploadCallBack) {
                    uploadCallBack.progress(0, v);
                }
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // Unlike the media methods, this signal tolerates a null callback and then never
                // cancels.
                return null != uploadCallBack && uploadCallBack.stopTask(0);
            }
        });

        // uploadPath only feeds the token call. A Bitmap leaves it empty, because its bytes are
        // produced later in the token callback.
        String uploadPath = "";
        switch (type) {
            case STRING:
                uploadPath = obj.toString();
                break;
            case FILE:
                uploadPath = ((File) obj).getAbsolutePath();
                break;
        }
        final UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // On success the fileInfo JSON text goes straight to finish. The cover flows read
                // its "url".
                if (info.statusCode == 200 || info.statusCode == 614) {
                    DebugTool.pushLog("Upload:Image:上传图片成功了："+info.statusCode);
                    if (null != uploadCallBack) {
                        try {
                            String qiniuKey = response.getJSONObject("data").getJSONObject("fileInfo").toString();
                            uploadCallBack.finish(0, qiniuKey);
                        } catch (Exception e) {
                            e.printStackTrace();
                            DebugTool.pushLog("Upload:Image:上传图片解析json失败了："+e.toString());
                            // A JSON failure here is delivered through SingleHandler's post, while
                            // the media methods call error directly.
                            SingleHandler.getsInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    uploadCallBack.error(0, "json fail");
                                }
                            });
                        }
                    }
                } else {
                    DebugTool.pushLog("Upload:Image:上传图片失败了："+info.statusCode);
                    SingleHandler.getsInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != uploadCallBack) {
                                if (null != info) {
                                    // The error carries the whole ResponseInfo text rather than an
                                    // Integer status. Callers handling several upload methods
                                    // therefore see different error object types.
                                    uploadCallBack.error(0, info.toString());
                                } else {
                                    uploadCallBack.error(0, "upload fail");
                                }
                            }
                        }
                    });
                }
            }
        };

        // Copied into a final local so the anonymous token callback can switch on it.
        final UploadFileType finalType = type;
        refreshQNToken(UPLOAD_IMAGE, uploadPath, new UploadRequestCallBack() {
            @Override
            public void finish(Object token) {
                DebugTool.pushLog("Upload:Image:上传图片获取token成功了");
                // The Bitmap is compressed to JPEG at quality 100 inside the token callback, just
                // before the put. The resulting byte array is uploaded directly, without a
                // temporary file.
                switch (finalType) {
                    case STRING:
                        uploadManager.put(obj.toString(), null, token.toString(), upCompletionHandler, uploadOptions);
                        break;
                    case IMAGE:
                        Bitmap bitmap = (Bitmap) obj;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] datas = baos.toByteArray();
                        uploadManager.put(datas, null, token.toString(), upCompletionHandler, uploadOptions);
                        break;
                    case FILE:
                        uploadManager.put((File) obj, null, token.toString(), upCompletionHandler, uploadOptions);
                        break;
                }
            }

            @Override
            public void error(Object error) {
                // The token failure's text goes to the caller. For an HTTP failure it is the
                // Integer code's text; for a missing or empty token it is "null".
                DebugTool.pushLog("Upload:Image:上传图片获取token失败了："+error.toString());
                if (null != uploadCallBack) {
                    uploadCallBack.error(0, error.toString());
                }
            }
        });

    }

    /**
     * 七牛：上传文件
     *
     * @param obj
     * @param uploadCallBack
     */
    private void uploadFileToQNService(final int position, @NonNull final Object obj, @Nullable final UploadCallBack uploadCallBack) {
        if (null == mContext) {
            if (null != uploadCallBack) {
                uploadCallBack.error(position, "data error!");
            }
            return;
        }
        //确定是哪种类型
        UploadFileType type = UploadFileType.FILE;

        String fileType = "image/jpg";
        if (obj instanceof String) {
            type = UploadFileType.STRING;
            if (!obj.toString().endsWith(".png") && !obj.toString().endsWith(".jpg")
                    && !obj.toString().endsWith(".jpeg")&&!obj.toString().endsWith(".JPEG")) {
                if (null != uploadCallBack) {
                    uploadCallBack.error(position, "file not jpg or png");
                }
                return;
            }

            if (obj.toString().endsWith(".png")) {
                fileType = "image/png";
            }

            if (obj.toString().endsWith(".jpeg")||obj.toString().endsWith(".JPEG")) {
                fileType = "image/jpeg";
            }
        }
        if (obj instanceof Bitmap) {
            type = UploadFileType.IMAGE;
        }
        if (obj instanceof File) {
            type = UploadFileType.FILE;
        }

        final UploadManager uploadManager = new UploadManager(getConfiguration());
        final UploadOptions uploadOptions = new UploadOptions(null, fileType, false, new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                DebugTool.debug("qiniu:key:" + s + ",percent:" + v);
                if (null != uploadCallBack) {
                    uploadCallBack.progress(position, v);
                }
            }
        }, null);

        String uploadPath = "";
        switch (type) {
            case STRING:
                uploadPath = obj.toString();
                break;
            case FILE:
                uploadPath = ((File) obj).getAbsolutePath();
                break;
        }
        final UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.statusCode == 200 || info.statusCode == 614) {
                    if (null != uploadCallBack) {
                        try {
                            String qiniuKey = response.getJSONObject("data").getJSONObject("fileInfo").toString();
                            uploadCallBack.finish(position, qiniuKey);
                        } catch (Exception e) {
                            e.printStackTrace();
                            SingleHandler.getsInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    uploadCallBack.error(position, "json fail");
                                }
                            });
                        }
                    }
                } else {
                    SingleHandler.getsInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != uploadCallBack) {
                                if (null != info) {
                                    uploadCallBack.error(position, info.toString());
                                } else {
                                    uploadCallBack.error(position, "upload fail");
                                }
                            }
                        }
                    });
                }
            }
        };

        final UploadFileType finalType = type;
        refreshQNToken(UPLOAD_IMAGE, uploadPath, new UploadRequestCallBack() {
            @Override
            public void finish(Object token) {
                switch (finalType) {
                    case STRING:
                        DebugTool.debug("qiniu:STRING:" + obj.toString());
                        uploadManager.put(obj.toString(), null, token.toString(), upCompletionHandler, uploadOptions);
                        break;
                    case IMAGE:
                        Bitmap bitmap = (Bitmap) obj;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] datas = baos.toByteArray();
                        uploadManager.put(datas, null, token.toString(), upCompletionHandler, uploadOptions);
                        break;
                    case FILE:
                        uploadManager.put((File) obj, null, token.toString(), upCompletionHandler, uploadOptions);
                        break;
                }
            }

            @Override
            public void error(Object error) {
                DebugTool.debug("qiniu:fail,token not get" + (null != error ? error.toString() : ""));
                uploadCallBack.error(position, "upload fail");
            }
        });

    }

    /**
     * 保存上传文件
     */
    private void saveUploadItem(LocalVideoInfo info) {
        // A null item is ignored. Otherwise the item is handed to PersistentUtils for the upload
        // service to find.
        if (null != info) {
            PersistentUtils.addModel(info);
        }
    }

    /**
     * 启动服务
     */
    private void startUploadQueue() {
        // Starts UploadService with the application context.
        mContext.startService(new Intent(mContext, UploadService.class));
    }

    /**
     * Builds a fresh Qiniu Configuration on each call, set up for chunked resumable uploads whose
     * progress records live under BREAK_POINT_PATH.
     */
    public Configuration getConfiguration() {
        String path = Constant.BREAK_POINT_PATH;
        FileRecorder fileRecorder = null;
        // If the recorder cannot be created, the exception is dropped and the configuration is
        // built with a null recorder.
        try {
            fileRecorder = new FileRecorder(path);//断点持续上传配置文件
        } catch (Exception e) {
        }
        // The record name is the SDK's key, then "_._", then the file's absolute path reversed.
        // Since every put here passes a null key, /sd/a.mp4 gives "null_._4pm.a/ds/". The path
        // part keeps the records of different files apart.
        KeyGenerator k = new KeyGenerator() { // 指定key的生成规则
            public String gen(String key, File file) {
                DebugTool.warn("KeyGenerator:" + key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse());
                return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            }
        };
        return new Configuration.Builder()
                .connectTimeout(10) // 连接超时
                .responseTimeout(60) // 服务器响应超时
                .recorder(fileRecorder, k) // recorder分片上传时，已上传片记录器
                .build();
    }

    /**
     * First step of the log upload. It picks the file in PIC_UPLOAD_LOG_PATH whose path ends with
     * StringUtil.getLogFileName(), and if several match, the last in listFiles order wins.
     */
    public void uploadLogToServer(final UploadCallBack callBack) {
        File fileDir = new File(Constant.PIC_UPLOAD_LOG_PATH);
        File[] children = null;
        if (null != fileDir)
            children = fileDir.listFiles();
        String tempFilepath = "";
        // listFiles returns null when the directory is missing or unreadable. Both that and an
        // empty directory end in the file-missing error on the caller's thread.
        if (null != children && children.length > 0) {
            for (int i = 0; i < children.length; i++) {
                if (children[i].getAbsolutePath().endsWith(StringUtil.getLogFileName()))
                    tempFilepath = children[i].getAbsolutePath();
            }

            // The directory has files but none match the log name, so the callback gets the same
            // file-missing error.
            if(TextUtils.isEmpty(tempFilepath)){
                callBack.error(0, "文件不存在！");
                return;
            }

            final String finalTempFilepath = tempFilepath;
            // Zipping runs on a new thread. Both outcomes come back through SingleHandler's post,
            // which also starts the upload step.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String strZipLogFile = finalTempFilepath + ".zip";
                    try {
                        File zipFileTemp = new File(strZipLogFile);
                        // An older archive with the same name is removed first, so the zip is
                        // rebuilt from the current log.
                        if(zipFileTemp.exists())zipFileTemp.delete();
                        ZipUtil.ZipFolder(finalTempFilepath, strZipLogFile);
                        SingleHandler.getsInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                uploadLogToServer(strZipLogFile, callBack);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        SingleHandler.getsInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.error(0,"压缩文件失败");
                            }
                        });
                    }
                }
            }).start();


        } else {
            callBack.error(0, "文件不存在！");
        }
    }

    /**
     * Second step of the log upload. It uploads the archive under token type UPLOAD_FILE and then
     * registers its URL with the app server. The caller's finish fires only after that POST
     * succeeds.
     */
    private void uploadLogToServer(String filePath, final UploadCallBack callBack) {
        String fileType = FileUtils.getMimeType(filePath);
        final UploadManager uploadManager = new UploadManager(getConfiguration());
        final UploadOptions uploadOptions = new UploadOptions(null, fileType, false, new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                if (null != callBack) {
                    callBack.progress(0, v);
                }
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return callBack.stopTask(0);
            }
        });
        final File upfile = new File(filePath);
        DebugTool.debug("UploadManager", "filePath : " + filePath + ", size : " + upfile.length());
        getInstance().refreshQNToken(UPLOAD_FILE, upfile.getAbsolutePath(), new UploadRequestCallBack() {
            @Override
            public void finish(Object token) {
                uploadManager.put(upfile, null, token.toString(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // The local archive is deleted as soon as the put completes, whatever the
                        // status. The token-failure path deletes it too, so every attempt rebuilds
                        // the zip.
                        upfile.delete();
                        if (info.statusCode == 200 || info.statusCode == 614) {
                            try {
                                String qiniuKey = response.getJSONObject("data").getJSONObject("fileInfo").toString();
                                // Request body: the uploaded archive's URL from fileInfo, the
                                // user's uid, type 2, and the device brand and model joined by a
                                // space.
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                JSONObject tempJsonObj = new JSONObject(qiniuKey);
                                params.put("logUrl", tempJsonObj.getString("url"));
                                params.put("uid", BaseMainApp.getInstance().uid);
                                params.put("type", 2);
                                params.put("info", Build.BRAND + " " + Build.MODEL);
                                OkHttpManager.doPost("/app2/tools/add_phone_log", params, new PostUI<String>() {
                                    @Override
                                    public void onSucceed(HttpResponseData<String> httpResponseData) {
                                        // The caller gets an empty string. The archive URL is not
                                        // handed back.
                                        callBack.finish(0, "");
                                    }

                                    @Override
                                    public void onFailed(int code, String error) {
                                        callBack.error(0, "提交服务器失败。");
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callBack.error(0, "json fail");
                            }

                        } else {
                            SingleHandler.getsInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.error(0, info.statusCode);
                                }
                            });
                        }
                    }
                }, uploadOptions);

            }

            @Override
            public void error(Object error) {
                upfile.delete();
                DebugTool.pushLog("Upload:Video:上传视频获取token失败了："+error.toString());
                callBack.error(Integer.valueOf(0), "qiniu token get fail");
            }
        });
    }

    /**
     * 刷新并重新获取七牛token
     *
     * @param type
     * @param filePath
     * @param uploadCallBack
     */
    public void refreshQNToken(int type, String filePath, final UploadRequestCallBack uploadCallBack) {
        // Asks the app server for an upload token with a GET to app2/tools/get_token that carries
        // only the type code. The token is the response's "key" string.
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        OkHttpManager.getAsyn("app2/tools/get_token", params, new ResultCallBack(mContext, 3, AutoType.class) {
            @Override
            protected void resultCallBack(JSONObject jsonObject) {
                String qiNiuToken;
                try {
                    qiNiuToken = jsonObject.getString("key");
                    // The value is discarded; the read only makes a response without a numeric
                    // expirationTime fail into the catch below.
                    jsonObject.getLong("expirationTime");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing key or expirationTime, or an empty key, reports the string "null"
                    // as the error, and the upload never starts.
                    uploadCallBack.error("null");
                    return;
                }
                if (TextUtils.isEmpty(qiNiuToken)) {
                    uploadCallBack.error("null");
                    return;
                }
                uploadCallBack.finish(qiNiuToken);

            }

            @Override
            protected void resultErrorCallBack(final int code) {
                // A failed request reports its Integer code, which upload methods pass on through
                // error.toString().
                uploadCallBack.error(code);
            }
        });
    }

    /**
     * When Constant.online is false, this throws a RuntimeException carrying the object's text.
     * Otherwise it forwards the object to error if a callback is given.
     */
    public void callBack(UploadRequestCallBack uploadCallBack, Object object) {
        if (!Constant.online) {
            throw new RuntimeException(object.toString());
        }
        if (null != uploadCallBack)
            uploadCallBack.error(object);
    }

    /**
     * Instance holders that other code sets and reads through the accessors below. Since the
     * instance is a singleton, the last value set stays until it is replaced.
     */
    private UploadVideoInfo mCurrentUploadVideoInfo;

    public void setCurrentUploadVideoInfo(UploadVideoInfo currentUploadVideoInfo) {
        mCurrentUploadVideoInfo = currentUploadVideoInfo;
    }

    public UploadVideoInfo getCurrentUploadVideoInfo() {
        return mCurrentUploadVideoInfo;
    }

    public void setLocalVideoInfo(LocalVideoInfo localVideoInfo) {
        mLocalVideoInfo = localVideoInfo;
    }

    public LocalVideoInfo getLocalVideoInfo() {
        return mLocalVideoInfo;
    }

    private LocalImageInfo mCurrentUploadImageInfo;

    public void setCurrentUploadImageInfo(LocalImageInfo currentUploadImageInfo) {
        mCurrentUploadImageInfo = currentUploadImageInfo;
    }

    public LocalImageInfo getCurrentUploadImageInfo() {
        return mCurrentUploadImageInfo;
    }

    private LiveAudioSourceInfo mLiveAudioSourceInfo;

    public void setLiveAudioSourceInfo(LiveAudioSourceInfo liveAudioSourceInfo) {
        mLiveAudioSourceInfo = liveAudioSourceInfo;
    }

    public LiveAudioSourceInfo getLiveAudioSourceInfo() {
        return mLiveAudioSourceInfo;
    }

    /**
     * Returns the sync frame closest to timeUs microseconds, and every caller here passes 1. Any
     * exception, such as an unreadable path, yields a blank 50x50 ARGB_8888 bitmap instead, which
     * is then uploaded as the cover. A null from getFrameAtTime is passed through to the caller.
     */
    public static Bitmap getVideoFrame(String videoPath, int timeUs) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            e.printStackTrace();
            return Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * 表示上传文件的类型
     */
    private enum UploadFileType {
        /**
         * IMAGE marks a Bitmap sent as JPEG bytes, STRING a path sent by name, and FILE a File
         * object.
         */
        IMAGE, STRING, FILE
    }

    /**
     * 表示上传文件的类型
     */
    public enum UploadType {
        VIDEO, AUDIO;
    }


}
