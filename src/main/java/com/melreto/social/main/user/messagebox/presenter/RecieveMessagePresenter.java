/*
 * Loads pages of received messages and of sent messages and reports both to one view. Both lists
 * use CustomGroup of RecieveMessageInfo. The two methods work the same way: each issues its own
 * request through the NetApiManager singleton and picks the view callback by the captured start
 * offset. A start of 0 uses the first-page callbacks, and any other start uses the load-more
 * callbacks. Received and sent results have separate callback sets, so the two lists load
 * independently of each other.
 */
package com.melreto.social.main.user.messagebox.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.main.user.messagebox.bean.RecieveMessageInfo;
import com.melreto.social.main.user.messagebox.net.NetApiManager;
import com.melreto.social.main.user.messagebox.view.RecieveMessageView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

public class RecieveMessagePresenter extends BasePresenter<RecieveMessageView>{
    /**
     * For example, start 0 with num 20 ends in onGetRecieveMessageSuccess or
     * onGetRecieveMessageFail. A follow-up call with start 20 ends in the matching More variant.
     */
    public void getRecieveMessage(final int start,int num){
        NetApiManager.getInstance().getRecieverMessages(start, num, new PostUI<CustomGroup<RecieveMessageInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<CustomGroup<RecieveMessageInfo>> response) {
                if (start == 0){
                    mDataView.onGetRecieveMessageSuccess(response.getData());
                }else{
                    mDataView.onGetRecieveMessageMoreSuccess(response.getData());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (start == 0){
                    mDataView.onGetRecieveMessageFail(code,msg);
                }else{
                    mDataView.onGetRecieveMessageMoreFail(code,msg);
                }
            }
        });
    }
    /**
     * Sent messages reuse the received-message data type, so the view gets the same group shape
     * for both lists.
     */
    public void getSendMessage(final int start,int num){
        NetApiManager.getInstance().getSendMessages(start, num, new PostUI<CustomGroup<RecieveMessageInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<CustomGroup<RecieveMessageInfo>> response) {
                 if(start == 0){
                     mDataView.onGetSendMessageSuccess(response.getData());
                 }else{
                     mDataView.onGetSendMessageMoreSuccess(response.getData());
                 }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (start == 0){
                    mDataView.onGetSendMessageFail(code,msg);
                }else{
                    mDataView.onGetSendMessageMoreFail(code,msg);
                }
            }
        });
    }
}
