/*
 * Requests the video category list from the VideoClassifyManager singleton and hands the
 * CustomGroup result, or the error code and message, to mDataView.
 */
package com.melreto.social.main.home.homenew.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.VideoCate;
import com.melreto.social.main.home.homenew.view.IHomeNewView;
import com.melreto.social.main.home.manager.VideoClassifyManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

/**
 * Hom新 presenter
 */

public class HomeNewPresenter extends BasePresenter<IHomeNewView> {

    /**
     * 获取分类信息
     */
    public void getHomeClassify(){
        VideoClassifyManager.getInstance().refreshVideoCate(new PostUI<CustomGroup<VideoCate>>() {
            @Override
            public void onSucceed(HttpResponseData<CustomGroup<VideoCate>> responseData) {
                // The group is forwarded without a null check, unlike the list presenters that put
                // an empty list in place of null.
                mDataView.onGetHomeClassifySuccess(responseData.getData());
            }

            @Override
            public void onFailed(int code, String message) {
                mDataView.onGetHomeClassifyFailed(code,message);
            }
        });
    }

}
