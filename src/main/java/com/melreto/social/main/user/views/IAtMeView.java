package com.melreto.social.main.user.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.user.messagebox.bean.AtMeMessageInfo;

import java.util.List;

/**
 * "At me" messages: first load and load-more, each with success/fail callbacks.
 */
public interface IAtMeView extends IBaseDataView {

    void onGetAtMeMessageSuccess(List<AtMeMessageInfo> atMeMessageInfoList);

    void onGetAtMeMessageMoreSuccess(List<AtMeMessageInfo> atMeMessageInfoList);

    void onGetAeMeMessageFailed(int code, String msg);

    void onGetAeMeMessageMoreFailed(int code, String msg);
}
