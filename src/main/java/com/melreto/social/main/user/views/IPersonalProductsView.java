/*
 * Receives a page of personal works as one production info object on success, or the error code
 * and message on failure.
 */
package com.melreto.social.main.user.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.bean.UserPeronalProductionInfo;

/**
 * Personal works list; shared by PersonalProductsPresenter and PersonalSheetProductsPresenter.
 */
public interface IPersonalProductsView extends IBaseDataView {

    void onPersonalProductionsSuccess(UserPeronalProductionInfo productionInfo);

    void onPersonalProductionsFail(int errCode, String msg);
}
