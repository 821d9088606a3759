package com.melreto.social.main.postbar.home.impl;

import com.melreto.social.main.postbar.bean.HomePostbarInfo;

import java.util.List;

/**
 * Postbar Home Fragment Model 回调相应
 */
public interface PostBarHomeFragmentModelImpl {

    /**
     * Postbar Home Data
     * @param homePostbarInfos
     */
    void requestPostBarDataFinish(List<HomePostbarInfo> homePostbarInfos);

    /**
     * Postbar Home Data Error
     * @param errorMsg
     */
    void requestPostBarDataError(String errorMsg);
}
