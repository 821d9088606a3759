/*
 * Drives a video detail screen that pages through a list of videos. It fetches single-video
 * details, deletes, follows and praises, reports actions, and relays collect, comment, reply and
 * complaint requests through TidalPatModel, with this presenter as the model's callback. The video
 * list lives in the list-presenter base. loadFirstPageData either sends recommended videos
 * straight to the view or defers to the base. loadPageData requests more videos using the last
 * list item's id as a cursor. getVideoDetailByIds appends to that list and notifies the base
 * directly, because the notifyDataSetChanges override does nothing.
 */
package com.melreto.social.main.tidalpat.presenter;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.main.home.homenew.net.HomeNewNetManager;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.images.beans.ImageCommentInfo;
import com.melreto.social.main.images.beans.ImageCommentResultInfo;
import com.melreto.social.main.street.net.StreetNetManager;
import com.melreto.social.main.tidalpat.activity.TidalRefreshType;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.main.tidalpat.bean.TidalPatModel;
import com.melreto.social.main.tidalpat.net.TidalPatNetManager;
import com.melreto.social.main.tidalpat.presenterviewimpl.ReportView;
import com.melreto.social.main.tidalpat.presenterviewimpl.TidalPatCommentModelmpl;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class TidalPatDetailReportPresenter extends BaseListPresenter<ReportView, TidalPatHomeBean> implements TidalPatCommentModelmpl {

    /**
     * Performs collect, comment, reply and complaint requests; outcomes return through the
     * callback methods of this class.
     */
    private TidalPatModel tidalPatModel = new TidalPatModel();
    public static int TYPE = 1;

    /**
     * 获取视频最新数据
     */
    public void getVideoDetailInfo(int mediaId) {
        TidalPatNetManager.getInstance().getVideoDetailInfo(mediaId, new PostUI<TidalPatHomeBean>() {
            @Override
            public void onSucceed(HttpResponseData<TidalPatHomeBean> res) {
                if (isViewDestroyed()) {
                    return;
                }
                if (res != null) {
                    // The detail bean goes to the view as returned and is not inserted into the
                    // base list here.
                    mDataView.getVideoDetailInfoSucceed(res.getData());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (isViewDestroyed()) {
                    return;
                }
                // The failure callback also carries mediaId, identifying which video's request
                // failed.
                mDataView.getVideoDetailInfoFailed(code, msg, mediaId);
            }
        });
    }

    /**
     * 删除Video
     *
     * @param bean
     */
    public void deleteVideo(final TidalPatHomeBean bean) {
        TidalPatNetManager.getInstance().deleteVideo(bean.getMediaId(), new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> res) {
                // The callback hands back the bean passed in, not anything from the response body.
                mDataView.deleteSucceed(bean);
            }

            @Override
            public void onFailed(int code, String msg) {
                mDataView.deleteFailed(code, msg);
            }
        });
    }

    // 上报行为
    public void reportAction(HomeAPIManager.ActionType type, int mediaId) {
        // Sends 1 and null as the fixed third and fourth arguments of commitActionEx; their
        // meaning is defined by HomeAPIManager.
        HomeAPIManager.getInstance().commitActionEx(type, mediaId, 1, null);
    }

    /**
     * 关注
     *
     * @param bean
     */
    public void getConcernData(final TidalPatHomeBean bean) {
        // Follows the bean's uid; success and failure both return the same bean to the view, and
        // failure also carries the message.
        TidalPatNetManager.getInstance().getNearbyHispterConcernData(bean.getUid(), new PostUI<String>() {

            @Override
            public void onSucceed(HttpResponseData<String> res) {
                mDataView.concernSuccess(bean);
            }

            @Override
            public void onFailed(int code, String msg) {
                mDataView.concernFailed(msg, bean);
            }
        });
    }

    /**
     * Praises through HomeNewNetManager rather than TidalPatNetManager; failure returns only the
     * bean, without code or message.
     */
    public void praise(final TidalPatHomeBean bean) {

            HomeNewNetManager.getInstance().praiseVideo(bean.getMediaId(), new PostUI<String>() {

                @Override
                public void onSucceed(HttpResponseData<String> res) {
                    mDataView.onPraiseSucceed(bean);
                }

                @Override
                public void onFailed(int code, String msg) {
                    mDataView.onPraiseFailed(bean);
                }
            });


    }

    public void commitCollect(int mediaId, boolean collect) {
        // This presenter is the callback, so the outcome reaches the view through collectFinish or
        // collectError.
        tidalPatModel.commitCollect(mediaId, collect, this);
    }

    // 提交评论
    public void commitComment(int mediaId, String content) {
        // Results land in commitCommitFinish and commitCommitError, which are empty, so the view
        // gets no callback for comments or replies sent from here.
        tidalPatModel.commitComment(mediaId, content, this);
    }

    // 回复
    public void replyComment(int commentId, int atUid, String content) {
        tidalPatModel.replyComment(commentId, atUid, content, this);
    }

    public void doComplain(int mediaId, int reason) {
        // reason is passed through unchanged; the outcome reaches the view through complainFinish
        // or complainError.
        tidalPatModel.doComplain(mediaId, reason, this);
    }

    // 提交举报
    @Override
    public void complainFinish() {
        mDataView.complainFinish();
    }

    @Override
    public void complainError(String errorMsg) {
        mDataView.complainError(errorMsg);
    }

    @Override
    public void commitCommitFinish(ImageCommentResultInfo imageCommentResultInfo) {

    }

    @Override
    public void commitCommitError(String param) {

    }

    @Override
    public void replyCommentFinish(ImageCommentResultInfo imageCommentResultInfo) {

    }

    @Override
    public void replyCommentError(String param) {

    }

    // 提交收藏
    @Override
    public void collectFinish() {
        mDataView.collectFinish();
    }

    @Override
    public void collectError(String errorMsg) {
        mDataView.collectError(errorMsg);
    }

    /**
     * Comment-list callbacks belong to the shared interface; this presenter loads no comment
     * lists, so they stay empty.
     */
    @Override
    public void loadHotCommentFinish(ImageCommentInfo imageCommentInfo) {

    }

    @Override
    public void loadHotCommentError(String param) {

    }

    @Override
    public void loadNormalCommentFinish(ImageCommentInfo imageCommentInfo) {

    }

    @Override
    public void loadNormalCommentError(String param) {

    }

    @Override
    public void loadNormalCommentMoreFinish(ImageCommentInfo imageCommentInfos) {

    }

    @Override
    public void loadNormalCommentMoreError(String param) {

    }

    @Override
    public void notLogin() {
        mDataView.notLogin();
    }

    @Override
    public void loadFirstPageData() {
        // The view's refresh type decides where the first page comes from.
        TidalRefreshType.REFRESH_TYPE refreshType = mDataView.getRefreshType();
        // For a recommend refresh, the result skips the base list and goes straight to
        // onRefreshData. A null or empty success sends no callback at all, while a failure sends
        // null.
        if (refreshType != null && refreshType == TidalRefreshType.REFRESH_TYPE.REFRESH_TYPE_RECOMMEND) {
            StreetNetManager.getInstance().getRecommendTidalPat(new PostUI<List<TidalPatHomeBean>>() {
                @Override
                public void onSucceed(HttpResponseData<List<TidalPatHomeBean>> res) {
                    if (null != res && res.getData() != null && !res.getData().isEmpty()) {
                        mDataView.onRefreshData(res.getData());
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    mDataView.onRefreshData(null);
                }
            });
        } else {
            // Any other type, including null, uses the base's normal first-page loading.
            super.loadFirstPageData();
        }
    }

    /**
     *异步加载视频
     *oldestId 最老的id
     */
    @Override
    public void loadPageData(int page, int pageSize, final int loadStatus, Object... options) {
        // The list must already hold at least one item, because the cursor comes from its last
        // item. options must hold at least three values; otherwise the method returns without
        // calling refreshData or loadDataError.
        if(null == options ||options.length < 3 || getData().isEmpty()){
            return;
        }
        // options[0], options[1] and options[2] are unboxed as Integer, so each must be a non-null
        // Integer.
        int type = (Integer) options[0];
        int commuId = (Integer) options[1];
        int videoId = (Integer) options[2];

        // Example: if the list holds media ids 50, 42 and 37, then 37 is sent as oldestId.
        int oldestId = getData().get(getData().size()-1).getMediaId();
        TidalPatNetManager.getInstance().loadMoreVideo(type, commuId, oldestId, videoId, pageSize,  new PostUI<List<TidalPatHomeBean>>() {
            @Override
            public void onSucceed(HttpResponseData<List<TidalPatHomeBean>> res) {
                // A null response or null data is passed on as a null list.
                if (null == res || res.getData() == null) {
                    refreshData(null, loadStatus);
                } else {
                    refreshData(res.getData(), loadStatus);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                loadDataError(code, msg, loadStatus);
            }
        });

    }


    /**
     * Appends the returned videos directly to the base list instead of going through refreshData,
     * then notifies the base.
     */
    public void getVideoDetailByIds(List<Integer> mediaIds){
        TidalPatNetManager.getInstance().loadVideoByIds(mediaIds, new PostUI<List<TidalPatHomeBean>>() {
            @Override
            public void onSucceed(HttpResponseData<List<TidalPatHomeBean>> res) {
                if(null != res && null != res.getData()){
                    getData().addAll(res.getData());
                }
                // Runs even when the response or its data is null; a failed request neither
                // changes the list nor notifies.
                notifyDataSetChangesEx();
            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }

    /**
     * Calls the base implementation directly, getting past the empty override below.
     */
    private void notifyDataSetChangesEx() {
        super.notifyDataSetChanges();
    }

    /**
     * Any base-class call to notifyDataSetChanges lands here and does nothing; only
     * notifyDataSetChangesEx reaches the base version.
     */
    @Override
    protected void notifyDataSetChanges() {

    }

}
