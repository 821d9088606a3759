/*
 * Adds comment actions to IBaseListView's paged list of replies. The praise and cancel successes
 * carry the id of the comment acted on.
 */
package com.melreto.social.main.street.views;

import com.melreto.social.base.ex.IBaseListView;
import com.melreto.social.main.images.beans.ImageCommentResultInfo;

/**
 * Replies of one comment (second-level comments), paged.
 */
public interface IMediaCommentDetailView extends IBaseListView {

    void onPriaseSuccess(int commentId);

    void onPriaseFailed(int code, String msg);

    void onCancelPriaseSuccess(int commentId);

    void onCancelPriaseFailed(int code, String msg);

    void onCommentSuccess(ImageCommentResultInfo info);

    void onCommentFailed(int code, String msg);

    /**
     * Unlike the praise callbacks, delete success carries no id, so the view must keep the comment
     * it deleted.
     */
    void onDeleteCommentSuccess();

    void onDeleteCommentFailed(int code, String msg);
}
