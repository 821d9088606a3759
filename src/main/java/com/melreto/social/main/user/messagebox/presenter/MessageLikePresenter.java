/*
 * Loads pages of like notifications and routes each result to the view according to the page
 * position. The callback captures the start offset: a request from 0 reports through the
 * first-page callbacks, and any other offset reports through the load-more callbacks, for both
 * success and failure.
 */
package com.melreto.social.main.user.messagebox.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.user.messagebox.bean.LikeMessageInfo;
import com.melreto.social.main.user.messagebox.net.NetApiManager;
import com.melreto.social.main.user.messagebox.view.ILikeMessageView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class MessageLikePresenter extends BasePresenter<ILikeMessageView>{
    /**
     * start is final so the anonymous callback can still read it when the response arrives; num is
     * only passed on to the request.
     */
    public void getLikeList(final int start,int num){
        NetApiManager.getInstance().getLikeList(start, num, new PostUI<List<LikeMessageInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<LikeMessageInfo>> response) {
                 if (start == 0){
                     mDataView.onLikeSuccess(response.getData());
                 }else{
                     mDataView.onLikeMoreSuccess(response.getData());
                 }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (start == 0){
                    mDataView.onLikeFail(code,msg);
                }else{
                    mDataView.onLikeMoreFail(code,msg);
                }
            }
        });
    }
}
