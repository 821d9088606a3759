/*
 * Callbacks a presenter calls on the music picker, one success and one failure per request:
 * classify list, recommended list, collected list, collecting a music, and search. Each list
 * request also has a More pair for later pages, and every failure carries an error code and text.
 */
package com.melreto.social.main.tidalpat.view;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.tidalpat.bean.MusicSortListBean;
import com.melreto.social.main.tidalpat.bean.SearchMusicResultBean;

import java.util.List;

/**
 * Music picker: classifies, recommended, collected and searched music.
 */
public interface IMusicSearchView extends IBaseDataView {

    void onGetMusicClassifySuccess(List<MusicSortListBean> dataList);

    void onGetMusicClassifyFailed(int errorCode, String errorStr);

    /**
     * The list callbacks pass an int named page next to the list; its meaning is set by the
     * caller.
     */
    void onGetRecommendMusicListSuccess(List<SearchMusicResultBean> list, int page);

    void onGetRecommendMusicFailed(int errorCode, String errorStr);

    void onGetRecommendMusicListMoreSuccess(List<SearchMusicResultBean> list, int page);

    void onGetRecommendMusicMoreFailed(int errorCode, String errorStr);

    void onGetCollectMusicListSuccess(List<SearchMusicResultBean> list, int page);

    void onGetCollectMusicFailed(int errorCode, String errorStr);

    /**
     * The collect callbacks carry back the requested collect state and the list position it was
     * asked for, on success and on failure alike.
     */
    void onCollectSuccess(boolean isCollect, int position);

    void onCollectFailed(boolean isCollect, int position, int errorCode, String errorStr);

    void onGetCollectMoreSuccess(List<SearchMusicResultBean> list, int page);

    void onGetCollectMoreFailed(int errorCode, String errorStr);

    void searchMusicSuccess(List<SearchMusicResultBean> list, int page);

    void searchMusicFailed(int errorCode, String errorStr);

    void searchMusicMoreSuccess(List<SearchMusicResultBean> list, int page);

    void searchMusicMoreFailed(int errorCode, String errorStr);
}
