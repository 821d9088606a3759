/*
 * Runs the collect, comment, reply, hot and normal comment list and complaint requests for a media
 * item, forwarding each result to the TidalPatCommentModelmpl passed in. Collect and complaint
 * first check network availability; collect, comment and reply check the login flag; comment and
 * reply also reject empty text before calling HomeAPIManager. After a successful comment or reply,
 * the first 20 normal comments are requested again, so the callback gets the submit result and
 * then a reload. Two flags are reset by a Handler bound to the creating thread's looper, and
 * isRequesting can also be set through setRequesting.
 */
package com.melreto.social.main.tidalpat.bean;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.images.beans.ImageCommentInfo;
import com.melreto.social.main.images.beans.ImageCommentResultInfo;
import com.melreto.social.main.tidalpat.presenterviewimpl.TidalPatCommentModelmpl;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.NetUtil;

/**
 * ClassName:    TidalPatModel
 * Description:  收藏 评论 举报功能业务逻辑
 */
public class TidalPatModel {


    /**
     * Message what codes for the Handler: 1001 re-allows barrage sending and 1002 ends the
     * requesting state.
     */
    private final int   HANDLER_SNED_WHAT = 1001;
    private final int   HANDLER_WHAT = 1002;
    /**
     * Starts true; the Handler sets it back to true on message 1001.
     */
    private boolean     isCanSendBarrage = true;
    /**
     * Cleared by message 1002 or set directly through setRequesting.
     */
    private boolean     isRequesting;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates this
     * model. That thread must have a Looper, such as the main thread, or construction throws.
     */
    private Handler     mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Unknown what values fall through the switch and change nothing.
            switch (msg.what) {
                case HANDLER_SNED_WHAT:
                    isCanSendBarrage = true;
                    break;
                case HANDLER_WHAT:
                    isRequesting = false;
                    break;
            }
        }
    };

    /**
     * 收藏
     * @param mediaId
     * @param isCollect 是否收藏
     * @param videoDetailsModeImpl
     */
    public void commitCollect(final int mediaId, final boolean isCollect, final TidalPatCommentModelmpl videoDetailsModeImpl) {
        // Network is checked before login here, so offline users get the no-network message even
        // when logged out; that error goes to commitCommitError, not collectError.
        if (!NetUtil.isNetworkAvailable(AppUtil.getApplicationContext())) {
            videoDetailsModeImpl.commitCommitError(AppUtil.getApplicationContext().getString(R.string.personal_show_download_fail_not_net));
            return;
        }

        //获取登录状态
        if(!BaseMainApp.getInstance().isLogin){
            videoDetailsModeImpl.notLogin();
            return;
        }
        // isCollect is passed to the request and also picks the error text: true gives
        // home_play_collect_fail and false gives home_play_collect_cancel_fail. The server's
        // errorText is discarded.
        HomeAPIManager.getInstance().commitCollect(isCollect, mediaId, new HomeCallBack() {
            public void finish(Object object) {
                // Success passes no data; the object from the request is ignored.
                videoDetailsModeImpl.collectFinish();
            }

            public void error(String errorText) {
                videoDetailsModeImpl.collectError(AppUtil.getApplicationContext().getString(
                        isCollect ? R.string.home_play_collect_fail : R.string.home_play_collect_cancel_fail));
            }
        });
    }

    /**
     * 回复
     * @param commentId
     * @param mediaId
     * @param content
     * @param videoDetailsModeImpl
     */
    public void replyComment(final int commentId, final int mediaId, String content, final TidalPatCommentModelmpl videoDetailsModeImpl) {
        //获取登录状态
        if(!BaseMainApp.getInstance().isLogin){
            videoDetailsModeImpl.notLogin();
            return;
        }
        // As in commitComment, empty text is reported through commitCommitError rather than
        // replyCommentError.
        if (TextUtils.isEmpty(content)) {
            videoDetailsModeImpl.commitCommitError(AppUtil.getApplicationContext().getString(R.string.video_details_comment_content_null));
            return;
        }
        HomeAPIManager.getInstance().replyComment(commentId, mediaId, content, new HomeCallBack() {
            @Override
            public void finish(Object object) {
                videoDetailsModeImpl.replyCommentFinish((ImageCommentResultInfo)object);
                // The reload uses start 0 and count 20, which takes the first-load branch in
                // getNormalCommentList, so the callback gets loadNormalCommentFinish, not the
                // load-more method. It only runs after the reply succeeds.
                getNormalCommentList(mediaId,0,20,videoDetailsModeImpl);
            }

            @Override
            public void error(String errorText) {
                videoDetailsModeImpl.replyCommentError(errorText);
            }
        });
    }


    /**
     * 提交评论
     * @param mediaId
     * @param content
     * @param videoDetailsModeImpl
     */
    public void commitComment(final int mediaId, String content,
                              final TidalPatCommentModelmpl videoDetailsModeImpl){

        //获取登录状态
        if(!BaseMainApp.getInstance().isLogin){
            videoDetailsModeImpl.notLogin();
            return;
        }
        if (TextUtils.isEmpty(content)) {
            videoDetailsModeImpl.commitCommitError(AppUtil.getApplicationContext().getString(R.string.video_details_comment_content_null));
            return;
        }
        HomeAPIManager.getInstance().commitComment(mediaId, content, new HomeCallBack() {
            @Override
            public void finish(Object object) {
                videoDetailsModeImpl.commitCommitFinish((ImageCommentResultInfo)object);
                // Same reload as after a reply: the first 20 normal comments, delivered through
                // the first-load callbacks.
                getNormalCommentList(mediaId,0,20,videoDetailsModeImpl);
            }

            @Override
            public void error(String errorText) {
                videoDetailsModeImpl.commitCommitError(errorText);
            }
        });
    }



    //获取热评列表
    public void getHotCommentList(int mediaId, final TidalPatCommentModelmpl videoDetailsModeImpl) {
        HomeAPIManager.getInstance().getHotCommentList(mediaId, new HomeCallBack() {
            @Override
            public void finish(Object object) {
                // The cast assumes the request returns ImageCommentInfo; any other type throws
                // ClassCastException.
                videoDetailsModeImpl.loadHotCommentFinish((ImageCommentInfo)object);
            }

            @Override
            public void error(String errorText) {
                videoDetailsModeImpl.loadHotCommentError(errorText);
            }
        });
    }

    /**
     * 获取普通评论列表
     * @param mediaId
     * @param start
     * @param count
     * @param videoDetailsModeImpl
     */
    public void getNormalCommentList(int mediaId, final int start, final int count, final TidalPatCommentModelmpl videoDetailsModeImpl) {
        HomeAPIManager.getInstance().getNormalCommentList(mediaId, start, count,new HomeCallBack() {
            @Override
            public void finish(Object object) {
                // start 0 means the first page; for example, start 20 with count 20 goes to
                // loadNormalCommentMoreFinish, and its error goes to loadNormalCommentMoreError.
                if(start != 0) {
                    videoDetailsModeImpl.loadNormalCommentMoreFinish((ImageCommentInfo)object);
                }else{
                    videoDetailsModeImpl.loadNormalCommentFinish((ImageCommentInfo)object);
                }
            }

            @Override
            public void error(String errorText) {
                if(start != 0) {
                    videoDetailsModeImpl.loadNormalCommentMoreError(errorText);
                }else {
                    videoDetailsModeImpl.loadNormalCommentError(errorText);
                }
            }
        });
    }

    /**
     * 设置请求状态
     * @param isRequesting
     */
    public void setRequesting(boolean isRequesting) {
        // Sets the flag directly; the Handler can only clear it, so this is the one place here
        // that sets it true.
        this.isRequesting = isRequesting;
    }

    /**
     * 举报
     * @param showId
     * @param type
     */
    public void doComplain(int showId, int type, final TidalPatCommentModelmpl videoDetailsModeImpl) {
        // Complaints check only the network, not the login flag; both failure paths report through
        // complainError.
        if (!NetUtil.isNetworkAvailable(AppUtil.getApplicationContext())) {
            videoDetailsModeImpl.complainError(AppUtil.getApplicationContext().getString(R.string.personal_show_download_fail_not_net));
            return;
        }
        HomeAPIManager.getInstance().doComplain(showId, type, new HomeCallBack() {
            @Override
            public void finish(Object object) {
                videoDetailsModeImpl.complainFinish();
            }
            @Override
            public void error(String errorText) {
                videoDetailsModeImpl.complainError(errorText);
            }
        });
    }



}
