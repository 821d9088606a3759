/*
 * Sends comment actions to CommentDataManager and reports each outcome to the attached
 * ICommonCommentView through mDataView. The actions are listing, hot comments, praise, posting
 * comments and replies, favouriting and deleting. Each method returns at once, and its PostUI
 * callback later calls one success or one failure method on the view. The presenter keeps no state
 * of its own. Values a callback needs, such as start or isFavAction, are captured as final
 * parameters so each request routes its result to the matching view method.
 */
package com.melreto.social.main.street.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.street.bean.CommentListInfo;
import com.melreto.social.main.street.bean.CommentResultInfo;
import com.melreto.social.main.street.net.CommentDataManager;
import com.melreto.social.main.street.views.ICommonCommentView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

public class CommonCommentPresenter extends BasePresenter<ICommonCommentView> {
    /**
     * @Description
     * @param id
     * @param start
     * @param pageSize
     * @return void
     */
    public void getAllComment(int id , final int start , int pageSize){
        // id, start and pageSize go straight to the manager; start serves both as the paging
        // offset and as the switch below.
        CommentDataManager.getInstance().getAllComment(id, start, pageSize, new PostUI<CommentListInfo>() {
            @Override
            public void onSucceed(HttpResponseData<CommentListInfo> response) {
                // start 0 marks the first load, so its result goes to the onCommonAllComment
                // methods. Any other start, for example 20, is treated as a follow-up page and
                // goes to the onMoreComment methods.
                if(start == 0) {
                    mDataView.onCommonAllCommentSuccess(response.getData());
                }else{
                    mDataView.onMoreCommentSuccess(response.getData());
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // Failures split the same way as successes, so a failed first load and a failed
                // extra page reach different view handlers.
                if(start == 0) {
                    mDataView.onCommonAllCommentFail(errorCode, errorMsg);
                }else{
                    mDataView.onMoreCommentFail(errorCode ,errorMsg);
                }
            }
        });
    }

    /**
     * @Description 请求热门评论
     * @param targetId
     * @return void
     */
    public void getHotComment(int targetId){
        // Hot comments take only the target id, with no paging, and report to their own pair of
        // view methods.
        CommentDataManager.getInstance().getHotComment(targetId, new PostUI<CommentListInfo>() {
            @Override
            public void onSucceed(HttpResponseData<CommentListInfo> response) {
                mDataView.onCommonHotCommentSuccess(response.getData());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onCommonHotCommentFail(errorCode ,errorMsg);
            }
        });
    }

    /**
     * @Description 点赞
     * @param commentId
     * @return void
     */
    public void praise(int commentId){
        // The String payload of a praise response is not read; success only signals that the
        // server accepted the praise.
        CommentDataManager.getInstance().praise(commentId, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> response) {
                mDataView.onCommentPraiseSuccess();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onCommentPraiseFail(errorCode ,errorMsg);
            }
        });
    }

    /**
     * @Description 发送评论
     * @param content
     * @param objectId
     * @return void
     */
    public void sendComment(String content , int objectId){
        // The returned CommentResultInfo goes to the view as it is, for a top-level comment on
        // objectId.
        CommentDataManager.getInstance().sendComment(content, objectId, new PostUI<CommentResultInfo>() {
            @Override
            public void onSucceed(HttpResponseData<CommentResultInfo> response) {
                mDataView.onCommonSendCommentSuccess(response.getData());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // The failure method name is used exactly as the view interface declares it.
                mDataView.onComminSendCommentFail(errorCode ,errorMsg);
            }
        });
    }

    /**
     * @Description 发送回复
     * @param content
     * @param objectId
     * @param parentId
     * @return void
     */
    public void sendCommentReply(String content , int objectId , int parentId){
        // A reply differs from sendComment only by parentId, and its results go to the separate
        // reply handlers.
        CommentDataManager.getInstance().sendCommentReply(content, objectId, parentId, new PostUI<CommentResultInfo>() {
            @Override
            public void onSucceed(HttpResponseData<CommentResultInfo> response) {
                mDataView.onCommonSendReplySuccess(response.getData());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onCommonSendReplyFail(errorCode ,errorMsg);
            }
        });
    }

    /**
     * @Description
     * @param isFavAction
     * @param objectId
     * @param objectType
     * @return void
     */
    public void addFav(final boolean isFavAction , int objectId , int objectType){
        // The same call adds or removes a favourite depending on isFavAction. The flag is final so
        // the callback can pick the matching pair of view methods; for example, false leads to
        // onCommentCancelFavSuccess or onCommentCancelFavFail.
        CommentDataManager.getInstance().addFav(isFavAction, objectId, objectType, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> response) {
                if(isFavAction){
                    mDataView.onCommentFavSuccess();
                }else{
                    mDataView.onCommentCancelFavSuccess();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if(isFavAction){
                    mDataView.onCommentFavFail(errorCode ,errorMsg);
                }else{
                    mDataView.onCommentCancelFavFail(errorCode ,errorMsg);
                }
            }
        });
    }

    /**
     * @Description 删除评论
     * @param mid
     * @return void
     */
    public void delComment(int mid){
        // As with praise, the String payload is not read and only success or failure is reported.
        CommentDataManager.getInstance().delComment(mid, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> response) {
                mDataView.onCommentDelSuccess();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onCommentDelFail(errorCode ,errorMsg);
            }
        });
    }
}
