/*
 * Sends unblock appeals, either for a whole group or for a single post. Each method passes the id,
 * description and picture data to PostBarNetManager and forwards the outcome to the view. Both
 * methods share the view's submitSuccess and submitFailed callbacks, passing the server's message
 * on success and the error text on failure.
 */
package com.melreto.social.main.postbar.createpost.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.postbar.createpost.presenterview.PostBarApplyRemoveViewImpl;
import com.melreto.social.main.postbar.net.PostBarNetManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

public class PostBarApplyRemovePresenter extends BasePresenter<PostBarApplyRemoveViewImpl> {

    /**
     * 申请解封吧
     *
     * @param discussionGroupId
     * @param desc
     * @param pic
     */
    public void applyUnlockPostbar(int discussionGroupId, String desc, String pic) {
        PostBarNetManager.getInstance().applyUnlockPostbar(discussionGroupId, desc, pic, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> data) {
                // Forwards the response's message rather than its data.
                mDataView.submitSuccess(data.getMsg());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.submitFailed(errorMsg);
            }
        });
    }

    /**
     * 申请解封帖子
     *
     * @param postId
     * @param desc
     * @param picJson
     */
    public void appUnlockPost(int postId, String desc, String picJson) {
        // The same flow for a single post; the picture argument is passed on exactly as given.
        PostBarNetManager.getInstance().applyUnlockPost(postId, desc, picJson, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> data) {
                mDataView.submitSuccess(data.getMsg());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // Only the error text reaches the view; the error code is dropped.
                mDataView.submitFailed(errorMsg);
            }
        });

    }


}
