/*
 * Fetches the leaderboard home data through RankingsManager and forwards the outcome to the
 * attached view. The payload of a successful response goes to getRankHomeDataFinish, and on
 * failure only the message, not the code, goes to getRankHomeDataError.
 */
package com.melreto.social.main.rankings.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.rankings.bean.HomeRankBean;
import com.melreto.social.main.rankings.manager.RankingsManager;
import com.melreto.social.main.rankings.view.HomeRankingsView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

/**
 * 清单首页的 提供者
 */

public class HomeRankingsPresenter extends BasePresenter<HomeRankingsView> {

    /**
     * 获取清单首页的数据
     */
    public void getRankHomeData() {
        RankingsManager.getInstance().getHomeRankData(new PostUI<HomeRankBean>() {
            @Override
            public void onSucceed(HttpResponseData<HomeRankBean> httpResponseData) {
                // The view receives getData exactly as the response holds it, with no check here.
                mDataView.getRankHomeDataFinish(httpResponseData.getData());
            }

            @Override
            public void onFailed(int i, String s) {
                mDataView.getRankHomeDataError(s);
            }
        });
    }
}
