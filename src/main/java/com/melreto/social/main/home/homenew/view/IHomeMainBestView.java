/*
 * Callback contract for a home main screen that loads three independent pieces: banner entries,
 * video categories and module groups. Banners and modules arrive wrapped in CustomGroup, while
 * categories arrive as a plain list, and each load has its own failure callback.
 */
package com.melreto.social.main.home.homenew.view;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.VideoCate;
import com.melreto.social.main.home.model.BannerBean;
import com.melreto.social.main.home.news.bean.HomeModuleSuperInfo;

import java.util.List;

public interface IHomeMainBestView extends IBaseDataView {

    void onGetBannerInfoSuccess(CustomGroup<BannerBean> data);

    void onGetBannerInfoFailed(int errCode, String msg);

    void onGetHomeClassifySuccess(List<VideoCate> data);

    void onGetHomeClassifyFailed(int errCode, String msg);

    void onGetHomeModuleListSuccess(CustomGroup<HomeModuleSuperInfo> data);

    void onGetHomeModuleListFailed(int errCode, String msg);
}
