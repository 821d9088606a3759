/*
 * Loads one image set for the detail view: getImageInfo asks the shared ImageDataManager for the
 * set by int id and forwards either the result or the failure code and message to mDataView.
 */
package com.melreto.social.main.images.presenters;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.images.beans.ImageInfo;
import com.melreto.social.main.images.models.ImageDataManager;
import com.melreto.social.main.images.views.IImageDetailView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

/**
 * 描述：图片详情Presenter
 */
public class ImageDetailPresenter extends BasePresenter<IImageDetailView> {

    /**
     * 获取一组图片信息
     * @param mediaId 图片唯一id
    */
    public void getImageInfo(int mediaId) {
        // Uses the int-id lookup on the separate path, not getImages, which ImagePresenter calls
        // with a String id.
        ImageDataManager.newInstance().getImageInfo(mediaId, new PostUI<ImageInfo>() {
            @Override
            public void onSucceed(HttpResponseData<ImageInfo> data) {
                mDataView.onImageInfosSuccess(data.getData());
            }

            @Override
            public void onFailed(int code, String msg) {
                mDataView.onImageInfoFail(code, msg);
            }
        });
    }
}
