/*
 * Submits comments and replies and fetches hot and paged normal comment lists for one media item,
 * forwarding every outcome to the TidalPatCommentModelmpl passed in. The two submit methods check
 * the app-wide login flag first, then reject empty text, and only then call HomeAPIManager, whose
 * PostUI callback delivers the server data unwrapped from HttpResponseData. The list methods skip
 * both checks and use HomeCallBack, casting the returned object to ImageCommentInfo. No state is
 * kept between calls, so each method stands alone.
 */
package com.melreto.social.main.tidalpat.bean;

import android.text.TextUtils;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.images.beans.ImageCommentInfo;
import com.melreto.social.main.images.beans.ImageCommentResultInfo;
import com.melreto.social.main.tidalpat.presenterviewimpl.TidalPatCommentModelmpl;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.AppUtil;

/**
 * ClassName:    TidalCommentModel
 * Description:  评论接口数据处理类
 */
public class TidalCommentModel {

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
            // Login is checked before content, so a logged-out user with empty text gets notLogin
            // rather than an error message.
            videoDetailsModeImpl.notLogin();
            return;
        }
        if (TextUtils.isEmpty(content)) {
            // An empty reply is reported through commitCommitError with the same string resource
            // as an empty comment, not through replyCommentError.
            videoDetailsModeImpl.commitCommitError(AppUtil.getApplicationContext().getString(R.string.video_details_comment_content_null));
            return;
        }
        HomeAPIManager.getInstance().replyOld(commentId, mediaId, content, new PostUI<ImageCommentResultInfo>() {
            @Override
            public void onSucceed(HttpResponseData<ImageCommentResultInfo> httpResponseData) {
                // getData() unwraps the server payload; the callback receives only that, not the
                // response code or message.
                videoDetailsModeImpl.replyCommentFinish(httpResponseData.getData());
            }

            @Override
            public void onFailed(int responseCode, String responseMessage) {
                // Only the message reaches the callback; responseCode is dropped.
                videoDetailsModeImpl.replyCommentError(responseMessage);
            }
        });
    }


    /**
     * 提交评论
     * @param mediaId
     * @param content
     * @param videoDetailsModeImpl
     */
    public void commitComment(final int mediaId,String content,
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
        // Same checks as replyComment, but the request carries no comment id and outcomes go to
        // the commit callbacks.
        HomeAPIManager.getInstance().commentOld(mediaId, content, new PostUI<ImageCommentResultInfo>() {
            @Override
            public void onSucceed(HttpResponseData<ImageCommentResultInfo> httpResponseData) {
                videoDetailsModeImpl.commitCommitFinish(httpResponseData.getData());
            }

            @Override
            public void onFailed(int responseCode, String responseMessage) {
                videoDetailsModeImpl.commitCommitError(responseMessage);
            }
        });
    }



    //获取热评列表
    public void getHotCommentList(int mediaId, final TidalPatCommentModelmpl videoDetailsModeImpl) {
        HomeAPIManager.getInstance().getHotCommentList(mediaId, new HomeCallBack() {
            @Override
            public void finish(Object object) {
                // The cast assumes the callback object is an ImageCommentInfo; any other type
                // throws ClassCastException here.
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
                // start picks the callback pair: start 0 is a first load (for example start 0,
                // count 20 calls loadNormalCommentFinish), while any other start, such as 20, is a
                // load-more and calls loadNormalCommentMoreFinish.
                if(start != 0) {
                    videoDetailsModeImpl.loadNormalCommentMoreFinish((ImageCommentInfo)object);
                }else{
                    videoDetailsModeImpl.loadNormalCommentFinish((ImageCommentInfo)object);
                }
            }

            @Override
            public void error(String errorText) {
                // Errors use the same start rule, so a failed load-more is reported separately
                // from a failed first load.
                if(start != 0) {
                    videoDetailsModeImpl.loadNormalCommentMoreError(errorText);
                }else {
                    videoDetailsModeImpl.loadNormalCommentError(errorText);
                }
            }
        });
    }
}
