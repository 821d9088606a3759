/*
 * Drives the image browsing view: each method makes one call on the shared ImageDataManager and
 * passes the result, or the code and message on failure, to a paired callback on mDataView. It
 * covers loading the image set, hot and paged comments, posting comments and replies, liking or
 * unliking a comment, and reporting an image set. The class holds no fields of its own, so every
 * request is independent and results arrive only through the view callbacks.
 */
package com.melreto.social.main.images.presenters;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.images.beans.ImageCommentInfo;
import com.melreto.social.main.images.beans.ImageCommentResultInfo;
import com.melreto.social.main.images.beans.ImageInfo;
import com.melreto.social.main.images.models.ImageDataManager;
import com.melreto.social.main.images.views.IImageBrowseView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

/**
 * 描述：图片浏览Presenter
 */

public class ImagePresenter extends BasePresenter<IImageBrowseView>{
    /**
     * 获取图片信息
     * @param mediaId
     * */
    //获取图集
    public void loadImageInfo(String mediaId){
        // Takes a String id and calls getImages; ImageDetailPresenter loads the same kind of data
        // through the int-id getImageInfo.
        ImageDataManager.newInstance().getImages(mediaId, new PostUI<ImageInfo>() {
            @Override
            public void onSucceed(HttpResponseData<ImageInfo> data) {
                mDataView.onImageInfosSuccess(data.getData());
            }

            @Override
            public void onFailed(int code, String msg) {
                mDataView.onImageInfoFail(code, msg);
            }
        });
    }

    /**
     * 获取热门评论
     * @param mediaId
     * */
    public void loadHotComments(String mediaId){
        // Hot comments are fetched without paging, so the whole result reaches the view in one
        // callback.
        ImageDataManager.newInstance().getHotComments(mediaId, new PostUI<ImageCommentInfo>() {
            @Override
            public void onSucceed(HttpResponseData<ImageCommentInfo> data) {
                mDataView.onImageHotCommentsSuccess(data.getData());
            }

            @Override
            public void onFailed(int code, String msg) {
                mDataView.onImageHotCommentsFail(code, msg);
            }
        });
    }

    /**
     * 获取全部评论
     * @param mediaId
     * @param start
     * */
    public void loadAllComments(String mediaId, int start){
        // start goes through unchanged and the page size is fixed in ImageDataManager; unlike
        // CommentDetailPresenter, first and later pages arrive through the same view callback.
        ImageDataManager.newInstance().getAllComments(mediaId, start, new PostUI<ImageCommentInfo>() {
            @Override
            public void onSucceed(HttpResponseData<ImageCommentInfo> data) {
                mDataView.onImageAllCommentsSuccess(data.getData());
            }

            @Override
            public void onFailed(int code, String msg) {
                mDataView.onImageAllCommentsFail(code, msg);
            }
        });
    }

    /**
     * 评论图集
     * @param content
     * @param objectId
     * */
    public void commentImage(String content, String objectId){
        // Posts a top-level comment; the result is passed on exactly as returned, with no fields
        // filled in locally.
        ImageDataManager.newInstance().commentImage(content, objectId, new PostUI<ImageCommentResultInfo>() {
            @Override
            public void onSucceed(HttpResponseData<ImageCommentResultInfo> data) {
                mDataView.onImageCommentSuccess(data.getData());
            }

            @Override
            public void onFailed(int code, String msg) {
                mDataView.onImageCommentFail(code, msg);
            }
        });
    }

    /**
     * 回复图集的评论
     * @param content
     * @param objectId
     * @param commentId
     * */
    public void commentReplyImage(String content, String objectId, String commentId){
        // Same flow as commentImage, with commentId added so the server attaches the reply to an
        // existing comment.
        ImageDataManager.newInstance().replyComment(content, objectId, commentId, new PostUI<ImageCommentResultInfo>() {
            @Override
            public void onSucceed(HttpResponseData<ImageCommentResultInfo> data) {
                mDataView.onImageCommentReplySuccess(data.getData());
            }

            @Override
            public void onFailed(int code, String msg) {
                mDataView.onImageCommentReplyFail(code, msg);
            }
        });
    }

    /**
     * 评论点赞/取消点赞
     * @param isPraise
     * @param commentId
     * */
    public void commentPraiseOrCancel(final boolean isPraise, String commentId){
        // isPraise is final so both callbacks can pick the like or the cancel variant; one manager
        // call serves both directions, and the String body is not used.
        ImageDataManager.newInstance().praiseComment(isPraise, commentId, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> data) {
                if(isPraise){
                    mDataView.onImageCommentPraiseSuccess();
                }else{
                    mDataView.onImageComentCancelPraiseSuccess();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if(isPraise){
                    mDataView.onImageCommentPraiseFail(code, msg);
                }else{
                    mDataView.onImageCommentCancelPraiseFail(code, msg);
                }

            }
        });
    }

    /**
     * 照片举报
     * @param pid 图集id
     * @param type 举报类型
     */
    public void imageComplain(String pid,int type){
        // type is sent as the report's content field, while the manager fixes the target type as
        // an image set itself.
        ImageDataManager.newInstance().imageComplain(pid, type, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> data) {
                mDataView.onImageReportSuccess();
            }

            @Override
            public void onFailed(int code, String msg) {
                mDataView.onImageReportFail(code, msg);
            }
        });
    }
}
