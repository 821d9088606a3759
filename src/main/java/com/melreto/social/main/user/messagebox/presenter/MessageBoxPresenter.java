/*
 * Asks the NetApiManager singleton for the unread message counts and relays the result to the
 * attached view. On success it forwards the response data, and on failure it forwards the error
 * code and message.
 */
package com.melreto.social.main.user.messagebox.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.user.messagebox.bean.MessageBoxInfo;
import com.melreto.social.main.user.messagebox.net.NetApiManager;
import com.melreto.social.main.user.messagebox.view.MessageBoxView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

public class MessageBoxPresenter extends BasePresenter<MessageBoxView>{
    public void getUnreadMessageCount(){
        NetApiManager.getInstance().getUnReadMessage(new PostUI<MessageBoxInfo>() {
            @Override
            public void onSucceed(HttpResponseData<MessageBoxInfo> response) {
                // The payload goes to the view exactly as getData() returns it, so any null
                // handling is left to the view.
                mDataView.onGetUnreadMessageSuccess(response.getData());
            }

            @Override
            public void onFailed(int code, String msg) {
                mDataView.onGetUnreadMessageFail(code,msg);
            }
        });
    }
}
