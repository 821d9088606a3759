/*
 * Connects the video details screen to its model in both directions. Each public request method
 * passes its arguments to the single VideoDetailsModel built in the constructor and hands over
 * this presenter as the callback. The presenter implements VideoDetailsModeImpl, and each of those
 * result methods forwards its argument unchanged to mDataView from the base presenter. No method
 * here keeps state, filters results or catches errors.
 */
package com.melreto.social.main.home.newplay.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.home.model.BehaviorBean;
import com.melreto.social.main.home.newplay.impl.VideoDetailsModeImpl;
import com.melreto.social.main.home.newplay.impl.VideoDetailsViewImpl;
import com.melreto.social.main.home.newplay.model.VideoDetailsModel;
import com.melreto.social.main.home.newplay.model.bean.VideoDetailsBean;
import com.melreto.social.main.street.bean.CommentListInfo;
import com.melreto.social.main.street.bean.CommentResultInfo;

public class VideoDetailsPresenter extends BasePresenter<VideoDetailsViewImpl> implements VideoDetailsModeImpl {

    /**
     * Created once per presenter and never replaced, so any request state the model keeps, such as
     * the flag from setRequesting, is shared by every call made through this presenter.
     */
    private VideoDetailsModel mVideoDetailsModel;

    public VideoDetailsPresenter()
    {
        mVideoDetailsModel = new VideoDetailsModel();
    }

    public void loadIntroData(int mediaId)
    {
        mVideoDetailsModel.loadIntroData(mediaId,this);
    }

    public void loadIntroDataAndCheckVideo(int mediaId){
        mVideoDetailsModel.loadIntroDataAndCheckVideo(mediaId,this);
    }

    public void commitComment(int mediaId,String content)
    {
        mVideoDetailsModel.commitComment(mediaId,content,this);
    }

    public void loadHotCommentData(int mediaId)
    {
        mVideoDetailsModel.getHotCommentList(mediaId, this);
    }

    /**
     * commentId and pageNum reach the model untouched; no paging or range checks happen here, so
     * page numbering follows whatever the model expects.
     */
    public void loadNormalCommentData(int mediaId,int commentId,int pageNum)
    {
        mVideoDetailsModel.getNormalCommentList(mediaId, commentId, pageNum, this);
    }

    public void replyComment(int mediaId,int parentId,String content)
    {
        mVideoDetailsModel.replyComment(mediaId, parentId, content, this);
    }

    public void doComplain(int mediaId,int position)
    {
        mVideoDetailsModel.doComplain(mediaId, position, this);
    }

    /**
     * Only passes the flag on; what it guards is up to the model.
     */
    public void setRequesting(boolean requesting)
    {
        mVideoDetailsModel.setRequesting(requesting);
    }

    public void commitLike(int mediaId)
    {
        mVideoDetailsModel.commitLike(mediaId, this);
    }

    public void commitCollect(int mediaId,boolean iscollect)
    {
        mVideoDetailsModel.commitCollect(mediaId, iscollect, this);
    }

    /**
     * Takes the whole bean instead of an id; the outcome comes back through downloadFinish with a
     * file path or downloadError with a message.
     */
    public void commitDownload(VideoDetailsBean bean)
    {
        mVideoDetailsModel.commitDownload(bean,this);
    }

    public void getBehaviorData(int mediaId)
    {
        mVideoDetailsModel.getBehaviorData(mediaId, this);
    }

    public void deleteMedia(int mediaId){
        mVideoDetailsModel.deleteMedia(mediaId,this);
    }

    /**
     * This and every callback below call mDataView without a null check, so a view must be
     * attached before any model response arrives, or the call throws a NullPointerException.
     */
    @Override
    public void loadIntroDaraFinish(VideoDetailsBean bean) {
        mDataView.loadIntroDaraFinish(bean);
    }

    @Override
    public void loadIntroDataError(String errorinfo) {
        mDataView.loadIntroDataError(errorinfo);
    }

    @Override
    public void commitCommitFinish(CommentResultInfo info) {
        mDataView.commitCommitFinish(info);
    }

    @Override
    public void commitCommitError(String errorinfo) {
        mDataView.commitCommitError(errorinfo);
    }

    @Override
    public void replyCommentFinish(CommentResultInfo info) {
        mDataView.replyCommentFinish(info);
    }

    @Override
    public void replyCommentError(String errorinfo) {
        mDataView.replyCommentError(errorinfo);
    }

    @Override
    public void loadHotCommentFinish(CommentListInfo info) {
        mDataView.loadHotCommentFinish(info);
    }

    @Override
    public void loadHotCommentError(String errorinfo) {
        mDataView.loadHotCommentError(errorinfo);
    }

    @Override
    public void loadNormalCommentFinish(CommentListInfo info) {
        mDataView.loadNormalCommentFinish(info);
    }

    @Override
    public void loadNormalCommentError(String errorinfo) {
        mDataView.loadNormalCommentError(errorinfo);
    }

    @Override
    public void loadNormalCommentMoreFinish(CommentListInfo info) {
        mDataView.loadNormalCommentMoreFinish(info);
    }

    @Override
    public void loadNormalCommentMoreError(String errorinfo) {
        mDataView.loadNormalCommentMoreError(errorinfo);
    }

    @Override
    public void deleteMediaFinish() {
        mDataView.deleteMediaFinish();
    }

    @Override
    public void deleteMediaError(String errorinfo) {
        mDataView.deleteMediaError(errorinfo);
    }

    /**
     * The autoPlay flag is passed to the view unchanged, together with the bean.
     */
    @Override
    public void loadVideoInfoFinish(VideoDetailsBean bean,boolean autoPlay) {
        mDataView.loadVideoInfoFinish(bean,autoPlay);
    }

    @Override
    public void loadVideoInfoError(String errorinfo) {
        mDataView.loadVideoInfoError(errorinfo);
    }

    @Override
    public void doComplainFinish()
    {
        mDataView.doComplainFinish();
    }

    @Override
    public void doComplainError(String errorinfo)
    {
        mDataView.doComplainError(errorinfo);
    }

    /**
     * Unlike the other results, behaviour data has no matching error callback in this class.
     */
    @Override
    public void getBehaviorDataFinish(BehaviorBean bean)
    {
        mDataView.getBehaviorDataFinish(bean);
    }

    @Override
    public void complainFinish()
    {
        mDataView.complainFinish();
    }

    @Override
    public void complainError(String errorinfo)
    {
        mDataView.complainError(errorinfo);
    }

    @Override
    public void likeFinish()
    {
        mDataView.likeFinish();
    }

    @Override
    public void likeError(String errorinfo)
    {
        mDataView.likeError(errorinfo);
    }

    @Override
    public void collectFinish()
    {
        mDataView.collectFinish();
    }

    @Override
    public void collectError(String errorinfo)
    {
        mDataView.collectError(errorinfo);
    }

    @Override
    public void downloadFinish(String filepath)
    {
        mDataView.downloadFinish(filepath);
    }

    @Override
    public void downloadError(String errorinfo)
    {
        mDataView.downloadError(errorinfo);
    }

    /**
     * Forwarded like the other results; the presenter itself takes no action on the login state.
     */
    @Override
    public void notLogin()
    {
        mDataView.notLogin();
    }
}
