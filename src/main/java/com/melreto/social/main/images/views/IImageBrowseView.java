/*
 * Callback contract for the image browse screen. Each request has a success and a fail method, and
 * each fail method takes an error code and a message. Comments arrive as two ImageCommentInfo
 * pages, hot and all. Comment and reply success both hand back an ImageCommentResultInfo carrying
 * the new comment's id and floor.
 */
package com.melreto.social.main.images.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.images.beans.ImageCommentInfo;
import com.melreto.social.main.images.beans.ImageCommentResultInfo;
import com.melreto.social.main.images.beans.ImageInfo;

/**
 * Image browse screen: the work, its comments, praise, replies and report.
 */
public interface IImageBrowseView extends IBaseDataView {

    void onImageInfosSuccess(ImageInfo imageInfos);

    void onImageInfoFail(int errorCode, String msg);

    void onImageHotCommentsSuccess(ImageCommentInfo commentInfo);

    void onImageHotCommentsFail(int errorCode, String msg);

    void onImageAllCommentsSuccess(ImageCommentInfo commentInfo);

    void onImageAllCommentsFail(int errorCode, String msg);

    /**
     * Called for a first-level comment; a reply reports through onImageCommentReplySuccess
     * instead, although both carry the same result type.
     */
    void onImageCommentSuccess(ImageCommentResultInfo commentResultInfo);

    void onImageCommentFail(int errorCode, String msg);

    void onImageCommentReplySuccess(ImageCommentResultInfo commentResultInfo);

    void onImageCommentReplyFail(int errorCode, String msg);

    void onImageCommentPraiseSuccess();

    void onImageCommentPraiseFail(int errorCode, String msg);

    void onImageComentCancelPraiseSuccess();

    void onImageCommentCancelPraiseFail(int errorCode, String msg);

    void onImageReportSuccess();

    void onImageReportFail(int errorCode, String msg);
}
