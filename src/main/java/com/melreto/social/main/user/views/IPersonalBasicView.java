package com.melreto.social.main.user.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.bean.UserPersonalBasicInfo;

/**
 * Basic info of a personal home page.
 */
public interface IPersonalBasicView extends IBaseDataView {

    void onPersonalBasicSuccess(UserPersonalBasicInfo basicInfo);

    void onPersonalBasicFail(int errorCode, String errMsg);
}
