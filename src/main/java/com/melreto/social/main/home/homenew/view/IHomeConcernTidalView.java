/*
 * Callback contract for a concern feed screen. It receives paged lists of HomeConcernMediaInfo
 * items, a list of recommended users, the result of a concern action on one position, and the
 * boolean result of a data check; each of these has its own failure callback carrying an error
 * code and message.
 */
package com.melreto.social.main.home.homenew.view;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.home.homenew.bean.HomeConcernMediaInfo;
import com.melreto.social.main.home.homenew.bean.HomeRecommandUserInfo;

import java.util.List;

public interface IHomeConcernTidalView extends IBaseDataView {

    void onGetVideoListSuccess(List<HomeConcernMediaInfo> data);

    void onGetVideoListMoreSuccess(List<HomeConcernMediaInfo> data);

    void onGetVideoListFailed(int errCode, String msg);

    void onGetVideoListMoreFailed(int errCode, String msg);

    void onGetRecommendUserSuccess(List<HomeRecommandUserInfo> userInfos);

    void onGetRecommendUserFailed(int errCode, String msg);

    void onConcernSuccess(int position);

    void onConcernFailed(int errCode, String msg);

    void onCheckDataSuccess(boolean checkTime);

    void onCheckDataFailed(int errCode, String msg);
}
