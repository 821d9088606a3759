package com.melreto.social.main.rankings.view;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.rankings.bean.RankingsBeatBean;
import com.melreto.social.main.rankings.bean.RankingsHotDJBean;
import com.melreto.social.main.rankings.bean.RankingsModuleInfoBean;
import com.melreto.social.main.rankings.bean.RankingsMusicianBean;
import com.melreto.social.main.rapspecialist.bean.MusicPlayBean;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistRankingBean;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistRankingTitleBean;

import java.util.ArrayList;

/**
 * Callbacks for the music ranking pages. Each list has a first-load Finish call, and the paged
 * lists also have a MoreFinish call for further pages. One Error call per list covers both the
 * first load and later pages. Module info and ranking titles are loaded separately from the
 * ranking entries themselves.
 */
public interface RankingsMusicView extends IBaseDataView {
    /**
     * 获取排行榜模块信息成功
     * @param mRankingsModuleInfoBean 信息
     */
    void getModuleInfoFinish(RankingsModuleInfoBean mRankingsModuleInfoBean);

    /**
     * 获取排行榜模块信息失败
     * @param error 错误信息
     */
    void getModuleInfoError(String error);

    /**
     * 获取热门MC数据成功
     * @param rankingsMusicianBeen 热门MC数据
     */
    void getRankingsMusicianDataFinish(ArrayList<RankingsMusicianBean> rankingsMusicianBeen);

    /**
     * 获取热门MC数据失败
     * @param error 错误信息
     */
    void getRankingsMusicianDataError(String error);

    /**
     * 获取排行榜标题数据成功
     * @param titleBeen 标题数据
     */
    void getRankingDataTitleFinish(ArrayList<RapSpecialistRankingTitleBean> titleBeen);

    /**
     * 获取排行榜标题数据失败
     * @param error 错误信息
     */
    void getRankingDataTitleError(String error);

    /**
     * 获取排行榜数据成功
     * @param rapSpecialistRankingBean 排行榜数据
     */
    void getRankingDataFinish(RapSpecialistRankingBean rapSpecialistRankingBean);

    /**
     * 获取排行榜数据失败
     * @param error 错误信息
     */
    void getRankingDataError(String error);

    /**
     * 获取Beat排行榜数据成功
     * @param musicBeen Beat排行榜数据
     */
    void getRankingsBeatDataFinish(ArrayList<RankingsBeatBean> musicBeen);

    /**
     * 获取更多的Beat排行榜数据成功
     * @param musicBeen Beat排行榜数据
     */
    void getRankingsBeatDataMoreFinish(ArrayList<RankingsBeatBean> musicBeen);


    /**
     * 获取Beat排行榜数据失败
     * @param error 错误信息
     */
    void getRankingsBeatDataError(String error);

    /**
     * 获取热门DJ数据成功
     * @param rankingsHotDJBeens 热门DJ数据
     */
    void getRankingsHotDJDataFinish(ArrayList<RankingsHotDJBean> rankingsHotDJBeens);

    /**
     * 获取更多的热门DJ数据成功
     * @param rankingsHotDJBeens 热门DJ数据
     */
    void getRankingsHotDJDataMoreFinish(ArrayList<RankingsHotDJBean> rankingsHotDJBeens);


    /**
     * 获取热门DJ数据失败
     * @param error 错误信息
     */
    void getRankingsHotDJDataError(String error);

    /**
     * 获取更多的热门MC数据成功
     * @param rankingsMusicianBeen 热门MC数据
     */
    void getRankingsMusicianDataMoreFinish(ArrayList<RankingsMusicianBean> rankingsMusicianBeen);

    /**
     * 获取Rap数据成功
     * @param musicBeen 音乐数据
     */
    void getMusicListFinish(ArrayList<MusicPlayBean> musicBeen);

    /**
     *获取更多的Rap数据成功
     * @param musicBeen 音乐数据
     */
    void getMusicListMoreFinish(ArrayList<MusicPlayBean> musicBeen);

    /**
     * 获取Rap数据失败
     * @param error 错误数据
     */
    void getMusicListError(String error);

}
