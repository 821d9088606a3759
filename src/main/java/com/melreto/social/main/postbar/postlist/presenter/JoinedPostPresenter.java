/*
 * Requests a page of joined-post entries from PostBarNetManager. It unwraps the list from the
 * response wrapper and passes it to refreshData, or passes failures to loadDataError.
 */
package com.melreto.social.main.postbar.postlist.presenter;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.main.postbar.bean.JoinedPostInfo;
import com.melreto.social.main.postbar.bean.PostBarListBeanWrapper;
import com.melreto.social.main.postbar.net.PostBarNetManager;
import com.melreto.social.main.postbar.postlist.postlistviews.JoinedPostView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class JoinedPostPresenter extends BaseListPresenter<JoinedPostView, JoinedPostInfo> {
    @Override
    public void loadPageData(int pageNo, int pageSize, final int loadStatus, Object... extraParameter) {

        PostBarNetManager.getInstance().getJoinedPostList(pageNo, pageSize, new PostUI<PostBarListBeanWrapper<JoinedPostInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<PostBarListBeanWrapper<JoinedPostInfo>> data) {

                // A null response or payload still reaches refreshData as a null list, so each
                // successful callback ends the load the same way.
                List<JoinedPostInfo> list = null;

                if (data != null && data.getData() != null) {
                    list = data.getData().getList();
                }

                refreshData(list, loadStatus);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // Reported with the loadStatus captured when the request was made.
                loadDataError(errorCode, errorMsg, loadStatus);
            }
        });
    }
}
