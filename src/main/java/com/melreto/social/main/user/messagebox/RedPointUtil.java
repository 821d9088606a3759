package com.melreto.social.main.user.messagebox;

import com.melreto.social.base.BaseMainApp;
import com.melreto.social.main.user.messagebox.bean.MessageBoxInfo;
import com.melreto.social.main.user.messagebox.net.NetApiManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

/**
 * Asks the server whether the message box has unread messages, for the red points of the user
 * centre.
 */
public class RedPointUtil {

    private static final RedPointUtil sInstance = new RedPointUtil();

    /**
     * Told whether there are unread messages; a failed request or a logged-out user counts as
     * none.
     */
    public interface OnGetPointStatusTask {
        void onGetPointStatus(boolean hasNewMsg);
    }

    private RedPointUtil() {
    }

    public static RedPointUtil getInstance() {
        return sInstance;
    }

    public void getPointStatusfinal(final OnGetPointStatusTask task) {
        if (!BaseMainApp.getInstance().isLogin) {
            task.onGetPointStatus(false);
            return;
        }
        NetApiManager.getInstance().getUnReadMessage(new PostUI<MessageBoxInfo>() {
            @Override
            public void onSucceed(HttpResponseData<MessageBoxInfo> response) {
                task.onGetPointStatus(response != null && response.getData() != null && response.getData().hasNewMessage());
            }

            @Override
            public void onFailed(int code, String msg) {
                task.onGetPointStatus(false);
            }
        });
    }
}
