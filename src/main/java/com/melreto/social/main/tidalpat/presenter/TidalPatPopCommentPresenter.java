/*
 * Forwards each comment action for a topic (hot list, paged full list, praise, post, reply) to the
 * TidalPatDataManager singleton and relays the outcome to the attached ITidalPatCommentView. Every
 * method passes an anonymous PostUI callback. Its onSucceed hands the response data to the
 * matching success method on the view, and its onFailed passes the error code and message to the
 * matching fail method. The presenter keeps no state of its own beyond the inherited mDataView.
 * These callbacks use mDataView without checking whether the view was destroyed, so a view should
 * stay attached until the responses arrive.
 */
package com.melreto.social.main.tidalpat.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.images.beans.ImageCommentResultInfo;
import com.melreto.social.main.tidalpat.bean.TidalPatCommentInfo;
import com.melreto.social.main.tidalpat.net.TidalPatDataManager;
import com.melreto.social.main.tidalpat.view.ITidalPatCommentView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

/**
 * 潮拍评论的Presenter
 */

public class TidalPatPopCommentPresenter extends BasePresenter<ITidalPatCommentView> {


    /**
     * The hot comment list from the response is handed to the view as is, with no null or empty
     * check here.
     */
    public void loadHotComment(int topicId) {
        TidalPatDataManager.getInstance().getHotComments(topicId, new PostUI<List<TidalPatCommentInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<TidalPatCommentInfo>> httpResponseData) {
                mDataView.onTidalPatHotCommentSuccess(httpResponseData.getData());
            }

            @Override
            public void onFailed(int errcode, String errmsg) {
                mDataView.onTidalPatHotCommentFail(errcode, errmsg);
            }
        });
    }

    /**
     * start and size are passed straight through for paging. The presenter neither validates them
     * nor tracks the next offset, so the caller must advance start between pages.
     */
    public void loadAllComments(int topicId, int start, int size) {
        TidalPatDataManager.getInstance().getAllComments(topicId, start, size, new PostUI<List<TidalPatCommentInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<TidalPatCommentInfo>> httpResponseData) {
                mDataView.onTidalPatAllCommentSuccess(httpResponseData.getData());
            }

            @Override
            public void onFailed(int errcode, String errmsg) {
                mDataView.onTidalPatAllCommentFail(errcode, errmsg);
            }
        });
    }

    /**
     * 点赞接口
     *
     * @param commentId
     */
    public void praiseComment(int commentId) {
        // The response carries a String body, but it is discarded. Success only tells the view
        // that the praise went through.
        TidalPatDataManager.getInstance().praiseComment(commentId, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> httpResponseData) {
                mDataView.onTidalPatPraiseCommentSuccess();
            }

            @Override
            public void onFailed(int errcode, String errmsg) {
                mDataView.onTidalPatPraiseCommentFail(errcode, errmsg);
            }
        });
    }

    /**
     * 评论接口，发表为对潮拍发表评论
     *
     * @param content
     * @param topicId
     */
    public void sendComment(String content, int topicId) {

        // Posts a top-level comment on the topic. The result uses the same ImageCommentResultInfo
        // type as image comments and is handed to the view unchanged.
        TidalPatDataManager.getInstance().commentTidalPat(content, topicId, new PostUI<ImageCommentResultInfo>() {
            @Override
            public void onSucceed(HttpResponseData<ImageCommentResultInfo> httpResponseData) {
                mDataView.onTidalPatSendCommentSuccess(httpResponseData.getData());
            }

            @Override
            public void onFailed(int errcode, String errmsg) {
                mDataView.onTidalPatSendCommentFail(errcode, errmsg);
            }
        });

    }

    /**
     * 回复评论接口，回复为对评论进行回复
     */
    public void sendReply(String content, int topicId, int repliedId) {
        // repliedId names the comment being answered. The result type matches sendComment, but it
        // goes to separate reply callbacks so the view can tell a reply from a new comment.
        TidalPatDataManager.getInstance().replyTidalPat(content, topicId, repliedId, new PostUI<ImageCommentResultInfo>() {
            @Override
            public void onSucceed(HttpResponseData<ImageCommentResultInfo> httpResponseData) {
                mDataView.onTidalPatSendReplySuccess(httpResponseData.getData());
            }

            @Override
            public void onFailed(int errcode, String errmsg) {
                mDataView.onTidalPatSendReplyFail(errcode, errmsg);
            }
        });

    }
}
