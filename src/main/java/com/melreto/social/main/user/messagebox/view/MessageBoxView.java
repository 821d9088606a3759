package com.melreto.social.main.user.messagebox.view;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.user.messagebox.bean.MessageBoxInfo;

/**
 * Unread counts of the message box.
 */
public interface MessageBoxView extends IBaseDataView {

    void onGetUnreadMessageSuccess(MessageBoxInfo info);

    void onGetUnreadMessageFail(int code, String msg);
}
