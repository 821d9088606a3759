/*
 * Serves the play page. Each user action becomes one network request, and the result is reported
 * to mDataView through a matching success or failure callback. Most requests go through
 * BattleNetManager, but praise goes through HomeNewNetManager. No state is kept between calls, so
 * when several requests are in flight their callbacks arrive in whatever order the responses come
 * back.
 */
package com.melreto.social.main.battle.presenter;

import android.content.Context;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.battle.beans.BattleMusicInfo;
import com.melreto.social.main.battle.net.BattleNetManager;
import com.melreto.social.main.battle.views.IBattlePlayDetailView;
import com.melreto.social.main.home.homenew.net.HomeNewNetManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

/**
 * 播放页，点赞，删除等
 */

public class BattlePlayDetailPresenter extends BasePresenter<IBattlePlayDetailView> {

    /**
     * 获取音乐详情
     * @param videoId
     */
    public void getBattleMusicDetail(int videoId){
        // The payload goes to the view as it is. A failure passes the server's error code and
        // message straight through.
        BattleNetManager.getInstance().getBattleMusicDetail(videoId, new PostUI<BattleMusicInfo>() {
            @Override
            public void onSucceed(HttpResponseData<BattleMusicInfo> data) {
                mDataView.onGetDetailSucccess(data.getData());
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                mDataView.onGetDetailFailed(errorCode,msg);
            }
        });
    }

    /**
     * 查看更多对战音乐,分页
     * @param pageType
     * @param module
     * @param rapId
     * @param tabType
     */
    public void getBattleMusicMore(int pageType, int module,int rapId,int tabType,int limit){
        // Arguments are passed on in the same order BattleNetManager expects. limit is the page
        // size the caller chooses for each request.
        BattleNetManager.getInstance().getBattleMusicListMore(pageType, module, rapId, tabType,limit, new PostUI<List<BattleMusicInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<BattleMusicInfo>> data) {
                mDataView.onGetMoreSucccess(data.getData());
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                mDataView.onGetMoreFailed(errorCode,msg);
            }
        });
    }


    /**
     * 点赞
     * @param videoId
     */
    public void  praise(int videoId){
        // The response body is ignored, so the view only learns that the like went through.
        HomeNewNetManager.getInstance().praiseVideo(videoId, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> data) {
                mDataView.onPraiseSucccess();
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                mDataView.onPraiseFailed(errorCode,msg);
            }
        });
    }

    /**
     * 投诉
     * @param videoId
     */
    public void complain(int videoId){
        // The reason code is fixed at 2, the same value MusicShareUtils sends for its report
        // action.
        BattleNetManager.getInstance().doComplain(videoId, 2, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> data) {
                mDataView.onComplainSucccess();
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                mDataView.onComplainFailed(errorCode,msg);
            }
        });
    }

    /**
     * 收藏
     * @param videoId
     * @param isCollect
     */
    public void collect(int videoId,final boolean isCollect){
        // isCollect is final so the callback can give the requested state back to the view, which
        // can then set its favorite display to match.
        BattleNetManager.getInstance().collect(videoId, isCollect, new PostUI<String>() {

            @Override
            public void onSucceed(HttpResponseData<String> data) {
                mDataView.onCollectSuccess(isCollect);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                mDataView.onCollectFailed(errorCode,msg);
            }
        });
    }

    /**
     * 删除
     * @param videoId
     */
    public void  delete(Context context,int videoId){
        // Unlike the other requests here, this callback is built with the caller's Context and an
        // empty string. MusicShareUtils builds its delete callback the same way.
        BattleNetManager.getInstance().deleteVideo(videoId, new PostUI<String>(context,"") {
            @Override
            public void onSucceed(HttpResponseData<String> data) {
                mDataView.onDeleteSucccess();
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                mDataView.onGetDetailFailed(errorCode,msg);
            }
        });
    }
}
