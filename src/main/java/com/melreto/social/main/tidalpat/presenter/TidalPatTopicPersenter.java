/*
 * Pages the topic list for one tag and separately fetches that tag's description. The base list
 * presenter drives loadPageData. Each page request combines the `type` field, the page numbers and
 * a tag id taken from the extra parameters. It then feeds the result to refreshData or
 * loadDataError together with loadStatus, so the base class knows which kind of load finished.
 * getTopicDesc does not depend on paging and reports straight to the view.
 */
package com.melreto.social.main.tidalpat.presenter;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.main.tidalpat.bean.TidalPatTopicDescBean;
import com.melreto.social.main.tidalpat.net.TidalPatNetManager;
import com.melreto.social.main.tidalpat.view.ITidalPatTopicView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class TidalPatTopicPersenter extends BaseListPresenter<ITidalPatTopicView, TidalPatHomeBean> {

    /**
     * Sent as the first argument of every list request. It defaults to 1, and setType only affects
     * loads made after it is called.
     */
    private int type = 1;


    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void loadPageData(final int page, int pageSize, final int loadStatus, Object... extendsParams) {

        // The caller must pass an Integer tag id as the first extra parameter. With no extras the
        // index throws, and a null or non-Integer value fails on the cast or unboxing.
        int tagId = (int) extendsParams[0];
        TidalPatNetManager.getInstance().getTidalPatTopicList(type, page, pageSize,tagId, new PostUI<List<TidalPatHomeBean>>() {
            @Override
            public void onSucceed(HttpResponseData<List<TidalPatHomeBean>> httpResponseData) {

                // A null response or null data reaches refreshData as a null list, so the base
                // class decides how to treat an empty page.
                List<TidalPatHomeBean> mlists = null;
                if (httpResponseData != null && httpResponseData.getData() != null) {
                    mlists = httpResponseData.getData();
                }
                refreshData(mlists, loadStatus);
            }

            @Override
            public void onFailed(int errcode, String errmsg) {
                //错误

                loadDataError(errcode, errmsg, loadStatus);
            }
        });
    }


    /**
     * Uses the same tag id as the list requests, but its result bypasses the paging logic.
     */
    public void getTopicDesc(int tagId){
        TidalPatNetManager.getInstance().getTidalPatTopicDesc(tagId, new PostUI<TidalPatTopicDescBean>() {
            @Override
            public void onSucceed(HttpResponseData<TidalPatTopicDescBean> httpResponseData) {
                mDataView.onGetTopicDescSuccess(httpResponseData.getData());
            }

            @Override
            public void onFailed(int errcode, String errmsg) {
                mDataView.onGetTipicDescFailed(errcode,errmsg);
            }
        });
    }
}
