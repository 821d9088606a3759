/*
 * Receives followed users, which are the user entries of the follows info, or a return code and
 * message.
 */
package com.melreto.social.main.user.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.bean.UserPersonalFollowsInfo;

import java.util.List;

/**
 * Followed users list.
 */
public interface IPersonalFollowsListView extends IBaseDataView {

    void onFollowsListSuccess(List<UserPersonalFollowsInfo.UsersBean> data);

    void onFollowsListFail(int retCode, String retMsg);
}
