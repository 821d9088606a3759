/*
 * Turns view requests for the music leaderboards into RankingsManager calls and routes each result
 * back to the matching RankingsMusicView callback. Paged lists read uid and token from BaseMainApp
 * at call time. They use the start offset captured by the callback to tell a first load from a
 * further page. Enum arguments are converted to codes either here or in the manager, and failures
 * pass only the message to the view, dropping the code.
 */
package com.melreto.social.main.rankings.presenter;

import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.rankings.bean.RankingsBeatBean;
import com.melreto.social.main.rankings.bean.RankingsHotDJBean;
import com.melreto.social.main.rankings.bean.RankingsModuleInfoBean;
import com.melreto.social.main.rankings.bean.RankingsMusicianBean;
import com.melreto.social.main.rankings.manager.RankTimeType;
import com.melreto.social.main.rankings.manager.RankingsManager;
import com.melreto.social.main.rankings.manager.RankingsType;
import com.melreto.social.main.rankings.view.RankingsMusicView;
import com.melreto.social.main.rapspecialist.bean.MusicPlayBean;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistRankingBean;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistRankingTitleBean;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.ArrayList;

/**
 * 排行榜音乐 数据的提供者
 */

public class RankingsMusicPresenter extends BasePresenter<RankingsMusicView> {

    /**
     * 获取清单音乐的模块信息
     *
     * @param rankingsType
     */
    public void getMouduleInfo(RankingsType rankingsType) {
        // A null time type means the request carries no rankType, so only the rankings kind
        // selects the module.
        RankingsManager.getInstance().getModuleInfo(rankingsType, null, new PostUI<RankingsModuleInfoBean>() {
            @Override
            public void onSucceed(HttpResponseData<RankingsModuleInfoBean> data) {
                mDataView.getModuleInfoFinish(data.getData());
            }

            @Override
            public void onFailed(int code, String msg) {
                mDataView.getModuleInfoError(msg);
            }
        });
    }

    /**
     * Chooses the endpoint from the rankings kind. NEW_MUSIC and HOT_MUSIC map to the new and hot
     * list requests, which share the one callback built first. Any other kind makes no request and
     * reports the fixed message "error" through getMusicListError.
     */
    public void getMusicList(final RankingsType type, final int start, final int limit) {
        PostUI<ArrayList<MusicPlayBean>> postUI = new PostUI<ArrayList<MusicPlayBean>>() {
            @Override
            public void onSucceed(HttpResponseData<ArrayList<MusicPlayBean>> data) {
                // start is captured from the call, so each response is routed by the offset it
                // asked for. Start 0 goes to getMusicListFinish, while, for example, start 20 with
                // limit 20 goes to getMusicListMoreFinish.
                if (start == 0) {
                    mDataView.getMusicListFinish(data.getData());
                } else {
                    mDataView.getMusicListMoreFinish(data.getData());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // First and later pages share this one failure callback, so the view cannot tell
                // from it which page failed.
                mDataView.getMusicListError(msg);
            }
        };

        switch (type) {
            case NEW_MUSIC:
                RankingsManager.getInstance().getNewMusicList(BaseMainApp.getInstance().uid, BaseMainApp.getInstance().token, start, limit, postUI);
                break;
            // HOT_MUSIC is marked deprecated in RankingsType but is still routed here to the hot
            // list path.
            case HOT_MUSIC:
                RankingsManager.getInstance().getHotMusicList(BaseMainApp.getInstance().uid, BaseMainApp.getInstance().token, start, limit, postUI);
                break;
            default:
                // Reached for kinds such as BEAT or MUSICIAN, which have their own methods in this
                // class.
                mDataView.getMusicListError("error");
                break;
        }
    }

    /**
     * 热门DJ 接口
     *
     * @param start
     * @param limit
     */
    public void getHotDJList(final int start, final int limit) {
        RankingsManager.getInstance().getRankingsHotDJData(BaseMainApp.getInstance().uid, BaseMainApp.getInstance().token, start, limit, new PostUI<ArrayList<RankingsHotDJBean>>() {
            @Override
            public void onSucceed(HttpResponseData<ArrayList<RankingsHotDJBean>> data) {
                // Same start-based split as getMusicList: offset 0 is the first page, and any
                // other offset is a further page.
                if (start == 0) {
                    mDataView.getRankingsHotDJDataFinish(data.getData());
                } else {
                    mDataView.getRankingsHotDJDataMoreFinish(data.getData());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                mDataView.getRankingsHotDJDataError(msg);
            }
        });
    }

    /**
     * 获取排行的的Title
     *
     * @param timeType
     * @param rankingsType
     */
    public void getRankingTitle(final RankTimeType timeType, final RankingsType rankingsType) {
        // timeType and rankingsType are passed unconverted; the manager turns them into the type
        // and module codes.
        RankingsManager.getInstance().getRapSpecialistRaningTitle(timeType, rankingsType, new PostUI<ArrayList<RapSpecialistRankingTitleBean>>() {
            @Override
            public void onSucceed(HttpResponseData<ArrayList<RapSpecialistRankingTitleBean>> data) {
                mDataView.getRankingDataTitleFinish(data.getData());
            }

            @Override
            public void onFailed(int code, String msg) {
                mDataView.getRankingDataTitleError(msg);
            }
        });
    }

    /**
     * 获取排行榜的数据
     *
     * @param key
     */
    public void getRankingsRankData(String key, RankTimeType timeType, RankingsType rankingsType) {
        // Both enums are converted here, so neither may be null. For example, MONTH with NEW_MUSIC
        // sends type=1 and module=1 along with the key.
        RankingsManager.getInstance().getRankingsRankData(BaseMainApp.getInstance().uid, BaseMainApp.getInstance().token,
                key, timeType.getType(), rankingsType.getValue(), new PostUI<RapSpecialistRankingBean>() {
                    @Override
                    public void onSucceed(HttpResponseData<RapSpecialistRankingBean> data) {
                        mDataView.getRankingDataFinish(data.getData());
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        mDataView.getRankingDataError(msg);
                    }
                });
    }

    /**
     * 获取清单原创的数据
     *
     * @param start
     * @param limit
     */
    public void getMusicianList(final int start, final int limit) {
        RankingsManager.getInstance().getRankingsMusicianData(BaseMainApp.getInstance().uid, BaseMainApp.getInstance().token, start, limit, new PostUI<ArrayList<RankingsMusicianBean>>() {
            @Override
            public void onSucceed(HttpResponseData<ArrayList<RankingsMusicianBean>> data) {
                // start 0 marks the first page; other offsets go to the more callback.
                if (start == 0) {
                    mDataView.getRankingsMusicianDataFinish(data.getData());
                } else {
                    mDataView.getRankingsMusicianDataMoreFinish(data.getData());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                mDataView.getRankingsMusicianDataError(msg);
            }
        });
    }

    /**
     * 获取清单伴奏的数据
     *
     * @param start
     * @param limit
     */
    public void getBeatList(final int start, final int limit) {
        RankingsManager.getInstance().getRankingsBeatData(BaseMainApp.getInstance().uid, BaseMainApp.getInstance().token, start, limit, new PostUI<ArrayList<RankingsBeatBean>>() {
            @Override
            public void onSucceed(HttpResponseData<ArrayList<RankingsBeatBean>> data) {
                // Same offset rule for beats: only start 0 reaches getRankingsBeatDataFinish.
                if (start == 0) {
                    mDataView.getRankingsBeatDataFinish(data.getData());
                } else {
                    mDataView.getRankingsBeatDataMoreFinish(data.getData());
                }

            }

            @Override
            public void onFailed(int code, String msg) {
                mDataView.getRankingsBeatDataError(msg);
            }
        });
    }
}
