/*
 * Callbacks for the discover home presenter, in success and failure pairs: a data check, the first
 * and further pages of the works list, recommended users, following, and the head of covers and
 * avatars.
 */
package com.melreto.social.main.discorvery.view;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.discorvery.bean.HomeHeadBean;
import com.melreto.social.main.home.homenew.bean.HomeConcernMediaInfo;
import com.melreto.social.main.home.homenew.bean.HomeRecommandUserInfo;

import java.util.List;

/**
 * Discover home: head, recommended users, works list, following.
 */
public interface IDiscoverHomeView extends IBaseDataView {

    void onCheckDataSuccess(boolean hasData);

    void onCheckDataFailed(int errCode, String errMsg);

    void onGetVideoListSuccess(List<HomeConcernMediaInfo> videoList);

    /**
     * Separate from the first-page callback, so the view can append these works instead of
     * replacing the list.
     */
    void onGetVideoListMoreSuccess(List<HomeConcernMediaInfo> videoList);

    void onGetVideoListFailed(int errCode, String errMsg);

    void onGetVideoListMoreFailed(int errCode, String errMsg);

    void onGetRecommendUserSuccess(List<HomeRecommandUserInfo> userList);

    void onGetRecommendUserFailed(int errCode, String errMsg);

    void onConcernSuccess(int position);

    void onConcernFailed(int errCode, String errMsg);

    void onGetHeadDataSuccess(HomeHeadBean homeHeadBean);

    void onGetHeadDataFailed(int errCode, String errMsg);
}
