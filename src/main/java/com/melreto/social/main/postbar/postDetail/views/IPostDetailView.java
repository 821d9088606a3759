/*
 * Callbacks PostDetailPresenter uses to report its four requests to the post detail screen: post
 * load, comment page load, comment send and comment delete, each split into a success method and a
 * failure method that receives the error code and message.
 */
package com.melreto.social.main.postbar.postDetail.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.postbar.bean.PostCommentListInfo;
import com.melreto.social.main.postbar.bean.PostDetailCommentResultInfo;
import com.melreto.social.main.postbar.bean.PostInfo;

public interface IPostDetailView extends IBaseDataView {
    void onPostDetailSuccess(PostInfo postInfo);

    void onPostFail(int errorCode, String errorMsg);

    void onPostDetailCommentsSuccess(PostCommentListInfo listInfo);

    void onPostDetailCommentsFail(int errorCode, String errorMsg);

    void onPostSendCommentSuccess(PostDetailCommentResultInfo resultInfo);

    void onPostSendCommentFail(int errorCode, String errorMsg);

    void onPostDeleteCommentSuccess();

    void onPostDeleteCommentFail(int errorCode, String errorMsg);
}
