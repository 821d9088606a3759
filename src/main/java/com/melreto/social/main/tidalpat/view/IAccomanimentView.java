/*
 * Callbacks a presenter calls on the accompaniment screen, split by source (recommended or
 * searched) and by first page versus a later page. Each success hands over a music list with an
 * int hasMore, and each failure hands over an error code and message.
 */
package com.melreto.social.main.tidalpat.view;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.tidalpat.bean.SearchMusicResultBean;

import java.util.List;

/**
 * Accompaniment search: recommended and searched music, paged.
 */
public interface IAccomanimentView extends IBaseDataView {

    void onGetRecommendMusicListSuccess(List<SearchMusicResultBean> musicList, int hasMore);

    void onGetRecommendMusicFailed(int errorCode, String msg);

    /**
     * The More variants report a following page, apart from the first-page callbacks above.
     */
    void onGetRecommendMusicListMoreSuccess(List<SearchMusicResultBean> musicList, int hasMore);

    void onGetRecommendMusicMoreFailed(int errorCode, String msg);

    void searchMusicSuccess(List<SearchMusicResultBean> musicList, int hasMore);

    void searchMusicFailed(int errorCode, String msg);

    void searchMusicMoreSuccess(List<SearchMusicResultBean> musicList, int hasMore);

    void searchMusicMoreFailed(int errorCote, String msg);
}
