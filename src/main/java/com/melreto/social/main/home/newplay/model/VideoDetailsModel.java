/*
 * Serves as the data layer for a video detail screen: each public method runs its own mix of
 * network and login checks, then calls the HomeAPIManager singleton and reports success or failure
 * to a matching method on the VideoDetailsModeImpl it was given, never by return value. Like,
 * collect and download also log a click event. Intro loading falls back to a downloaded copy
 * stored through PersistentUtils when the device is offline or the server call fails, and can swap
 * the remote URL for a local file path. The only shared state is two boolean flags that the
 * embedded Handler resets when it receives the matching message codes.
 */
package com.melreto.social.main.home.newplay.model;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.Constant;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.DownloadCacheVideoInfo;
import com.melreto.social.bean.DownloadVideoInfo;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.home.model.BehaviorBean;
import com.melreto.social.main.home.newplay.impl.VideoDetailsModeImpl;
import com.melreto.social.main.home.newplay.model.bean.VideoDetailsBean;
import com.melreto.social.main.street.bean.CommentListInfo;
import com.melreto.social.main.street.bean.CommentResultInfo;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.upload.DownloadTasksManager;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.NetUtil;
import com.melreto.social.utils.VideoPlayRecordUtils;

import java.io.File;

public class VideoDetailsModel {
    /**
     * Set through setRequesting and cleared back to false when the handler receives a HANDLER_WHAT
     * message.
     */
    private boolean isRequesting;
    private final int HANDLER_SNED_WHAT = 1001;
    private final int HANDLER_WHAT = 1002;
    /**
     * Starts true and is set back to true whenever the handler receives a HANDLER_SNED_WHAT
     * message.
     */
    private boolean isCanSendBarrage = true;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * model, so the model must be created on a thread that has a Looper (normally the main
     * thread), or construction throws.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored.
            switch (msg.what) {
                case HANDLER_SNED_WHAT:
                    isCanSendBarrage = true;
                    break;
                case HANDLER_WHAT:
                    isRequesting = false;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Checks run in a fixed order, network first and then login, so an offline user who is also
     * logged out sees the network error rather than the login prompt; the click event is logged
     * only once both checks pass.
     */
    public void commitLike(int mediaId, final VideoDetailsModeImpl videoDetailsModeImpl) {
        if (!NetUtil.isNetworkAvailable(AppUtil.getApplicationContext())) {
            videoDetailsModeImpl.commitCommitError(AppUtil.getApplicationContext().getString(R.string.personal_show_download_fail_not_net));
            return;
        }
        if (!BaseMainApp.getInstance().isLogin) {
            videoDetailsModeImpl.notLogin();
            return;
        }
        PageEventReport.reportClickEvent(800000141);
        HomeAPIManager.getInstance().commitLike(mediaId, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                videoDetailsModeImpl.likeFinish();
            }

            @Override
            public void error(String error) {
                videoDetailsModeImpl.likeError(AppUtil.getApplicationContext().getString(R.string.home_follow_fail));
            }
        });
    }

    /**
     * isCollect is passed through to the request and also picks the failure text: true yields the
     * collect-failed string, false the cancel-collect-failed string.
     */
    public void commitCollect(int mediaId, final boolean isCollect, final VideoDetailsModeImpl videoDetailsModeImpl) {
        if (!NetUtil.isNetworkAvailable(AppUtil.getApplicationContext())) {
            videoDetailsModeImpl.commitCommitError(AppUtil.getApplicationContext().getString(R.string.personal_show_download_fail_not_net));
            return;
        }
        if (!BaseMainApp.getInstance().isLogin) {
            videoDetailsModeImpl.notLogin();
            return;
        }
        PageEventReport.reportClickEvent(800000151);
        HomeAPIManager.getInstance().commitCollect(isCollect, mediaId, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                videoDetailsModeImpl.collectFinish();
            }

            @Override
            public void error(String error) {
                String collectError = AppUtil.getApplicationContext().getString(isCollect ? R.string.home_play_collect_fail : R.string.home_play_collect_cancel_fail);
                videoDetailsModeImpl.collectError(collectError);
            }
        });
    }

    /**
     * Runs a chain of guard checks (network, login, HLS stream, usable URL), then builds a unique
     * local path and queues a download task, reporting the outcome through downloadFinish or
     * downloadError.
     */
    public void commitDownload(VideoDetailsBean videoDetailsBean, final VideoDetailsModeImpl videoDetailsModeImpl) {
        if (!NetUtil.isNetworkAvailable(AppUtil.getApplicationContext())) {
            videoDetailsModeImpl.commitCommitError(AppUtil.getApplicationContext().getString(R.string.personal_show_download_fail_not_net));
            return;
        }
        if (!BaseMainApp.getInstance().isLogin) {
            videoDetailsModeImpl.notLogin();
            return;
        }
        // Remote URLs ending in .m3u8 are playlists rather than single files, so they are rejected
        // before any download info is built.
        if (!TextUtils.isEmpty(videoDetailsBean.getMediaInfo().getRemoteUrl()) &&
                videoDetailsBean.getMediaInfo().getRemoteUrl().endsWith(".m3u8")) {
            videoDetailsModeImpl.downloadError(AppUtil.getApplicationContext().getString(R.string.download_not_per));
            return;
        }
        DownloadVideoInfo videoInfo = VideoPlayRecordUtils.getDownloadVideoInfo(videoDetailsBean);
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.getVideoUrl())) {
            videoDetailsModeImpl.downloadError(AppUtil.getApplicationContext().getString(R.string.download_fail));
            return;
        }

        // The file extension is taken from the text after the last dot; for example ".../clip.mp4"
        // gives "mp4", while ".../v?id=12.345678901" gives "345678901", which is longer than 8
        // characters and so falls back to "mp4".
        String[] temp = videoInfo.getVideoUrl().split("\\.");
        String format = temp[temp.length - 1];
        if (format.length() > 8) {
            format = "mp4";
        }
        // Adding the current time in milliseconds to the media id makes the file name differ on
        // each call, for example DOWNLOAD_PATH/57_1700000000000.mp4.
        videoInfo.setVideoLocalPath(Constant.DOWNLOAD_PATH + File.separator + videoInfo.getId() + "_" + System.currentTimeMillis() + "." + format);
        int result = DownloadTasksManager.getInstance().addDownloadTask(videoInfo);
        int errorTips = R.string.download_task_add_success;
        // 0 = added, 1 = task already exists, 2 = file already exists
        switch (result) {
            case 1:
                errorTips = R.string.download_task_add_fail_task_exist;
                break;
            case 2:
                errorTips = R.string.download_task_add_fail_file_exist;
                break;
        }
        // The click event is logged whatever the queue result, unlike the like and collect paths,
        // which log only before the request is made.
        PageEventReport.reportClickEvent(800000142);
        if (result != 0) {
            videoDetailsModeImpl.downloadError(AppUtil.getApplicationContext().getString(errorTips));
        } else {
            // The server is told about the download only when the task was actually queued; the
            // null argument means no callback handles that request's outcome.
            HomeAPIManager.getInstance().commitAction(HomeAPIManager.ActionType.DOWNLOAD, videoDetailsBean.getMediaInfo().getMediaId(), null);
            videoDetailsModeImpl.downloadFinish(AppUtil.getApplicationContext().getString(errorTips));
        }
    }

    /**
     * No network or login check is made here, and failures are dropped because the error callback
     * is empty, so the caller hears nothing when the request fails.
     */
    public void getBehaviorData(int mediaId, final VideoDetailsModeImpl videoDetailsModeImpl) {
        HomeAPIManager.getInstance().getBehaviorIntegral(mediaId, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                // Data of any other type is ignored, so getBehaviorDataFinish is called only with
                // a real BehaviorBean.
                if (data instanceof BehaviorBean) {
                    videoDetailsModeImpl.getBehaviorDataFinish((BehaviorBean) data);
                }
            }

            @Override
            public void error(String error) {

            }
        });
    }

    /**
     * Login is checked before content, and TextUtils.isEmpty rejects both null and "" content;
     * there is no network check, so offline failures come back through onFailed as
     * replyCommentError.
     */
    public void replyComment(int itemID, int replyID, String content, final VideoDetailsModeImpl videoDetailsModeImpl) {
        if (!BaseMainApp.getInstance().isLogin) {
            videoDetailsModeImpl.notLogin();
            return;
        }
        if (TextUtils.isEmpty(content)) {
            videoDetailsModeImpl.commitCommitError(AppUtil.getApplicationContext().getString(R.string.video_details_comment_content_null));
            return;
        }
        HomeAPIManager.getInstance().reply(itemID, replyID, content, new PostUI<CommentResultInfo>() {
            @Override
            public void onSucceed(HttpResponseData<CommentResultInfo> responseData) {
                videoDetailsModeImpl.replyCommentFinish(responseData.getData());
            }

            @Override
            public void onFailed(int errorType, String errorMessage) {
                videoDetailsModeImpl.replyCommentError(errorMessage);
            }
        });
    }

    /**
     * Same checks and order as replyComment, but both an empty comment and a server failure are
     * reported through commitCommitError, so the caller cannot tell them apart by callback.
     */
    public void commitComment(int targetPK, String content, final VideoDetailsModeImpl videoDetailsModeImpl) {
        if (!BaseMainApp.getInstance().isLogin) {
            videoDetailsModeImpl.notLogin();
            return;
        }
        if (TextUtils.isEmpty(content)) {
            videoDetailsModeImpl.commitCommitError(AppUtil.getApplicationContext().getString(R.string.video_details_comment_content_null));
            return;
        }
        HomeAPIManager.getInstance().comment(targetPK, content, new PostUI<CommentResultInfo>() {
            @Override
            public void onSucceed(HttpResponseData<CommentResultInfo> responseData) {
                videoDetailsModeImpl.commitCommitFinish(responseData.getData());
            }

            @Override
            public void onFailed(int errorType, String errorMessage) {
                videoDetailsModeImpl.commitCommitError(errorMessage);
            }
        });
    }

    public void getHotCommentList(int itemID, final VideoDetailsModeImpl videoDetailsModeImpl) {
        HomeAPIManager.getInstance().getHotCommentList(itemID, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                // The payload is cast straight to CommentListInfo without a type check.
                videoDetailsModeImpl.loadHotCommentFinish((CommentListInfo) data);
            }

            @Override
            public void error(String error) {
                videoDetailsModeImpl.loadHotCommentError(error);
            }
        });
    }

    /**
     * start selects which callbacks fire: 0 means the first page (loadNormalCommentFinish or
     * loadNormalCommentError), and any other offset, for example 20, means a load-more page
     * (loadNormalCommentMoreFinish or loadNormalCommentMoreError).
     */
    public void getNormalCommentList(int itemID, final int start, int count, final VideoDetailsModeImpl videoDetailsModeImpl) {
        HomeAPIManager.getInstance().getNormalCommentList(itemID, start, count, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                if (start != 0) {
                    videoDetailsModeImpl.loadNormalCommentMoreFinish((CommentListInfo) data);
                } else {
                    videoDetailsModeImpl.loadNormalCommentFinish((CommentListInfo) data);
                }
            }

            @Override
            public void error(String error) {
                if (start != 0) {
                    videoDetailsModeImpl.loadNormalCommentMoreError(error);
                } else {
                    videoDetailsModeImpl.loadNormalCommentError(error);
                }
            }
        });
    }

    public void deleteMedia(int itemID, final VideoDetailsModeImpl videoDetailsModeImpl) {
        HomeAPIManager.getInstance().deleteMedia(itemID, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                videoDetailsModeImpl.deleteMediaFinish();
            }

            @Override
            public void error(String error) {
                videoDetailsModeImpl.deleteMediaError(error);
            }
        });
    }

    /**
     * When offline it skips the request and serves the cached download with an empty error; on a
     * server error it does the same but passes the server message, so loadLocalVideoInfo can
     * choose the right text on a cache miss.
     */
    public void loadIntroData(final int itemID, final VideoDetailsModeImpl videoDetailsModeImpl) {
        if (!NetUtil.isNetworkAvailable(AppUtil.getApplicationContext())) {
            loadLocalVideoInfo(itemID, videoDetailsModeImpl, "");
            return;
        }
        HomeAPIManager.getInstance().getVideoDetailsIntroData(itemID, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                // The response is turned into text with toString and parsed by Gson, so the
                // payload's toString must give JSON that matches VideoDetailsBean.
                VideoDetailsBean videoDetailsBean = new Gson().fromJson(data.toString(), VideoDetailsBean.class);
                videoDetailsModeImpl.loadIntroDaraFinish(videoDetailsBean);
            }

            @Override
            public void error(String error) {
                loadLocalVideoInfo(itemID, videoDetailsModeImpl, error);
            }
        });
    }

    /**
     * Behaves like loadIntroData, but after a successful fetch it also calls checkLocalVideoInfo,
     * so the caller first gets the intro and then a loadVideoInfoFinish saying whether a
     * downloaded copy will play.
     */
    public void loadIntroDataAndCheckVideo(final int itemID, final VideoDetailsModeImpl videoDetailsModeImpl) {
        if (!NetUtil.isNetworkAvailable(AppUtil.getApplicationContext())) {
            loadLocalVideoInfo(itemID, videoDetailsModeImpl, "");
            return;
        }
        HomeAPIManager.getInstance().getVideoDetailsIntroData(itemID, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                VideoDetailsBean videoDetailsBean = new Gson().fromJson(data.toString(), VideoDetailsBean.class);
                videoDetailsModeImpl.loadIntroDaraFinish(videoDetailsBean);
                checkLocalVideoInfo(videoDetailsBean, videoDetailsModeImpl);
            }

            @Override
            public void error(String error) {
                loadLocalVideoInfo(itemID, videoDetailsModeImpl, error);
            }
        });
    }

    /**
     * Expects getMediaInfo to be non-null; the lookup uses the query "id=<mediaId>" and takes only
     * the first row that matches.
     */
    public void checkLocalVideoInfo(VideoDetailsBean videoDetailsBean, VideoDetailsModeImpl videoDetailsModeImpl) {
        int mediaID = videoDetailsBean.getMediaInfo().getMediaId();
        CustomGroup<DownloadCacheVideoInfo> list = PersistentUtils.getModelList(DownloadCacheVideoInfo.class, "id=" + mediaID);
        if (null != list && list.size() > 0) {
            DownloadCacheVideoInfo videoInfo = list.get(0);
            // Changes the caller's bean in place, so from here on its remote URL holds the local
            // file path and any later reader of the same bean sees the local path.
            videoDetailsBean.getMediaInfo().setRemoteUrl(videoInfo.getVideoLocalPath());
            videoDetailsModeImpl.loadVideoInfoFinish(videoDetailsBean, true);
            return;
        }
        videoDetailsModeImpl.loadVideoInfoFinish(videoDetailsBean, false);
    }

    /**
     * On a cache hit both loadIntroDaraFinish and loadVideoInfoFinish(true) fire from one stored
     * record; on a miss a null or empty error is replaced by the no-network string, and any other
     * value is passed through unchanged.
     */
    public void loadLocalVideoInfo(int itemID, final VideoDetailsModeImpl videoDetailsModeImpl, String error) {

        CustomGroup<DownloadCacheVideoInfo> list = PersistentUtils.getModelList(DownloadCacheVideoInfo.class, "id=" + itemID);
        if (null != list && list.size() > 0) {
            // Builds the whole details bean from the cached download record, since no server data
            // is available on this path.
            VideoDetailsBean videoDetailsBean = VideoPlayRecordUtils.getDownloadCahceVideoInfo(list.get(0));
            videoDetailsModeImpl.loadIntroDaraFinish(videoDetailsBean);
            videoDetailsModeImpl.loadVideoInfoFinish(videoDetailsBean, true);
            return;
        }

        videoDetailsModeImpl.loadVideoInfoError(TextUtils.isEmpty(error) ? AppUtil.getApplicationContext().getString(R.string.personal_show_download_fail_not_net) : error);
    }

    /**
     * Only sets the flag; it is cleared again either by another call here or by a HANDLER_WHAT
     * message.
     */
    public void setRequesting(boolean isRequesting) {
        this.isRequesting = isRequesting;
    }

    /**
     * Only network availability is checked; unlike like, collect and download there is no login
     * check, so a logged-out user's complaint goes to the server and any rejection comes back
     * through complainError.
     */
    public void doComplain(int itemID, int complainType, final VideoDetailsModeImpl videoDetailsModeImpl) {
        if (!NetUtil.isNetworkAvailable(AppUtil.getApplicationContext())) {
            videoDetailsModeImpl.complainError(AppUtil.getApplicationContext().getString(R.string.personal_show_download_fail_not_net));
            return;
        }
        HomeAPIManager.getInstance().doComplain(itemID, complainType, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                videoDetailsModeImpl.complainFinish();
            }

            @Override
            public void error(String error) {
                videoDetailsModeImpl.complainError(error);
            }
        });
    }
}
