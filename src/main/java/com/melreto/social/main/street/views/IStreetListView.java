package com.melreto.social.main.street.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.street.bean.StreetCategoryItemBean;

import java.util.List;

/**
 * Street category video list screen: all categories for its header.
 */
public interface IStreetListView extends IBaseDataView {

    void onGetAllCategorySuccess(List<StreetCategoryItemBean> streetCategoryItemBeans);

    void onGetAllCategoryFailed(int code, String msg);
}
