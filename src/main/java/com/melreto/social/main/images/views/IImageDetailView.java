/*
 * Callback contract for loading one image work: success hands over the ImageInfo, and failure
 * hands over a code and a message.
 */
package com.melreto.social.main.images.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.images.beans.ImageInfo;

/**
 * Image work detail screen.
 */
public interface IImageDetailView extends IBaseDataView {

    void onImageInfosSuccess(ImageInfo imageInfo);

    void onImageInfoFail(int code, String message);
}
