/*
 * Loads one page of five home postbar entries through PostBarNetManager and passes the result or
 * the error message to the attached view. The view's `isClear` flag is true only for page 0.
 */
package com.melreto.social.main.postbar.home.persenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.postbar.bean.HomePostbarInfo;
import com.melreto.social.main.postbar.home.impl.PostBarHomeFragmentViewImpl;
import com.melreto.social.main.postbar.net.PostBarNetManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment Presenter
 */

public class PostBarHomeFragmentPresenter extends BasePresenter<PostBarHomeFragmentViewImpl> {


    /**
     * 请求Postbar Data
     */
    public void requestPostBarData(final int pagePosition) {
        // The page index becomes an offset with a fixed page size of 5. For example, page 2 asks
        // for start 10 and limit 5.
        PostBarNetManager.getInstance().getHomePostbar(pagePosition * 5, 5, new PostUI<List<HomePostbarInfo>>() {

            @Override
            public void onSucceed(HttpResponseData<List<HomePostbarInfo>> data) {
                // The result is copied into an ArrayList because the view callback takes an
                // ArrayList rather than a List.
                ArrayList<HomePostbarInfo> homePostbarInfos = new ArrayList<>();
                homePostbarInfos.addAll(data.getData());
                // isClear is true only for page 0, so the first page replaces the view's list and
                // later pages add to it.
                mDataView.requestPostBarDataFinish(pagePosition, homePostbarInfos, pagePosition == 0);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // The error code is dropped; only the message reaches the view.
                mDataView.requestPostBarDataError(errorMsg);
            }
        });
    }

}
