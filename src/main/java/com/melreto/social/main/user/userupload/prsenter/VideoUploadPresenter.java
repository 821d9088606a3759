package com.melreto.social.main.user.userupload.prsenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.IBaseDataView;

/**
 * Presenter of the video/audio upload host page; the upload itself runs in its fragments'
 * presenters.
 */
public class VideoUploadPresenter extends BasePresenter<IBaseDataView> {
}
