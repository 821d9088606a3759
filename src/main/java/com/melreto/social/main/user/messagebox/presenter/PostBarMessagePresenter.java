/*
 * Fetches pages of received or sent messages through NetApiManager and passes each outcome to the
 * attached view. The start offset decides which callbacks run: 0 means a first page or refresh and
 * goes to the replace callbacks, and any other value goes to the append ("More") callbacks. limit
 * is passed to the network layer unchanged.
 */
package com.melreto.social.main.user.messagebox.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.user.messagebox.bean.PostBarMessageInfo;
import com.melreto.social.main.user.messagebox.net.NetApiManager;
import com.melreto.social.main.user.messagebox.view.IPostbarMessageView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

/**
 * @功能 获取消息盒子数据
 */
public class PostBarMessagePresenter extends BasePresenter<IPostbarMessageView> {

    public void getRecieveMessage(final int start, int limit){
        NetApiManager.getInstance().getPostRecieverMessages(start, limit, new PostUI<List<PostBarMessageInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<PostBarMessageInfo>> httpResponseData) {
                // start is final so the anonymous callback can read it when the response arrives.
                // For example, start 0 calls onGetPostRecieveMessageSuccess, and start 10 calls
                // onGetPostRecieveMessageMoreSuccess with the same data.
                if(start == 0) {
                    mDataView.onGetPostRecieveMessageSuccess(httpResponseData.getData());
                } else {
                    mDataView.onGetPostRecieveMessageMoreSuccess(httpResponseData.getData());
                }

            }

            @Override
            public void onFailed(int code, String msg) {
                if(start == 0) {
                    mDataView.onGetPostRecieveMessageFail(code, msg);
                } else {
                    mDataView.onGetPostRecieveMessageMoreFail(code, msg);
                }
            }
        });
    }

    public void getSendMessage(final int start, int limit){
        NetApiManager.getInstance().getPostSendMessages(start, limit, new PostUI<List<PostBarMessageInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<PostBarMessageInfo>> httpResponseData) {
                // Same split as the received path: start 0 replaces the sent list, and any other
                // offset appends to it.
                if(start == 0) {
                    mDataView.onGetPostSendMessageSuccess(httpResponseData.getData());
                } else {
                    mDataView.onGetPostSendMessageMoreSuccess(httpResponseData.getData());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // The failure callback is chosen by the same offset test, so the view stops the
                // right indicator, refresh or load-more.
                if(start == 0) {
                    mDataView.onGetPostSendMessageFail(code, msg);
                } else {
                    mDataView.onGetPostSendMessageMoreFail(code, msg);
                }
            }
        });
    }
}
