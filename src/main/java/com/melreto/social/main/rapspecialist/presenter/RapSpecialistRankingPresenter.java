/*
 * Backs a ranking screen with two requests through RapSpecialistManager: ranking titles by
 * RankType, and ranking entries by a type string and a period. The title request sends no user
 * credentials, while the data request carries the uid and token from BaseMainApp. Each request
 * forwards the unwrapped payload, or the failure message, to its own pair of view callbacks.
 */
package com.melreto.social.main.rapspecialist.presenter;

import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistRankingBean;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistRankingTitleBean;
import com.melreto.social.main.rapspecialist.manager.RapSpecialistManager;
import com.melreto.social.main.rapspecialist.views.IRapSpecialistRankingView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.ArrayList;

public class RapSpecialistRankingPresenter extends BasePresenter<IRapSpecialistRankingView> {

    /**
     * 获取排行榜的数据
     * @param type
     */
    public void getRankingData(String type, int period){
        // type and period are passed to the manager unchanged, and this presenter does not check
        // them.
        RapSpecialistManager.getInstance().getRapSpecialistRankingData(BaseMainApp.getInstance().uid, BaseMainApp.getInstance().token, type, period, new PostUI<RapSpecialistRankingBean>() {
            @Override
            public void onSucceed(HttpResponseData<RapSpecialistRankingBean> data) {
                mDataView.getRankingDataFinish(data.getData());
            }

            @Override
            public void onFailed(int code, String message) {
                mDataView.getRankingDataError(message);
            }
        });
    }

    /**
     * 获取排行榜标题数据
     * @param type
     */
    public void getRankingTitle(RapSpecialistManager.RankType type) {
        // Titles are keyed by the RankType enum, while getRankingData takes a plain String type.
        // Nothing in this class maps one form to the other.
        RapSpecialistManager.getInstance().getRapSpecialistRaningTitle(type, new PostUI<ArrayList<RapSpecialistRankingTitleBean>>() {
            @Override
            public void onSucceed(HttpResponseData<ArrayList<RapSpecialistRankingTitleBean>> data) {
                mDataView.getRankingDataTitleFinish(data.getData());
            }

            @Override
            public void onFailed(int code, String message) {
                mDataView.getRankingDataTitleError(message);
            }
        });
    }
}
