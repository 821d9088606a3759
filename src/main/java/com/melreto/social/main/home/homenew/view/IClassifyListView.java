/*
 * Callback contract for a classify list screen. It receives first-page and load-more results of
 * HomeRankingDetailBean items, a failure callback for each with an error code and message, and the
 * outcome of praise and collect actions on one item.
 */
package com.melreto.social.main.home.homenew.view;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.home.selection.model.HomeRankingDetailBean;

import java.util.List;

/**
 * @desc 上啦刷新、下拉更多接口返回
 */
public interface IClassifyListView extends IBaseDataView {
    void onGetVideoListSuccess(List<HomeRankingDetailBean> data);

    void onGetVideoListMoreSuccess(List<HomeRankingDetailBean> data);

    void onGetVideoListFailed(int errCode, String msg);

    void onGetVideoListMoreFailed(int errCode, String msg);

    void onPraiseSuccess(int position);

    void onPraiseFailed(int errCode, String msg);

    /**
     * Reports the item position together with the resulting collect flag.
     */
    void onCollectSuccess(int position, boolean collect);

    void onCollectFailed(int errCode, String msg);
}
