/*
 * Callback contract shaped like the other ranking list views. It receives first-page and load-more
 * results of HomeRankingDetailBean items and their failures, plus praise and collect outcomes
 * identified by list position.
 */
package com.melreto.social.main.home.homenew.view;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.home.selection.model.HomeRankingDetailBean;

import java.util.List;

public interface IRecommendMoreView extends IBaseDataView {

    void onGetVideoListSuccess(List<HomeRankingDetailBean> data);

    void onGetVideoListMoreSuccess(List<HomeRankingDetailBean> data);

    void onGetVideoListFailed(int errCode, String msg);

    void onGetVideoListMoreFailed(int errCode, String msg);

    void onPraiseSuccess(int position);

    void onPraiseFailed(int errCode, String msg);

    void onCollectSuccess(int position, boolean collect);

    void onCollectFailed(int errCode, String msg);


}
