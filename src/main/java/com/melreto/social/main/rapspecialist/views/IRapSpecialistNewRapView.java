package com.melreto.social.main.rapspecialist.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.rapspecialist.bean.MusicPlayBean;

import java.util.ArrayList;

/**
 * The new (or original) rap list as RapSpecialistNewRapPresenter sees it.
 */
public interface IRapSpecialistNewRapView extends IBaseDataView {

    void loadNewRapDataFinish(ArrayList<MusicPlayBean> rapListBeen);

    void loadNewRapDataMoreFinish(ArrayList<MusicPlayBean> rapListBeen);

    void loadNewRapDataError(String msg);
}
