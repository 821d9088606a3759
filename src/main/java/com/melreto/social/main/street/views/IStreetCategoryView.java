/*
 * Delivers the whole category list at once on success, or the server's code and message on
 * failure.
 */
package com.melreto.social.main.street.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.street.bean.StreetCategoryItemBean;

import java.util.List;

/**
 * Street categories screen.
 */
public interface IStreetCategoryView extends IBaseDataView {

    void onReceiveStreetCategorySucceed(List<StreetCategoryItemBean> list);

    void onReceiveStreetCategoryFailed(int code, String message);
}
