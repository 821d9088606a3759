package com.melreto.social.main.rapspecialist.views;

import com.melreto.social.base.ex.IBaseDataView;

/**
 * The rap play screen as MusicPlayPresenter sees it.
 */
public interface IMusicPlayView extends IBaseDataView {

    void likeMusicFinish();

    void likeMusicError(String msg);
}
