/*
 * Receives a personal page's fans as a list of circles info entries, or the error code and
 * message.
 */
package com.melreto.social.main.user.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.bean.UserPersonalCirclesInfo;

import java.util.List;

/**
 * Fans list of a personal page.
 */
public interface IPersonalSheetFansView extends IBaseDataView {

    void onPersonalSheetFansSuccess(List<UserPersonalCirclesInfo> fans);

    void onPersonalSheetFansFail(int errorCode, String errorMsg);
}
