/*
 * View contract for the play screen's presenter. Each action reports either a success or a
 * failure, and several callbacks return the TidalPatHomeBean involved, so the screen can update
 * just that item.
 */
package com.melreto.social.main.tidalpat.presenterviewimpl;

import com.melreto.social.base.ex.IBaseListView;
import com.melreto.social.main.tidalpat.activity.TidalRefreshType;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;

import java.util.List;

/**
 * Tidal pat play screen: the video list, detail, praise, collect, follow, complain, delete.
 */
public interface ReportView extends IBaseListView {

    void onRefreshData(List<TidalPatHomeBean> list);

    void complainFinish();

    void complainError(String msg);

    void collectFinish();

    void collectError(String msg);

    void notLogin();

    void concernSuccess(TidalPatHomeBean bean);

    void concernFailed(String msg, TidalPatHomeBean bean);

    void deleteSucceed(TidalPatHomeBean bean);

    void deleteFailed(int code, String msg);

    void getVideoDetailInfoSucceed(TidalPatHomeBean patHomeBean);

    /**
     * On failure the media id is passed instead of a bean.
     */
    void getVideoDetailInfoFailed(int code, String msg, int mediaId);

    void onPraiseSucceed(TidalPatHomeBean bean);

    void onPraiseFailed(TidalPatHomeBean bean);

    /**
     * The presenter asks the screen which source to load from; REFRESH_TYPE_RECOMMEND is the only
     * value defined.
     */
    TidalRefreshType.REFRESH_TYPE getRefreshType();
}
