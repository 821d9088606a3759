/*
 * Callbacks for the user's beat list: the first and further pages, a shared error carrying an
 * isLoadMore flag, and deletion results.
 */
package com.melreto.social.main.rapspecialist.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistMyBGMBean;

import java.util.ArrayList;

/**
 * The user's beats (BGM) list as RapSpecialistMyBGMPresenter sees it.
 */
public interface IRapSpecialistMyBGMView extends IBaseDataView {

    void loadMyBGMListFinish(ArrayList<RapSpecialistMyBGMBean> myBGMBeen);

    void loadMoreMyBGMListFinish(ArrayList<RapSpecialistMyBGMBean> moreBGMBeen);

    void loadMyBGMListError(String msg, boolean isLoadMore);

    /**
     * Passes an int music id, the same kind of value as RapSpecialistMyBGMBean.getMusicId.
     */
    void deleteMusicFinish(int musicId);

    void deleteMusicError(String e);
}
