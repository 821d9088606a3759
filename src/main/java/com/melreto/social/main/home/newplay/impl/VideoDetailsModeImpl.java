/*
 * The model answers its presenter through this interface. Every request except the behaviour-data
 * request has a Finish method and a matching Error method that carries a message string. notLogin
 * is a separate answer that stands apart from any one request.
 */
package com.melreto.social.main.home.newplay.impl;

import com.melreto.social.main.home.model.BehaviorBean;
import com.melreto.social.main.home.newplay.model.bean.VideoDetailsBean;
import com.melreto.social.main.street.bean.CommentListInfo;
import com.melreto.social.main.street.bean.CommentResultInfo;

/**
 * Answers of VideoDetailsModel to its presenter.
 */
public interface VideoDetailsModeImpl {

    void loadIntroDaraFinish(VideoDetailsBean bean);

    void loadIntroDataError(String errorinfo);

    void commitCommitFinish(CommentResultInfo info);

    void commitCommitError(String errorinfo);

    void replyCommentFinish(CommentResultInfo info);

    void replyCommentError(String errorinfo);

    void loadHotCommentFinish(CommentListInfo info);

    void loadHotCommentError(String errorinfo);

    void loadNormalCommentFinish(CommentListInfo info);

    void loadNormalCommentError(String errorinfo);

    void loadNormalCommentMoreFinish(CommentListInfo info);

    void loadNormalCommentMoreError(String errorinfo);

    void deleteMediaFinish();

    void deleteMediaError(String errorinfo);

    /**
     * The boolean travels with the loaded video so the receiver can decide what to do once it has
     * the details.
     */
    void loadVideoInfoFinish(VideoDetailsBean bean, boolean autoPlay);

    void loadVideoInfoError(String errorinfo);

    /**
     * The only request with no error answer, so a failed behaviour load produces no call on this
     * interface.
     */
    void getBehaviorDataFinish(BehaviorBean bean);

    void complainFinish();

    void complainError(String errorinfo);

    void doComplainFinish();

    void doComplainError(String errorinfo);

    void likeFinish();

    void likeError(String errorinfo);

    void collectFinish();

    void collectError(String errorinfo);

    /**
     * A successful download reports a single string, named here as the file path.
     */
    void downloadFinish(String filepath);

    void downloadError(String errorinfo);

    void notLogin();
}
