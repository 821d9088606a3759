/*
 * Callbacks for loading one information article: success carries the InformationInfo, and failure
 * carries a code and message.
 */
package com.melreto.social.main.street.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.street.bean.InformationInfo;

/**
 * Information (news article) detail screen.
 */
public interface IInformationDetailView extends IBaseDataView {

    void onInformationSuccess(InformationInfo info);

    void onInformationFail(int code, String msg);
}
