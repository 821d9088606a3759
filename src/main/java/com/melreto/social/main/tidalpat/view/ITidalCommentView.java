/*
 * Callbacks for the comment screen of a tidal pat video: committing a comment, replying, loading
 * hot comments, and loading all comments first and then later pages. Each has a finish form with
 * its result and an error form with only a message.
 */
package com.melreto.social.main.tidalpat.view;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.images.beans.ImageCommentInfo;
import com.melreto.social.main.images.beans.ImageCommentResultInfo;

/**
 * Comments of a tidal pat video: hot, all, commit and reply.
 */
public interface ITidalCommentView extends IBaseDataView {

    void commitCommitFinish(ImageCommentResultInfo bean);

    void commitCommitError(String msg);

    void replyCommentFinish(ImageCommentResultInfo bean);

    void replyCommentError(String msg);

    void loadHotCommentFinish(ImageCommentInfo data);

    void loadHotCommentError(String msg);

    void loadNormalCommentFinish(ImageCommentInfo data);

    void loadNormalCommentError(String msg);

    void loadNormalCommentMoreFinish(ImageCommentInfo data);

    void loadNormalCommentMoreError(String msg);
}
