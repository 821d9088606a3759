/*
 * Connects the image comment detail view to HomeAPIManager: each method issues one request and
 * routes its success or failure to a matching callback on mDataView. Loading tells a first page
 * from later pages by start. Praise and cancel come in two forms, one reporting the comment id
 * back for a list row and one reporting only success or failure for the head item. addComment
 * fills the server's result with the posted id and text before handing it to the view.
 */
package com.melreto.social.main.images.presenters;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.images.beans.ImageCommentResultInfo;
import com.melreto.social.main.images.beans.SecondImageCommentInfo;
import com.melreto.social.main.images.views.IImageCommentDetailView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

/**
 * 图片详情评论Presenter
 */

public class CommentDetailPresenter extends BasePresenter<IImageCommentDetailView> {
    /**
     * 获取评论列表
     * @param mediaId 图片Id
     */
    public void getCommentData(int mediaId, final int start, int limit) {
        // start is final so the callbacks can read it: start == 0 is treated as a fresh load, any
        // other value as a further page appended to the list.
        HomeAPIManager.getInstance().getImgCommentList(mediaId, start, limit, new PostUI<CustomGroup<SecondImageCommentInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<CustomGroup<SecondImageCommentInfo>> data) {
                if (start == 0) {
                    mDataView.onGetCommentDataSuccess(data.getData());
                } else {
                    mDataView.onGetCommentDataMoreSuccess(data.getData());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // Failures are split the same way, so a failed later page reaches the view through
                // a different callback than a failed first load.
                if (start == 0) {
                    mDataView.onGetCommentDataFailed(code, msg);
                } else {
                    mDataView.onGetCommentDataMoreFailed(code, msg);
                }
            }
        });
    }

    /**
     * 点赞
     * @param commentId 评论id
     */
    public void priaseComment(final int commentId) {
        // commentId is final so the success callback can tell the view which comment to mark as
        // praised; the response body itself is not used.
        HomeAPIManager.getInstance().priaseImageComment(commentId, new PostUI<CustomGroup<SecondImageCommentInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<CustomGroup<SecondImageCommentInfo>> data) {
                mDataView.onPriaseSuccess(commentId);
            }

            @Override
            public void onFailed(int code, String msg) {
                mDataView.onPriaseFailed(code, msg);
            }
        });
    }

    /**
     * 取消点赞
     * @param commentId 评论id
     */
    public void cancelPriaseComment(final int commentId) {
        // Mirror of priaseComment against the cancel endpoint; the view again receives the id that
        // was sent.
        HomeAPIManager.getInstance().cancelPriaseImageComment(commentId, new PostUI<CustomGroup<SecondImageCommentInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<CustomGroup<SecondImageCommentInfo>> data) {
                mDataView.onCancelPriaseSuccess(commentId);
            }

            @Override
            public void onFailed(int code, String msg) {
                mDataView.onCancelPriaseFailed(code, msg);
            }
        });
    }

    /**
     * 配图的点赞
     * @param commentId
     * */
    public void headPriaseComment(int commentId) {
        // Same request as priaseComment, but the outcome goes to the head callbacks and carries no
        // comment id.
        HomeAPIManager.getInstance().priaseImageComment(commentId, new PostUI<CustomGroup<SecondImageCommentInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<CustomGroup<SecondImageCommentInfo>> data) {
                mDataView.onHeadPriaseSuccess();
            }

            @Override
            public void onFailed(int code, String msg) {
                mDataView.onHeadPriaseFailed(code, msg);
            }
        });
    }

    /**
     * 配图取消点赞
     * @param commentId
     * */
    public void cancelHeadPriaseComment(int commentId){
        // Mirror of headPriaseComment against the cancel endpoint.
        HomeAPIManager.getInstance().cancelPriaseImageComment(commentId, new PostUI<CustomGroup<SecondImageCommentInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<CustomGroup<SecondImageCommentInfo>> data) {
                mDataView.onHeadCancelPriaseSuccess();
            }

            @Override
            public void onFailed(int code, String msg) {
                mDataView.onHeadCancelPriaseFailed(code, msg);
            }
        });
    }

    /**
     * 发表评论
     * @param objectType 对象类型
     * @param objectId 图集或视频ID
     * @param content 评论内容
     */
    public void addComment(int objectType, final int objectId, final String content) {
        HomeAPIManager.getInstance().addComment(objectType, objectId, content, new PostUI<ImageCommentResultInfo>() {
            @Override
            public void onSucceed(HttpResponseData<ImageCommentResultInfo> data) {
                // objectId and content are final so they can be copied onto the returned result
                // here, giving the view the posted id and text alongside the fields the server
                // sent.
                ImageCommentResultInfo info = data.getData();
                info.setObjectId(objectId);
                info.setContent(content);
                mDataView.onCommentSuccess(data.getData());
            }

            @Override
            public void onFailed(int code, String msg) {
                mDataView.onCommentFailed(code, msg);
            }
        });
    }
}
