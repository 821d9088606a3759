package com.melreto.social.main.user.userupload.ivew;

import com.melreto.social.base.ex.IBaseDataView;

/**
 * Upload by video link.
 */
public interface IUploadLinkView extends IBaseDataView {

    void updateCoverProgress(int progress);
}
