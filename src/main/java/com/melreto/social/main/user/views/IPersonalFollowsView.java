/*
 * Receives a personal page's follows as one info object on success, or the error code and message.
 */
package com.melreto.social.main.user.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.bean.UserPersonalFollowsInfo;

/**
 * Follows of a personal page.
 */
public interface IPersonalFollowsView extends IBaseDataView {

    void onPersonalFollowsSuccess(UserPersonalFollowsInfo followsInfo);

    void onPersonalFollowsFail(int errorCode, String errorMsg);
}
