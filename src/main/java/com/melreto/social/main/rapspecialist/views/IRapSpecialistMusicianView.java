/*
 * Callbacks for the paged hot musician list: the first page and each further page arrive through
 * separate Finish methods, while one error callback serves both.
 */
package com.melreto.social.main.rapspecialist.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistMusicianBean;

import java.util.ArrayList;

/**
 * The musician list as RapSpecialistMusicianPresenter sees it.
 */
public interface IRapSpecialistMusicianView extends IBaseDataView {

    void loadMusicianDataFinish(ArrayList<RapSpecialistMusicianBean> musicianList);

    void loadMusicianDataMoreFinish(ArrayList<RapSpecialistMusicianBean> musicianList);

    void loadMusicianDataError(String errorMessage);
}
