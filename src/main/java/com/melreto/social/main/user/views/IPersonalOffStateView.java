package com.melreto.social.main.user.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.bean.UserPeronalProductionInfo;
import com.melreto.social.bean.UserPersonalBasicInfo;

/**
 * Personal page in its off state: basic info and works, each with success/fail callbacks.
 */
public interface IPersonalOffStateView extends IBaseDataView {

    void onPersonalBasicSuccess(UserPersonalBasicInfo basicInfo);

    void onPersonalBasicFail(int errorCode, String errMsg);

    void onPersonalProductionsSuccess(UserPeronalProductionInfo productionInfo);

    void onPersonalProductionsFail(int errCode, String msg);
}
