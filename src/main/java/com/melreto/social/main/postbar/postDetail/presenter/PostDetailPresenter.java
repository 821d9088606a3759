/*
 * Loads and changes a post's detail screen: it fetches the post, pages its comments, sends a
 * comment and deletes one. Each method makes a single call on the shared PostBarNetManager, and
 * the PostUI callback forwards either the response's data payload or the error code and message to
 * the attached IPostDetailView. The presenter holds no state of its own; the paging start, sort
 * order and author-only filter come from the caller on each request.
 */
package com.melreto.social.main.postbar.postDetail.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.postbar.bean.PostCommentListInfo;
import com.melreto.social.main.postbar.bean.PostDetailCommentResultInfo;
import com.melreto.social.main.postbar.bean.PostInfo;
import com.melreto.social.main.postbar.net.PostBarNetManager;
import com.melreto.social.main.postbar.postDetail.views.IPostDetailView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

public class PostDetailPresenter extends BasePresenter<IPostDetailView> {
    /**
     * 获取帖子详情
     *
     * @param postId
     */
    public void getPostDetail(int postId) {
        PostBarNetManager.getInstance().getPostDetail(postId, new PostUI<PostInfo>() {
            @Override
            public void onSucceed(HttpResponseData<PostInfo> data) {
                // Failures to load the post go to onPostFail, which is separate from the comment
                // callbacks.
                mDataView.onPostDetailSuccess(data.getData());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onPostFail(errorCode, errorMsg);
            }
        });
    }

    /**
     * 获取帖子评论列表
     *
     * @param postId      帖子ID
     * @param start       起始ID
     * @param isDesc      排序方式
     * @param onlyPostBar 是否只查看楼主
     */
    public void getPostComments(int postId, int start, boolean isDesc, boolean onlyPostBar) {
        // All four arguments go to the server unchanged, so the caller has to keep the next start
        // value between pages.
        PostBarNetManager.getInstance().getPostComments(postId, start, isDesc, onlyPostBar, new PostUI<PostCommentListInfo>() {
            @Override
            public void onSucceed(HttpResponseData<PostCommentListInfo> data) {
                mDataView.onPostDetailCommentsSuccess(data.getData());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onPostDetailCommentsFail(errorCode, errorMsg);
            }
        });
    }

    /**
     * 发送评论
     *
     * @param postId
     * @param content
     */
    public void sendComment(int postId, String content) {
        PostBarNetManager.getInstance().sendPostComment(postId, content, new PostUI<PostDetailCommentResultInfo>() {
            @Override
            public void onSucceed(HttpResponseData<PostDetailCommentResultInfo> data) {
                mDataView.onPostSendCommentSuccess(data.getData());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onPostSendCommentFail(errorCode, errorMsg);
            }
        });
    }

    /**
     * Sends the same deleteComment request as PostCommentDetailPresenter but reports to this
     * screen's own delete callbacks.
     */
    public void deleteComment(int commentId) {
        PostBarNetManager.getInstance().deleteComment(commentId, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> data) {
                // Only success is signalled; the String body of the response is not read.
                mDataView.onPostDeleteCommentSuccess();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onPostDeleteCommentFail(errorCode, errorMsg);
            }
        });
    }
}
