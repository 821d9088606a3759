package com.melreto.social.main.user.messagebox.view;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.main.user.messagebox.bean.RemindMessageInfo;

/**
 * Remind messages, with first-page and load-more callbacks, and their deletion.
 */
public interface RemindMessageView extends IBaseDataView {

    void onGetRemindMessageSuccess(CustomGroup<RemindMessageInfo> infos);

    void onGetRemindMessageFailed(int code, String msg);

    void onGetRemindMoreSuccess(CustomGroup<RemindMessageInfo> infos);

    void onGetRemindMoreFailed(int code, String msg);

    void onDeleteMessageSuccess();

    void onDeleteMessageFailed(int code, String msg);
}
