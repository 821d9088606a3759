/*
 * View callbacks for the newest-users video feed, split into first-load and load-more pairs. Each
 * success hands over a list of works, and each failure a code and a message.
 */
package com.melreto.social.main.tidalpat.presenterviewimpl;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;

import java.util.List;

/**
 * Newest users' tidal pat videos.
 */
public interface NewsHipsterView extends IBaseDataView {

    void onGetNewsHispterDataSuccess(List<TidalPatHomeBean> listData);

    void onGetNewsHispterDataFailed(int code, String message);

    void onGetNewsHispterListMoreSuccess(List<TidalPatHomeBean> listData);

    void onGetNewsListMoreFailed(int code, String message);
}
