/*
 * Callbacks for a musician page: the header user, the first page and further pages of raps through
 * separate Finish methods, and follow and unfollow results identified by user id.
 */
package com.melreto.social.main.rapspecialist.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.rapspecialist.bean.MusicPlayBean;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistMusicianDetailBean;

import java.util.ArrayList;

/**
 * A musician's home page as RapSpecialistMusicianHomePresenter sees it.
 */
public interface IRapSpecialistMusicianHomeView extends IBaseDataView {

    void getMusicianDetailDataFinish(RapSpecialistMusicianDetailBean.UserInfoBean userInfoBean);

    void loadMusicianListFinish(ArrayList<MusicPlayBean> dataList);

    void loadMusicianMoreListFinish(ArrayList<MusicPlayBean> dataList);

    /**
     * One error callback serves both the first load and further pages, so it carries no flag
     * saying which of them failed.
     */
    void loadMusicianDataError(String errorMessage);

    void followUserFinish(int userId);

    void followUserError(String errorMessage);

    void unFollowUserFinish(int userId);

    void unFollowUserError(String errorMessage);
}
