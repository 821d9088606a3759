/*
 * Callbacks for a music's page: its info, and later pages of works played to it as MusicPlayBean
 * lists; failures carry a code and error text.
 */
package com.melreto.social.main.tidalpat.view;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.bean.RapMusicInfo;
import com.melreto.social.main.rapspecialist.bean.MusicPlayBean;

import java.util.List;

/**
 * Works made to one music.
 */
public interface ITidalPatMusicView extends IBaseDataView {

    void onMusicInfoSuccess(RapMusicInfo info);

    void onMusicInfoFail(int code, String error);

    void onLoadMoreSuccess(List<MusicPlayBean> result);

    void onLoadMoreFail(int code, String error);
}
