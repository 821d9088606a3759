/*
 * Adds banner callbacks to the list view contract: success hands over the banner list, failure an
 * error code and message.
 */
package com.melreto.social.main.tidalpat.view;

import com.melreto.social.base.ex.IBaseListView;
import com.melreto.social.main.tidalpat.bean.TidalBannerBean;

import java.util.List;

/**
 * Tidal battles list with its banners.
 */
public interface ITidalBattleView extends IBaseListView {

    void onGetBannerSucceed(List<TidalBannerBean> list);

    void onGetBannerFailed(int errorCode, String msg);
}
