package com.melreto.social.main.user.messagebox.view;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.main.user.messagebox.bean.RecieveMessageInfo;

/**
 * Received and sent comment messages, each with first-page and load-more callbacks.
 */
public interface RecieveMessageView extends IBaseDataView {

    void onGetRecieveMessageSuccess(CustomGroup<RecieveMessageInfo> infos);

    void onGetRecieveMessageFail(int code, String msg);

    void onGetRecieveMessageMoreSuccess(CustomGroup<RecieveMessageInfo> infos);

    void onGetRecieveMessageMoreFail(int code, String msg);

    void onGetSendMessageSuccess(CustomGroup<RecieveMessageInfo> infos);

    void onGetSendMessageFail(int code, String msg);

    void onGetSendMessageMoreSuccess(CustomGroup<RecieveMessageInfo> infos);

    void onGetSendMessageMoreFail(int code, String msg);
}
