/*
 * The video details screen, extending IBaseDataView. Its methods match the model's answer
 * interface one for one, so a presenter can forward each model answer to the method of the same
 * name. Each Finish carries the result, each Error a message, and notLogin stands alone.
 */
package com.melreto.social.main.home.newplay.impl;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.home.model.BehaviorBean;
import com.melreto.social.main.home.newplay.model.bean.VideoDetailsBean;
import com.melreto.social.main.street.bean.CommentListInfo;
import com.melreto.social.main.street.bean.CommentResultInfo;

/**
 * Video details screen.
 */
public interface VideoDetailsViewImpl extends IBaseDataView {

    void loadIntroDaraFinish(VideoDetailsBean pVideoDetailsIntroBean);

    void loadIntroDataError(String pMessag);

    void commitCommitFinish(CommentResultInfo pCommentResultInfo);

    void commitCommitError(String pMessag);

    void replyCommentFinish(CommentResultInfo pCommentResultInfo);

    void replyCommentError(String pMessag);

    void loadHotCommentFinish(CommentListInfo pCommentListInfo);

    void loadHotCommentError(String pMessag);

    void loadNormalCommentFinish(CommentListInfo pCommentListInfo);

    void loadNormalCommentError(String pMessag);

    void loadNormalCommentMoreFinish(CommentListInfo pCommentListInfo);

    void loadNormalCommentMoreError(String pMessage);

    void deleteMediaFinish();

    void deleteMediaError(String pMessage);

    /**
     * The model's matching method names the boolean autoPlay, not isLocalPlay, so wire it by
     * position rather than by name.
     */
    void loadVideoInfoFinish(VideoDetailsBean pVideoDetailsIntroBean, boolean isLocalPlay);

    void loadVideoInfoError(String pMessag);

    void doComplainFinish();

    void doComplainError(String pMessag);

    void getBehaviorDataFinish(BehaviorBean pBehaviorBean);

    void complainFinish();

    void complainError(String pMessage);

    void likeFinish();

    void likeError(String pMessag);

    void collectFinish();

    void collectError(String pMessag);

    /**
     * The model names this string filepath, so the message received here is whatever string the
     * model's download answer passes.
     */
    void downloadFinish(String message);

    void downloadError(String pMessag);

    void notLogin();
}
