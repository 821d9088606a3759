/*
 * Posts a comment through the NetApiManager singleton and tells the view only whether it
 * succeeded. The string body of a successful response is never read.
 */
package com.melreto.social.main.user.messagebox.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.user.messagebox.net.NetApiManager;
import com.melreto.social.main.user.messagebox.view.ICommentReplyView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

public class MessageReplyPresenter extends BasePresenter<ICommentReplyView>{

    /**
     * type, id and comment are handed to the request exactly as given; the presenter itself does
     * nothing with them.
     */
    public void comment(int type,int id,String comment){
        NetApiManager.getInstance().comment(type, id, comment, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> response) {
                mDataView.onCommentSuccess();
            }

            @Override
            public void onFailed(int code, String msg) {
                mDataView.onCommentFailed(code,msg);
            }
        });
    }

}
