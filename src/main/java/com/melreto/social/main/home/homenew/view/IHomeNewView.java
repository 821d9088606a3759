/*
 * Callback contract that receives the video category list, or an error code and message when
 * loading it fails.
 */
package com.melreto.social.main.home.homenew.view;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.bean.VideoCate;

import java.util.List;

public interface IHomeNewView extends IBaseDataView {

    /**
     * 函数功能：获取分类数据成功
     */
    void onGetHomeClassifySuccess(List<VideoCate> data);

    /**
     * 函数功能：获取分类数据失败
     */
    void onGetHomeClassifyFailed(int errCode, String msg);
}
