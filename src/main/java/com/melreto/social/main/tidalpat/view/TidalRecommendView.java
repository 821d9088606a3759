/*
 * A single callback pair for fetching recommended videos: success gives the list of home beans,
 * failure an error code and text.
 */
package com.melreto.social.main.tidalpat.view;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;

import java.util.List;

/**
 * Recommended tidal pat videos.
 */
public interface TidalRecommendView extends IBaseDataView {

    void onRetrieveRecommendVideoSucceed(List<TidalPatHomeBean> tidalPatHomeBeen);

    void onRetrieveRecommendVideoFailed(int errorCode, String error);
}
