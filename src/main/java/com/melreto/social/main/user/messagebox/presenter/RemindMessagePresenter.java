/*
 * Loads pages of remind messages and deletes messages, reporting each outcome to the view. Paging
 * follows the start-offset rule: a request from 0 uses the first-page callbacks, and any other
 * offset uses the load-more callbacks. Deletion is a separate request whose response body is
 * ignored; its success and failure map to their own callbacks.
 */
package com.melreto.social.main.user.messagebox.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.main.user.messagebox.bean.RemindMessageInfo;
import com.melreto.social.main.user.messagebox.net.NetApiManager;
import com.melreto.social.main.user.messagebox.view.RemindMessageView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

public class RemindMessagePresenter extends BasePresenter<RemindMessageView>{
    /**
     * Any nonzero start, including a negative one, is treated as a load-more request.
     */
    public void getRemindMessage(final int start,int num){
        NetApiManager.getInstance().getRemindMessage(start, num, new PostUI<CustomGroup<RemindMessageInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<CustomGroup<RemindMessageInfo>> response) {
                if (start == 0){
                    mDataView.onGetRemindMessageSuccess(response.getData());
                }else{
                    mDataView.onGetRemindMoreSuccess(response.getData());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (start == 0){
                    mDataView.onGetRemindMessageFailed(code,msg);
                }else{
                    mDataView.onGetRemindMoreFailed(code,msg);
                }
            }
        });
    }
    /**
     * s is handed to deleteMessages unchanged; its format is defined by that request, not here.
     */
    public void deleteMessage(String s){
        NetApiManager.getInstance().deleteMessages(s, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> response) {
                mDataView.onDeleteMessageSuccess();
            }

            @Override
            public void onFailed(int code, String msg) {
                mDataView.onDeleteMessageFailed(code,msg);
            }
        });
    }
}
