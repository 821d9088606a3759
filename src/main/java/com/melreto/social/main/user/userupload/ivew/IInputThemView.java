package com.melreto.social.main.user.userupload.ivew;

import com.melreto.social.base.ex.IBaseDataView;

/**
 * Title input: the sensitive-keyword check of the entered title.
 */
public interface IInputThemView extends IBaseDataView {

    void onCheckKeywordSuccess(boolean exceedLimit);

    void onCheckKeywordFail(int statusCode, String errorMsg);
}
