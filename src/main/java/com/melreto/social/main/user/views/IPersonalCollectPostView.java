/*
 * Receives the list of collected topics on success, or the error code and message when loading
 * fails.
 */
package com.melreto.social.main.user.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.bean.UserCollectPostListInfo;

import java.util.List;

/**
 * Collected topics list.
 */
public interface IPersonalCollectPostView extends IBaseDataView {

    void onPersonalCollectPostSuccess(List<UserCollectPostListInfo> data);

    void onPersonalCollectPostFail(int errorCode, String errorMsg);
}
