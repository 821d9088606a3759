/*
 * Receives the individual centre's collected tidal videos: the list on success, or the return code
 * and message on failure.
 */
package com.melreto.social.main.user.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.bean.IndividualCollectInfo;

import java.util.List;

/**
 * Collected tidal videos of the individual centre.
 */
public interface IIndividualTidalCollectView extends IBaseDataView {

    void onTidalCollectSuccess(List<IndividualCollectInfo> tidalCollectsInfos);

    void onTidalCollectFail(int retCode, String retMsg);
}
