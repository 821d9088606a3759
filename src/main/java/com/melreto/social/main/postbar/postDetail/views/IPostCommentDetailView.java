/*
 * Callbacks PostCommentDetailPresenter uses to deliver a comment-thread load, a reply send and a
 * comment deletion, each as a success method and a failure method carrying the error code and
 * message.
 */
package com.melreto.social.main.postbar.postDetail.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.postbar.bean.PostCommentDetailInfo;
import com.melreto.social.main.postbar.bean.PostDetailCommentResultInfo;

public interface IPostCommentDetailView extends IBaseDataView {
    void onPostCommentDetailSuccess(PostCommentDetailInfo commentDetailInfo);

    void onPostCommentDetaiFail(int errorCode, String errorMsg);

    void onPostReplySuccess(PostDetailCommentResultInfo commentResultInfo);

    void onPostReplyFail(int errorCode, String errorMsg);

    void onPostDeleteSuccess();

    void onPostDeleteFail(int errorCode, String errorMsg);
}
