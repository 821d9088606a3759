/*
 * Adds two callbacks to the base data view: one carrying an error string, one without arguments.
 */
package com.melreto.social.main.user.views;

import com.melreto.social.base.ex.IBaseDataView;

/**
 * <br> ClassName: IUserUploadMusicView
 */
public interface IUserUploadMusicView extends IBaseDataView {


    void onUploadError(String error);

    void onUploadFinish();
}
