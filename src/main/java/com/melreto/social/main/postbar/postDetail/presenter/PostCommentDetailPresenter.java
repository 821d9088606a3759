/*
 * Drives the reply thread of a single comment: each method sends one request through the shared
 * PostBarNetManager and forwards the result to the attached IPostCommentDetailView. On success it
 * hands over the response's data payload, or for deletion just a signal; on failure it passes the
 * error code and message through unchanged. No state is kept between calls, so requests can be
 * issued in any order.
 */
package com.melreto.social.main.postbar.postDetail.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.postbar.bean.PostCommentDetailInfo;
import com.melreto.social.main.postbar.bean.PostDetailCommentResultInfo;
import com.melreto.social.main.postbar.net.PostBarNetManager;
import com.melreto.social.main.postbar.postDetail.views.IPostCommentDetailView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

public class PostCommentDetailPresenter extends BasePresenter<IPostCommentDetailView> {
    /**
     * 获取评论的楼中楼信息
     *
     * @param commentId
     * @param start
     */
    public void getCommentDetail(int commentId, int start) {
        // start goes to the network layer unchanged; this presenter does not keep track of the
        // paging position.
        PostBarNetManager.getInstance().getCommentDetail(commentId, start, new PostUI<PostCommentDetailInfo>() {
            @Override
            public void onSucceed(HttpResponseData<PostCommentDetailInfo> data) {
                mDataView.onPostCommentDetailSuccess(data.getData());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onPostCommentDetaiFail(errorCode, errorMsg);
            }
        });
    }

    /**
     * 楼中楼 回复
     *
     * @param commentId
     * @param replyUid
     * @param content
     */
    public void reply(int commentId, int replyUid, String content) {
        // replyUid is sent along with the text, and on success the view receives the result info
        // for the created reply.
        PostBarNetManager.getInstance().sendPostCommentReply(commentId, replyUid, content, new PostUI<PostDetailCommentResultInfo>() {
            @Override
            public void onSucceed(HttpResponseData<PostDetailCommentResultInfo> data) {
                mDataView.onPostReplySuccess(data.getData());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onPostReplyFail(errorCode, errorMsg);
            }
        });
    }

    /**
     * 删除评论
     *
     * @param commentId
     */
    public void deleteComment(int commentId) {
        PostBarNetManager.getInstance().deleteComment(commentId, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> data) {
                // The response body is ignored; the view is only told that the deletion succeeded.
                mDataView.onPostDeleteSuccess();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onPostDeleteFail(errorCode, errorMsg);
            }
        });
    }
}
