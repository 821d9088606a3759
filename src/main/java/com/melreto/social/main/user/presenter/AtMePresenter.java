/*
 * Loads pages of messages that mention the user and reports them to the view. When start is 0 it
 * uses the first-page callbacks, and for any other start it uses the load-more callbacks, for both
 * success and failure.
 */
package com.melreto.social.main.user.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.user.messagebox.bean.AtMeMessageInfo;
import com.melreto.social.main.user.messagebox.net.NetApiManager;
import com.melreto.social.main.user.views.IAtMeView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class AtMePresenter extends BasePresenter<IAtMeView>{
    /**
     * start is final so the callback can branch on it after the response returns; n is only passed
     * on to the request.
     */
    public void getAtMeMessageList(final int start,int n){
        NetApiManager.getInstance().getAtMeMessageList(start, n, new PostUI<List<AtMeMessageInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<AtMeMessageInfo>> response) {
                if (start == 0){
                    mDataView.onGetAtMeMessageSuccess(response.getData());
                }else{
                    mDataView.onGetAtMeMessageMoreSuccess(response.getData());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (start == 0){
                    mDataView.onGetAeMeMessageFailed(code,msg);
                }else{
                    mDataView.onGetAeMeMessageMoreFailed(code,msg);
                }
            }
        });
    }
}
