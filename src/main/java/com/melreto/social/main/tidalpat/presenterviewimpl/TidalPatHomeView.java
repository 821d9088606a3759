package com.melreto.social.main.tidalpat.presenterviewimpl;

import com.melreto.social.base.ex.IBaseListView;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;

import java.util.List;

/**
 * Tidal pat home list: keeps the loaded list for the next start.
 */
public interface TidalPatHomeView extends IBaseListView {

    void resetAnimationPosition();

    void saveLocalList(List<TidalPatHomeBean> list);
}
