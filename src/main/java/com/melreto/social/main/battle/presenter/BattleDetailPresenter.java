/*
 * Feeds a battle's ranked video list into BaseListPresenter paging and fetches the battle's detail
 * record, both through BattleNetManager. The ranking type is read each time loadPageData runs, so
 * a change made with setType applies from the next load or refresh.
 */
package com.melreto.social.main.battle.presenter;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.main.battle.beans.BattleDetailInfo;
import com.melreto.social.main.battle.beans.BattleMediaInfo;
import com.melreto.social.main.battle.net.BattleNetManager;
import com.melreto.social.main.battle.views.IBattleDetailView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

/**
 * 对战详情
 */

public class BattleDetailPresenter extends BaseListPresenter<IBattleDetailView, BattleMediaInfo> {
    //排行榜类型，1 最热, 2 最新
    private int type=1;

    /**
     * Only stores the value and does not start a reload, so the caller has to start a new load to
     * see the other ranking.
     */
    public void setType(int type) {
        this.type = type;
    }




    /**
     * 获取/刷新数据,即网络请求
     *
     * @param start      从第几个item开始取
     * @param limit      取多少个
     * @param loadStatus 请求的类型
     */
    @Override
    public void loadPageData(final int start, final int limit, final int loadStatus, Object... params) {
        // params[0] must be the battle id boxed as an Integer. With no varargs the index throws,
        // and with another type the cast throws.
        BattleNetManager.getInstance().getBattleRankList((Integer) params[0], type, start, limit, new PostUI<List<BattleMediaInfo>>() {

            @Override
            public void onSucceed(HttpResponseData<List<BattleMediaInfo>> data) {
                // A null response or payload is passed on to refreshData as null, so
                // data.getData() is never called on a null response.
                List<BattleMediaInfo> repos = null;
                if(data!=null&&data.getData()!=null){
                    repos=data.getData();
                }
                refreshData(repos, loadStatus);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                // loadStatus is passed on so the base class knows which kind of load failed.
                loadDataError(errorCode, msg, loadStatus);


            }
        });
    }




    /**
     * 获取对战详情
     * @param musicId
     */
    public void getBattleDetail(int musicId){
        BattleNetManager.getInstance().getBattleDetail(musicId, new PostUI<BattleDetailInfo>() {
            @Override
            public void onSucceed(HttpResponseData<BattleDetailInfo> data) {
                // The payload is passed to the view as it is, with no null check of its own.
                mDataView.onGetBattleDetailSuccess(data.getData());
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                mDataView.onGetBattleDetailFailed(errorCode,msg);
            }
        });
    }
}
