package com.melreto.social.main.login.view;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.bean.AreaCodeBean;

import java.util.List;

/**
 * Area code list of the register page.
 */
public interface IAreaCodeView extends IBaseDataView {

    void onGetAreaCodeSuccess(List<AreaCodeBean> result);

    void onGetAreaCodefailed();
}
