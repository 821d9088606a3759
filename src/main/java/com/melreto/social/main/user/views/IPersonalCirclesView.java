/*
 * Receives a personal page's circles as one info object on success, or an error code and message.
 */
package com.melreto.social.main.user.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.bean.UserPersonalCoteInfo;

/**
 * Circles of a personal page.
 */
public interface IPersonalCirclesView extends IBaseDataView {

    void onPersonalCirclesSuccess(UserPersonalCoteInfo coteInfo);

    void onPersonalCirclesFail(int errorCode, String errorMsg);
}
