/*
 * Drives a paged list of second-level comments under one root comment, plus the actions on them:
 * praise, cancel praise, delete and add. loadPageData reads the root id from args and pages
 * through StreetNetManager, handing results to the inherited refreshData or loadDataError. Each
 * other method makes one request and reports to the attached IMediaCommentDetailView. Callbacks
 * capture commentId, objectId and content as final values so they can be passed back to the view.
 */
package com.melreto.social.main.street.presenter;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.main.images.beans.ImageCommentResultInfo;
import com.melreto.social.main.images.beans.SecondImageCommentInfo;
import com.melreto.social.main.street.bean.SecondCommentInfo;
import com.melreto.social.main.street.net.StreetNetManager;
import com.melreto.social.main.street.views.IMediaCommentDetailView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

/**
 * 类说明：
 *  * <br/> 二级图片评论逻辑类
 */
public class MediaCommentDetailPresenter extends BaseListPresenter<IMediaCommentDetailView, SecondCommentInfo> {
    @Override
    public void loadPageData(int page, int pageSize, final int loadStatus, Object... args) {
        // args must hold at least one element whose toString is a decimal int. For example,
        // Integer 42 and String "42" both give rootId 42. Anything else throws
        // NumberFormatException before any request is sent.
        int rootId = Integer.parseInt(args[0].toString());
        StreetNetManager.getInstance().getSecondCommentList(rootId, page, pageSize, new PostUI<List<SecondCommentInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<SecondCommentInfo>> response) {
                // The nested checks reduce to null when response is null, otherwise
                // response.getData(), which may itself be null; refreshData receives that value
                // either way.
                List<SecondCommentInfo> result = (null == response) ? null : (null == response.getData()) ? null : response.getData();
                refreshData(result, loadStatus);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                loadDataError(errorCode, errorMsg, loadStatus);
            }
        });
    }


    /**
     * The returned comment group is not read; the view learns only which commentId was praised.
     */
    public void priaseComment(final int commentId){
        StreetNetManager.getInstance().priaseImageComment(commentId, new PostUI<CustomGroup<SecondImageCommentInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<CustomGroup<SecondImageCommentInfo>> response) {
                mDataView.onPriaseSuccess(commentId);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onPriaseFailed(errorCode, errorMsg);
            }
        });
    }


    /**
     * Mirrors priaseComment and reports the same commentId so the view can update that item.
     */
    public void cancelPriaseComment(final int commentId){
        StreetNetManager.getInstance().cancelPriaseImageComment(commentId, new PostUI<CustomGroup<SecondImageCommentInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<CustomGroup<SecondImageCommentInfo>> response) {
                mDataView.onCancelPriaseSuccess(commentId);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onCancelPriaseFailed(errorCode, errorMsg);
            }
        });
    }

    public void deleteComment(final int commentId){
        // Deletion reports no id back; the view gets only a bare success or the error code and
        // message.
        StreetNetManager.getInstance().deleteComment(commentId, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> response) {
                mDataView.onDeleteCommentSuccess();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onDeleteCommentFailed(errorCode, errorMsg);
            }
        });
    }


    public void addComment(int parentId,final int objectId, final String content) {
        StreetNetManager.getInstance().addComment(parentId,objectId,content, new PostUI<ImageCommentResultInfo>() {
            @Override
            public void onSucceed(HttpResponseData<ImageCommentResultInfo> response) {
                // The request's objectId and content are set on the returned result before the
                // view receives it. The object passed on is the same instance that getData
                // returned.
                ImageCommentResultInfo result = response.getData();
                result.setObjectId(objectId);
                result.setContent(content);
                mDataView.onCommentSuccess(response.getData());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onCommentFailed(errorCode, errorMsg);
            }
        });
    }
}
