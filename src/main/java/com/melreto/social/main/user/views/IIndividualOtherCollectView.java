/*
 * Receives the individual centre's other collections: the list on success, or the error code and
 * message on failure.
 */
package com.melreto.social.main.user.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.bean.IndividualCollectInfo;

import java.util.List;

/**
 * Other collections of the individual centre.
 */
public interface IIndividualOtherCollectView extends IBaseDataView {

    void onOtherCollectSuccess(List<IndividualCollectInfo> datas);

    void onOtherCollectFail(int code, String msg);
}
