/*
 * Sends lock requests to the server and reports each outcome to the attached
 * PostLockedandHiddenView. Both methods work the same way: they call the PostBarNetManager
 * singleton with a PostUI callback. The callback then passes either the response payload or the
 * error code and message to the matching pair of view methods on mDataView.
 */
package com.melreto.social.main.postbar.createpost.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.postbar.bean.PostBarBean;
import com.melreto.social.main.postbar.bean.postBean;
import com.melreto.social.main.postbar.createpost.presenterview.PostLockedandHiddenView;
import com.melreto.social.main.postbar.net.PostBarNetManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

public class PostLockeAndHiddenPresenter extends BasePresenter<PostLockedandHiddenView> {

    /**
     * Lock帖子
     * @param topicId 帖子id
     */
    public void getLockedandHiddenMessage(int topicId){
        // On success only the payload from data.getData() reaches the view, not the response
        // wrapper; on failure the code and message pass through unchanged.
        PostBarNetManager.getInstance().lockPost(topicId, new PostUI<postBean>() {
            @Override
            public void onSucceed(HttpResponseData<postBean> data) {
                mDataView.getSuccessMessage(data.getData());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.getFailedMessage(errorCode, errorMsg);
            }
        });
    }
    /**
     * Lock帖子bar
     * @param discussionGroupId 帖子barId
     */
    public void getlockPostparMessage(int discussionGroupId) {
        // Same flow for a whole post bar, answered through the PostBarBean pair of view callbacks.
        PostBarNetManager.getInstance().lockPostpar(discussionGroupId, new PostUI<PostBarBean>() {
            @Override
            public void onSucceed(HttpResponseData<PostBarBean> data) {
                mDataView.getPostBarMessageSuccess(data.getData());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.getPostBarMessageFailed(errorCode, errorMsg);
            }
        });
    }

}
