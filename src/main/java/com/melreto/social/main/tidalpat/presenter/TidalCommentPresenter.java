/*
 * Relays comment requests between a comment view and TidalCommentModel. Each public request method
 * forwards its arguments plus this presenter as the callback. The model's results come back
 * through the TidalPatCommentModelmpl methods, and each comment-related one passes its argument
 * unchanged to mDataView. The presenter relays hot comments, paged normal comments, new comments
 * and replies. The collect, complain and not-logged-in callbacks are accepted and do nothing.
 */
package com.melreto.social.main.tidalpat.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.images.beans.ImageCommentInfo;
import com.melreto.social.main.images.beans.ImageCommentResultInfo;
import com.melreto.social.main.tidalpat.bean.TidalCommentModel;
import com.melreto.social.main.tidalpat.presenterviewimpl.TidalPatCommentModelmpl;
import com.melreto.social.main.tidalpat.view.ITidalCommentView;

public class TidalCommentPresenter extends BasePresenter<ITidalCommentView> implements TidalPatCommentModelmpl {

    /**
     * Created with the presenter and shared by every request method below; results travel back
     * through the callback argument, not a return value.
     */
    private TidalCommentModel tidalCommentModel = new TidalCommentModel();

    /**
     * 加载热门评论
     */
    public void loadHotCommentData(int mediaId) {
        // Because this presenter is the callback, the result reaches the view through
        // loadHotCommentFinish or loadHotCommentError.
        tidalCommentModel.getHotCommentList(mediaId, this);
    }

    /**
     * //加载普通评论  下拉刷新
     */
    public void loadNormalCommentData(int mediaId, int endTime, int maxSize) {
        // endTime and maxSize go to the model unchanged, and the model decides how they page the
        // list.
        tidalCommentModel.getNormalCommentList(mediaId, endTime, maxSize, this);
    }


    // 提交评论
    public void commitComment(int mediaId ,  String content) {
        // The outcome returns through commitCommitFinish or commitCommitError, which hand the
        // result or message straight to the view.
        tidalCommentModel.commitComment(mediaId, content, this);
    }

    // 回复
    public void replyComment(int commentId , int atUid, String content) {
        // commentId names the comment being answered and atUid the user mentioned; the result
        // returns through replyCommentFinish or replyCommentError.
        tidalCommentModel.replyComment(commentId, atUid, content, this);
    }

    @Override
    public void commitCommitFinish(ImageCommentResultInfo imageCommentResultInfo) {
        mDataView.commitCommitFinish(imageCommentResultInfo);
    }

    @Override
    public void commitCommitError(String param) {
        mDataView.commitCommitError(param);
    }

    @Override
    public void replyCommentFinish(ImageCommentResultInfo imageCommentResultInfo) {
        mDataView.replyCommentFinish(imageCommentResultInfo);
    }

    @Override
    public void replyCommentError(String param) {
        mDataView.replyCommentError(param);
    }

    @Override
    public void loadHotCommentFinish(ImageCommentInfo imageCommentInfo) {
        mDataView.loadHotCommentFinish(imageCommentInfo);
    }

    @Override
    public void loadHotCommentError(String param) {
        mDataView.loadHotCommentError(param);
    }

    @Override
    public void loadNormalCommentFinish(ImageCommentInfo imageCommentInfo) {
        mDataView.loadNormalCommentFinish(imageCommentInfo);
    }

    @Override
    public void loadNormalCommentError(String param) {
        mDataView.loadNormalCommentError(param);
    }

    /**
     * Kept separate from loadNormalCommentFinish, so the view receives further pages of normal
     * comments through its own method.
     */
    @Override
    public void loadNormalCommentMoreFinish(ImageCommentInfo imageCommentInfos) {
        mDataView.loadNormalCommentMoreFinish(imageCommentInfos);
    }

    @Override
    public void loadNormalCommentMoreError(String param) {
        mDataView.loadNormalCommentMoreError(param);
    }

    // 提交收藏
    @Override
    public void collectFinish() {

    }

    /**
     * Collect and complain callbacks are required by the shared interface, but this presenter
     * starts no such requests, so they are left empty.
     */
    @Override
    public void collectError(String errorMsg) {

    }

    // 提交举报
    @Override
    public void complainFinish() {

    }

    @Override
    public void complainError(String errorMsg) {

    }

    /**
     * Not-logged-in signals from the model are ignored here, so the view gets no callback for
     * them.
     */
    @Override
    public void notLogin() {

    }
}
