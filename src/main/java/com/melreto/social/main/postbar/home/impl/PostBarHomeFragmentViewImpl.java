package com.melreto.social.main.postbar.home.impl;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.postbar.bean.HomePostbarInfo;

import java.util.ArrayList;

/**
 * Postbar Home Fragment 回调
 */
public interface PostBarHomeFragmentViewImpl extends IBaseDataView {

    /**
     * Postbar Home Data
     * @param pagePosition
     * @param homePostbarInfos
     * @param isClear
     */
    void requestPostBarDataFinish(int pagePosition,ArrayList<HomePostbarInfo> homePostbarInfos, boolean isClear);

    /**
     * Postbar Home Data Error
     * @param errorMsg
     */
    void requestPostBarDataError(String errorMsg);
}
