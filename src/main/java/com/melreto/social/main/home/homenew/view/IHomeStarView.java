/*
 * Callback contract that receives a loaded list of BrandInfo, or an error code and message on
 * failure.
 */
package com.melreto.social.main.home.homenew.view;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.bean.BrandInfo;

import java.util.List;

public interface IHomeStarView extends IBaseDataView {
    /**
     * 加载成功
     */
    void onHomeStarSuccess(List<BrandInfo> brandInfoList);

    /**
     * 加载失败
     */
    void onHomeStarFail(int errCode, String msg);
}
