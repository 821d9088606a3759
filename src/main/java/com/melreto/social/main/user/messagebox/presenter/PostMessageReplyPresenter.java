/*
 * Sends either a top-level comment on a post or a reply within a comment through
 * PostBarNetManager, and reports the outcome to the attached view. Both requests use the same two
 * view callbacks, so the view cannot tell which kind of request finished. The
 * PostDetailCommentResultInfo returned on success is not read.
 */
package com.melreto.social.main.user.messagebox.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.postbar.bean.PostDetailCommentResultInfo;
import com.melreto.social.main.postbar.net.PostBarNetManager;
import com.melreto.social.main.user.messagebox.view.IPostBarMessageReplyView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

/**
 * @功能 消息回复
 */
public class PostMessageReplyPresenter extends BasePresenter<IPostBarMessageReplyView> {

    /**
     *
     * @功能 评论
     */
    public void comment(int postId, String content){
        PostBarNetManager.getInstance().sendPostComment(postId,content, new PostUI<PostDetailCommentResultInfo>() {
            @Override
            public void onSucceed(HttpResponseData<PostDetailCommentResultInfo> httpResponseData) {
                // The response body is dropped; only success is signalled.
                mDataView.onCommentSuccess();
            }

            @Override
            public void onFailed(int code, String msg) {
                mDataView.onCommentFailed(code,msg);
            }
        });
    }

    /**
     *
     * @功能 回复
     */
    public void reply(int commentId, int replyId,String content){
        // Unlike comment, this is addressed by comment id and reply id, not by post id.
        PostBarNetManager.getInstance().sendPostCommentReply(commentId, replyId, content, new PostUI<PostDetailCommentResultInfo>() {
            @Override
            public void onSucceed(HttpResponseData<PostDetailCommentResultInfo> httpResponseData) {
                mDataView.onCommentSuccess();
            }

            @Override
            public void onFailed(int code, String msg) {
                mDataView.onCommentFailed(code,msg);
            }
        });
    }
}
