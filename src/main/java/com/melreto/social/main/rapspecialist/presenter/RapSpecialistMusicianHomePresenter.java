/*
 * Drives a musician's profile page. One paged request returns both the profile and that musician's
 * rap list, and a second method follows or unfollows the musician through PersonalDataManager. The
 * start offset decides how a page is delivered: a first page at start 0 updates the profile and
 * replaces the list, while later pages only append songs. The followFlag given at call time is
 * captured by the callbacks and picks which success or error view method runs.
 */
package com.melreto.social.main.rapspecialist.presenter;

import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistMusicianDetailBean;
import com.melreto.social.main.rapspecialist.manager.RapSpecialistManager;
import com.melreto.social.main.rapspecialist.views.IRapSpecialistMusicianHomeView;
import com.melreto.social.main.user.manager.PersonalDataManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

public class RapSpecialistMusicianHomePresenter extends BasePresenter<IRapSpecialistMusicianHomeView> {


    /**
     * 获取音乐人主页数据，包括用户信息和歌曲列表信息
     * @param useCache
     * @param userId
     * @param start
     * @param pageSize
     */
    public void getMusicianHomeData(boolean useCache, final int userId, final int start, int pageSize) {
        // useCache is passed straight to the manager. uid and token identify the viewer, and
        // userId identifies the musician whose page is shown.
        RapSpecialistManager.getInstance().getRapSpecialistMusicianDetail(useCache, BaseMainApp.getInstance().uid, BaseMainApp.getInstance().token, userId, start, pageSize, new PostUI<RapSpecialistMusicianDetailBean>() {
            @Override
            public void onSucceed(HttpResponseData<RapSpecialistMusicianDetailBean> data) {
                // Example with pageSize 20: start 0 updates the header and replaces the list.
                // start 20 sends only getRapList to the append callback, and any user info in that
                // response is ignored.
                if (start == 0) {
                    mDataView.getMusicianDetailDataFinish(data.getData().getUserInfo());
                    mDataView.loadMusicianListFinish(data.getData().getRapList());
                } else {
                    mDataView.loadMusicianMoreListFinish(data.getData().getRapList());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // One error callback serves first pages and later pages alike, so the view cannot
                // tell from this call which load failed.
                mDataView.loadMusicianDataError(message);
            }
        });
    }


    /**
     * 关注或取消关注用户
     * @param followFlag
     */
    public void followUser(final int userId, final boolean followFlag) {
        // followFlag true means follow and false means unfollow. The int id is sent as a String.
        PersonalDataManager.newInstance().followUser(followFlag, String.valueOf(userId), new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> data) {
                if (followFlag) {
                    mDataView.followUserFinish(userId);
                } else {
                    mDataView.unFollowUserFinish(userId);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (followFlag) {
                    mDataView.followUserError(message);
                } else {
                    mDataView.unFollowUserError(message);
                }
            }
        });
    }
}
