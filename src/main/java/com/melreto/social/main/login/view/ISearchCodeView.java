/*
 * Results of an area code search: matching codes arrive in onGetAreaCodeSuccess, and a failure in
 * onGetAreaCodefailed.
 */
package com.melreto.social.main.login.view;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.bean.AreaCodeBean;

import java.util.List;

/**
 * Area codes matching a search.
 */
public interface ISearchCodeView extends IBaseDataView {

    void onGetAreaCodeSuccess(List<AreaCodeBean> result);

    void onGetAreaCodefailed();
}
