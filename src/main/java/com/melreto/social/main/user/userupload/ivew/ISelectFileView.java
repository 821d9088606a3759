package com.melreto.social.main.user.userupload.ivew;

import com.melreto.social.base.ex.IBaseDataView;

/**
 * Local file selection; SelectFilePresenter returns its results directly.
 */
public interface ISelectFileView extends IBaseDataView {
}
