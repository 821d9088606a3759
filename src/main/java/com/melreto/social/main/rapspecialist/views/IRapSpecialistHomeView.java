/*
 * Callbacks the home presenter uses on the tab, one Finish and one Error for each request:
 * banners, home data and following a musician. followUserFinish passes back a MusicerBean, whose
 * setIsFollow lets the tab change that row in place.
 */
package com.melreto.social.main.rapspecialist.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistHomeBean;
import com.melreto.social.main.tidalpat.bean.TidalBannerBean;

import java.util.ArrayList;

/**
 * The rap home tab as RapSpecialistHomePresenter sees it.
 */
public interface IRapSpecialistHomeView extends IBaseDataView {

    void getRapSpecialistHomeBannerFinish(ArrayList<TidalBannerBean> bannerBeanList);

    void getRapSpecialistHomeBannerError(String error);

    void getRapSpecialistHomeFinish(RapSpecialistHomeBean rapSpecialistHomeBean);

    void getRapSpecialistHomeError(String error);

    void followUserFinish(RapSpecialistHomeBean.MusicerBean musicerBean);

    void followUserError(String error);
}
