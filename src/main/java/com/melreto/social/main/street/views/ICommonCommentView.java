/*
 * Callbacks a presenter makes on the comment block of a work, paired by request: each request has
 * a success callback and a fail callback. Every fail callback receives the server's error code and
 * message. Hot comments, the first page of all comments and later pages each arrive through their
 * own callback.
 */
package com.melreto.social.main.street.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.street.bean.CommentListInfo;
import com.melreto.social.main.street.bean.CommentResultInfo;

/**
 * Comment block under a work: hot and all comments, paging, sending comments and replies, praise
 * and delete.
 */
public interface ICommonCommentView extends IBaseDataView {

    void onCommonAllCommentSuccess(CommentListInfo commentListInfo);

    void onCommonAllCommentFail(int errorCode, String errorMsg);

    /**
     * Delivers a later page of comments. The first page arrives through onCommonAllCommentSuccess
     * instead, so the view can tell a fresh load from paging.
     */
    void onMoreCommentSuccess(CommentListInfo commentListInfo);

    void onMoreCommentFail(int errorCode, String errorMsg);

    void onCommonHotCommentSuccess(CommentListInfo commentListInfo);

    void onCommonHotCommentFail(int errorCode, String errorMsg);

    /**
     * Sending a comment and sending a reply both return a CommentResultInfo.
     */
    void onCommonSendCommentSuccess(CommentResultInfo info);

    void onComminSendCommentFail(int errorCode, String errorMsg);

    void onCommonSendReplySuccess(CommentResultInfo commentResultInfo);

    void onCommonSendReplyFail(int errorCode, String errorMsg);

    /**
     * Praise, favourite, cancel favourite and delete report success with no argument, so the view
     * must remember which comment it acted on.
     */
    void onCommentPraiseSuccess();

    void onCommentPraiseFail(int errorCode, String errorMsg);

    void onCommentFavSuccess();

    void onCommentFavFail(int errorCode, String errorMsg);

    void onCommentCancelFavSuccess();

    void onCommentCancelFavFail(int errorCode, String errorMsg);

    void onCommentDelSuccess();

    void onCommentDelFail(int errorCode, String errorMsg);
}
