/*
 * Callbacks for the comment pop-up: hot and all comments arrive as lists of comment info, while
 * praising, sending a comment and sending a reply report their outcome. Every failure carries an
 * error code and message.
 */
package com.melreto.social.main.tidalpat.view;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.images.beans.ImageCommentResultInfo;
import com.melreto.social.main.tidalpat.bean.TidalPatCommentInfo;

import java.util.List;

/**
 * Comment pop-up of a tidal pat video.
 */
public interface ITidalPatCommentView extends IBaseDataView {

    void onTidalPatHotCommentSuccess(List<TidalPatCommentInfo> templateList);

    void onTidalPatHotCommentFail(int errorCode, String msg);

    void onTidalPatAllCommentSuccess(List<TidalPatCommentInfo> templateList);

    void onTidalPatAllCommentFail(int errorCode, String msg);

    /**
     * Praising reports success with no data, unlike sending a comment or reply, which returns a
     * result info.
     */
    void onTidalPatPraiseCommentSuccess();

    void onTidalPatPraiseCommentFail(int errorCode, String msg);

    void onTidalPatSendCommentSuccess(ImageCommentResultInfo resultInfo);

    void onTidalPatSendCommentFail(int errorCode, String msg);

    void onTidalPatSendReplySuccess(ImageCommentResultInfo resultInfo);

    void onTidalPatSendReplyFail(int errorCode, String msg);
}
