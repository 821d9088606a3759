/*
 * Callback set a model uses to answer its presenter. Comment posting, replies, hot comments,
 * normal comments and their next pages each report a result object or an error string. Collect,
 * complain and the not-signed-in case have their own calls.
 */
package com.melreto.social.main.tidalpat.presenterviewimpl;

import com.melreto.social.main.images.beans.ImageCommentInfo;
import com.melreto.social.main.images.beans.ImageCommentResultInfo;

/**
 * Answers of the tidal pat models (comments, collect, complain) to their presenters.
 */
public interface TidalPatCommentModelmpl {

    void commitCommitFinish(ImageCommentResultInfo imageCommentResultInfo);

    void commitCommitError(String param);

    void replyCommentFinish(ImageCommentResultInfo imageCommentResultInfo);

    void replyCommentError(String param);

    void loadHotCommentFinish(ImageCommentInfo imageCommentInfo);

    void loadHotCommentError(String param);

    void loadNormalCommentFinish(ImageCommentInfo imageCommentInfo);

    void loadNormalCommentError(String param);

    void loadNormalCommentMoreFinish(ImageCommentInfo imageCommentInfos);

    void loadNormalCommentMoreError(String param);

    void collectFinish();

    void collectError(String errorMsg);

    void complainFinish();

    void complainError(String errorMsg);

    /**
     * Takes no argument and is kept apart from the error calls.
     */
    void notLogin();
}
