package com.melreto.social.main.user.userupload.prsenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.IBaseDataView;

/**
 * Presenter of the expert identification page; the page reads the status from the logged-in
 * user and requests nothing itself.
 */
public class IdentificationPresenter extends BasePresenter<IBaseDataView> {
}
