/*
 * Callback contract for a comment's detail. Replies arrive in CustomGroup pages, with the first
 * load and later loads on separate callbacks so an implementer can tell a first page from a later
 * one. Praise comes in two sets: per-reply callbacks that carry the comment id, and head callbacks
 * for the parent comment.
 */
package com.melreto.social.main.images.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.main.images.beans.ImageCommentResultInfo;
import com.melreto.social.main.images.beans.SecondImageCommentInfo;

/**
 * A comment's detail: its replies, paged, praise and reply.
 */
public interface IImageCommentDetailView extends IBaseDataView {

    void onGetCommentDataSuccess(CustomGroup<SecondImageCommentInfo> result);

    void onGetCommentDataFailed(int errorCode, String errorInfo);

    void onGetCommentDataMoreSuccess(CustomGroup<SecondImageCommentInfo> result);

    void onGetCommentDataMoreFailed(int errorCode, String errorInfo);

    /**
     * The id tells which reply to mark as praised.
     */
    void onPriaseSuccess(int commentId);

    void onPriaseFailed(int errorCode, String errorInfo);

    void onCancelPriaseSuccess(int commentId);

    void onCancelPriaseFailed(int errorCode, String errorInfo);

    void onHeadPriaseSuccess();

    void onHeadPriaseFailed(int errorCode, String errorInfo);

    void onHeadCancelPriaseSuccess();

    void onHeadCancelPriaseFailed(int errorCode, String errorInfo);

    void onCommentSuccess(ImageCommentResultInfo info);

    void onCommentFailed(int errorCode, String errorInfo);
}
