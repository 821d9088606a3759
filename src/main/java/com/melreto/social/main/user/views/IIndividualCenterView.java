package com.melreto.social.main.user.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.bean.IndividualInfo;

/**
 * Basic info of the individual centre (from network or cache).
 */
public interface IIndividualCenterView extends IBaseDataView {

    void onBasicInfoSuccess(IndividualInfo info);

    void onBasicInfoFail(int code, String msg);
}
