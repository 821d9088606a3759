/*
 * Pages through the performance list, optionally filtered by a keyword, and can also load the
 * banner shown above it. Both flags are fixed in the constructor: one decides whether banners are
 * requested, and the other is sent with every list request. List pages go into the base list's
 * refreshData or loadDataError, while banners go straight to the IPerformanceView.
 */
package com.melreto.social.main.ticket.presenter;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.main.ticket.HttpInterfaceManager;
import com.melreto.social.main.ticket.beans.PerformanceBanner;
import com.melreto.social.main.ticket.beans.PerformanceBean;
import com.melreto.social.main.ticket.views.IPerformanceView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class PerformancePresenter extends BaseListPresenter<IPerformanceView, PerformanceBean> {

    private boolean mLoadBanner = false;
    private boolean mRecommend = false;


    public PerformancePresenter(boolean loadBanner, boolean recommend) {
        this.mLoadBanner = loadBanner;
        this.mRecommend = recommend;
    }

    @Override
    public void loadPageData(final int page, int count, final int loadStatus, Object... objs) {

        String keyword = null;
        // The keyword extra is optional; with none, null is sent as the keyword.
        if (null != objs && objs.length > 0) {
            keyword = (String) objs[0];
        }

        // Banners are requested only for loadStatus 1, and the list request is sent right after
        // without waiting for them.
        if (loadStatus == 1 && mLoadBanner) {
            loadPerformanceBanner();
        }
        HttpInterfaceManager.getInstance().getTicketsList(mRecommend, page, count, keyword, new PostUI<List<PerformanceBean>>() {
            @Override
            public void onSucceed(HttpResponseData<List<PerformanceBean>> httpResponseData) {
                List<PerformanceBean> performanceBeans = null;
                if (null != httpResponseData && null != httpResponseData.getData()) {
                    performanceBeans = httpResponseData.getData();
                }
                // A missing response or payload is passed on as null.
                refreshData(performanceBeans, loadStatus);
            }

            @Override
            public void onFailed(int errorCode, String error) {
                loadDataError(errorCode, error, loadStatus);
            }
        });
    }

    public void loadPerformanceBanner() {
        HttpInterfaceManager.getInstance().getPerformanceBanner(new PostUI<List<PerformanceBanner>>() {
            @Override
            public void onSucceed(HttpResponseData<List<PerformanceBanner>> httpResponseData) {
                if (null != httpResponseData && null != httpResponseData.getData()) {
                    mDataView.onRetrieveBannerSucceed(httpResponseData.getData());
                }
            }

            // A failed banner load is dropped without telling the view.
            @Override
            public void onFailed(int errorCode, String error) {

            }
        });
    }
}
