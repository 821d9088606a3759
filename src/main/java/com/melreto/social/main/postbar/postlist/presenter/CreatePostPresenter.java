/*
 * Requests a page of created-post entries from PostBarNetManager. It unwraps the list from the
 * response wrapper and hands it to the base presenter's refreshData, or hands errors to
 * loadDataError.
 */
package com.melreto.social.main.postbar.postlist.presenter;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.main.postbar.bean.CreatedPostInfo;
import com.melreto.social.main.postbar.bean.PostBarListBeanWrapper;
import com.melreto.social.main.postbar.net.PostBarNetManager;
import com.melreto.social.main.postbar.postlist.postlistviews.CreatePostView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class CreatePostPresenter extends BaseListPresenter<CreatePostView, CreatedPostInfo> {

    @Override
    public void loadPageData(int pageNo, int pageSize, final int loadStatus, Object... extraParameter) {
        PostBarNetManager.getInstance().getCreatedPostList(pageNo, pageSize, new PostUI<PostBarListBeanWrapper<CreatedPostInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<PostBarListBeanWrapper<CreatedPostInfo>> data) {

                // A missing response or payload leaves the list null, and it is still passed on,
                // so every successful callback reaches refreshData.
                List<CreatedPostInfo> list = null;

                if (data != null && data.getData() != null) {
                    list = data.getData().getList();
                }

                refreshData(list, loadStatus);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // The callback captured loadStatus as final, so the error is reported against the
                // same load that made the request.
                loadDataError(errorCode, errorMsg, loadStatus);
            }
        });
    }
}
