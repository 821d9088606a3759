/*
 * Loads the rap home screen in two separate requests, one for banners and one for everything else,
 * and follows a musician, handing each result to the view attached through BasePresenter. The
 * banner request sends no user credentials, whereas the home-data request carries the uid and
 * token from BaseMainApp. Nothing here orders the two loads; each reports through its own pair of
 * view callbacks. Following goes through PersonalSheetHelper instead of RapSpecialistManager.
 */
package com.melreto.social.main.rapspecialist.presenter;

import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistHomeBean;
import com.melreto.social.main.rapspecialist.manager.RapSpecialistManager;
import com.melreto.social.main.rapspecialist.views.IRapSpecialistHomeView;
import com.melreto.social.main.tidalpat.bean.TidalBannerBean;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.ArrayList;

public class RapSpecialistHomePresenter extends BasePresenter<IRapSpecialistHomeView> {

    /**
     * 获取rap出品首页主页banner
     */
    public void getRapSpecialistHomeBannerData() {
        RapSpecialistManager.getInstance().getRapSpecialistHomeBannerData(new PostUI<ArrayList<TidalBannerBean>>() {
            @Override
            public void onSucceed(HttpResponseData<ArrayList<TidalBannerBean>> data) {
                // Only the payload list is passed on; the HttpResponseData wrapper is dropped
                // here.
                mDataView.getRapSpecialistHomeBannerFinish(data.getData());
            }

            @Override
            public void onFailed(int code, String message) {
                mDataView.getRapSpecialistHomeBannerError(message);
            }
        });
    }


    /**
     * 获取rap出品首页数据，除了banner数据
     */
    public void getRapSpecialistHomeData() {
        RapSpecialistManager.getInstance().getRapSpecialistHomeData(BaseMainApp.getInstance().uid, BaseMainApp.getInstance().token, new PostUI<RapSpecialistHomeBean>() {
            @Override
            public void onSucceed(HttpResponseData<RapSpecialistHomeBean> data) {
                // As with the banners, only the unwrapped bean reaches the view, and the error
                // path passes just the message text.
                mDataView.getRapSpecialistHomeFinish(data.getData());
            }

            @Override
            public void onFailed(int code, String message) {
                mDataView.getRapSpecialistHomeError(message);
            }
        });
    }

    /**
     * 关注某人
     * @param musicer
     */
    public void followUser(final RapSpecialistHomeBean.MusicerBean musicer) {

        // The musician's numeric id is converted to a String because that is the form this
        // helper's followUser takes.
        PersonalSheetHelper
                .newInstance()
                .followUser(String.valueOf(musicer.getId()), new PersonalSheetHelper.FollowAction() {

                    @Override
                    public void followSuccess(String targetName) {
                        // The caller's bean is changed in place before the view is told. Any list
                        // that holds this same object therefore already shows the followed state
                        // when followUserFinish redraws it. targetName is not used.
                        musicer.setIsFollow(true);
                        mDataView.followUserFinish(musicer);
                    }

                    @Override
                    public void followFail(int code, String msg) {
                        // On failure isFollow is left as it was, so the bean still shows the
                        // musician as not followed.
                        mDataView.followUserError(msg);
                    }
                });

    }
}
