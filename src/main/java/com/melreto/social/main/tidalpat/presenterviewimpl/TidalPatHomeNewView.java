/*
 * View callbacks for the newer home screen. The loaded modules are handed back for local saving,
 * and banner loading reports either its list or an error code with a message.
 */
package com.melreto.social.main.tidalpat.presenterviewimpl;

import com.melreto.social.base.ex.IBaseListView;
import com.melreto.social.main.tidalpat.bean.TidalBannerBean;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeSuperBean;

import java.util.List;

/**
 * Tidal pat home (new): modules list and banners.
 */
public interface TidalPatHomeNewView extends IBaseListView {

    void saveLocalList(List<TidalPatHomeSuperBean> list);

    void onLoadBannerSucceed(List<TidalBannerBean> data);

    void onLoadBannerFailed(int error, String msg);
}
