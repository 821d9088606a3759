/*
 * Receives followed topics, which are the theme entries of the follows info, on success, or a
 * return code and message.
 */
package com.melreto.social.main.user.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.bean.UserPersonalFollowsInfo;

import java.util.List;

/**
 * Followed topics list.
 */
public interface IPersonalFollowSubjectsListView extends IBaseDataView {

    void onPersonalFollowSubjectsListSuccess(List<UserPersonalFollowsInfo.ThemeBean> data);

    void onPersonalFollowSubjectsListFail(int retCode, String retMsg);
}
